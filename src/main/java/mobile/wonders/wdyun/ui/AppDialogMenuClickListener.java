/*
 * Handles a tap on a sub-menu entry of AppDialogWebActivity. It first closes the cover view, then
 * reads the menu button stored in the tapped view's tag and either asks the server for that menu's
 * response on the activity's executor or shows the button's URL. A button whose type is neither
 * click nor view does nothing beyond closing the cover.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class AppDialogMenuClickListener implements View.OnClickListener {
    final AppDialogWebActivity activity;

    AppDialogMenuClickListener(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppDialogWebActivity.hideCoverView(activity);

        // The tag must hold an S2CMenuSubButton; any other object makes this cast throw.
        S2CMenuSubButton button = (S2CMenuSubButton) view.getTag();

        if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {//click
            String appId = activity.appInfo.getaId();
            String key = button.getKey();

            ServiceLoadTask serviceLoadTask = new ServiceLoadTask(activity, appId, key);
            serviceLoadTask.executeOnExecutor(activity.executor);
        } else if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {//view
            // When UrlLauncher returns false, the URL with this app's user parameters appended is
            // kept as currentUrl and loaded in the web view.
            Boolean shouldOpenUri = UrlLauncher.openUri(button.getUrl(), activity);

            if (!shouldOpenUri) {
                activity.currentUrl = UrlParams.appendUserParams(button.getUrl(), activity.appInfo.getaId());

                activity.webView.stopLoading();
                activity.webView.loadUrl(activity.currentUrl);
            }
        }
    }
}
