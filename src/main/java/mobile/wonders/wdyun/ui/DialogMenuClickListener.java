/*
 * Handles a tap on a DialogActivity menu entry: it closes the cover view, then either sends the
 * button's key as an event for the current service or opens LocalWebActivity on the button's URL.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

final class DialogMenuClickListener implements View.OnClickListener {
    final DialogActivity activity;


    DialogMenuClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DialogActivity.hideCoverView(activity);
        S2CMenuSubButton button = (S2CMenuSubButton) v.getTag();
        if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {//click
            String serverId = DialogActivity.serviceInfo.getsId();
            // The user id sent is the current time in milliseconds, so it differs on each tap.
            String userId = String.valueOf(System.currentTimeMillis());
            String key = button.getKey();

            new SendEventTask(activity, serverId, userId, key).execute();
        } else if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {//view
            // The target activity's title, URL suffix and URL are passed through its static
            // fields, set here before it is started.
            LocalWebActivity.title = DialogActivity.serviceInfo.getSname();
            LocalWebActivity.urlSuffix = DialogActivity.serviceInfo.getsId();
            LocalWebActivity.url = button.getUrl();

            activity.startActivity(new Intent(activity, LocalWebActivity.class));
        }
    }
}
