/*
 * Handles a tap on a menu item whose S2CMenuSubButton is stored as the view's tag. A click-type
 * item posts its key to the server via SendMenuEventTask; a view-type item opens its URL, through
 * UrlLauncher first and LocalWebActivity when that returns false. Other types only hide the cover.
 */
package mobile.wonders.wdyun.views;

import android.content.Intent;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.ui.LocalWebActivity;
import mobile.wonders.wdyun.util.UrlLauncher;

final class MenuActionListener implements View.OnClickListener {

    final OpenDialogView view;

    MenuActionListener(OpenDialogView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.hideCoverView();
        S2CMenuSubButton item = (S2CMenuSubButton) view.getTag();
        // Type matching ignores case; the tag must be an S2CMenuSubButton with a non-null type.
        if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
            String serverId = this.view.serviceInfo.getsId();
            // The current time in milliseconds, as text, is sent as the event's create time.
            String createTime = String.valueOf(System.currentTimeMillis());
            String menuKey = item.getKey();
            SendMenuEventTask sendMenuEventTask = new SendMenuEventTask(this.view, serverId, createTime, menuKey);
            sendMenuEventTask.execute();
        } else if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
            if (!UrlLauncher.openUri(item.getUrl(), this.view.activity)) {
                // LocalWebActivity takes its inputs through static fields, so they must be set
                // before startActivity.
                LocalWebActivity.title = this.view.serviceInfo.getSname();
                LocalWebActivity.urlSuffix = this.view.serviceInfo.getsId();
                LocalWebActivity.url = item.getUrl();
                this.view.activity.startActivity(new Intent(this.view.context, LocalWebActivity.class));
            }
        }
    }
}
