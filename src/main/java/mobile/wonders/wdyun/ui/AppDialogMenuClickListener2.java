/*
 * Handles taps on a menu item whose tag holds its S2CMenuSubButton. A click-type button sends its
 * key to the server through AppDialogFetchServiceTask. A view-type button opens its URL, either
 * through UrlLauncher or in LocalWebSubActivity. Button types are compared ignoring case, and any
 * other type does nothing beyond hiding the cover view.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.util.UrlLauncher;

final class AppDialogMenuClickListener2 implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogMenuClickListener2(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        AppDialogActivity.hideCoverView(activity);
        // The tag must be an S2CMenuSubButton, as set when the item was created, or the cast
        // throws.
        final S2CMenuSubButton subButton = (S2CMenuSubButton) v.getTag();
        if (subButton.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
            final String appId = activity.appInfo.getaId();
            final String serverId = subButton.getKey();
            // The button key is sent as serverId. Each tap runs on AsyncTask's thread pool.
            new AppDialogFetchServiceTask(activity, appId, serverId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (subButton.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
            // The in-app web screen is used only when UrlLauncher reports that it did not handle
            // the URL. Its title, extra params and url are passed through static fields set just
            // before the start.
            if (!UrlLauncher.openUri(subButton.getUrl(), activity)) {
                LocalWebSubActivity.title = activity.appInfo.getAppName();
                LocalWebSubActivity.extraParams = activity.appInfo.getaId();
                LocalWebSubActivity.url = subButton.getUrl();
                Intent intent = new Intent(activity, LocalWebSubActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
