/*
 * Handles a tap on a submenu row: it closes the overlay, reads the row's S2CMenuSubButton tag, and
 * either sends a click event through ServiceResponseTask or opens the entry's URL. A URL that
 * UrlLauncher does not open is shown in LocalWebSubActivity, whose static title, extra parameter
 * and URL are set just before it starts.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.util.UrlLauncher;

final class MenuSubButtonClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;

    MenuSubButtonClickListener(OpenDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The overlay is hidden before the tag is read, so it closes whatever the entry's type.
        activity.hideCoverView();
        S2CMenuSubButton info = (S2CMenuSubButton) v.getTag();
        // Entry types other than the click and view events do nothing beyond closing the overlay.
        if (info.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
            String serviceId = activity.serviceInfo.getsId();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String key = info.getKey();
            // The click event is sent with the current time in milliseconds, on the shared
            // AsyncTask thread pool.
            new ServiceResponseTask(activity,serviceId, timeStamp, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (info.getType().equalsIgnoreCase(
                S2RMenuEvent.EVENT_VIEW)) {
            if(!UrlLauncher.openUri(info.getUrl(), activity)){
                LocalWebSubActivity.title = activity.serviceInfo.getSname();
                LocalWebSubActivity.extraParams = activity.serviceInfo.getsId();
                LocalWebSubActivity.url = info.getUrl();
                activity.startActivity(new Intent(activity, LocalWebSubActivity.class));
            }
        }
    }
}
