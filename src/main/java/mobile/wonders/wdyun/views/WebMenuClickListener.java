/*
 * Handles a tap on a menu item of the web dialog view, reading its S2CMenuSubButton from the tag
 * after hiding the cover. A click-type item sends its key with the service id and current time
 * through ServiceRequestTask. A view-type item opens LocalWebSubActivity with the item's URL, with
 * no external launcher tried first.
 */
package mobile.wonders.wdyun.views;

import android.content.Intent;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.ui.LocalWebSubActivity;

final class WebMenuClickListener implements View.OnClickListener {

    final OpenDialogWebView view;

    WebMenuClickListener(OpenDialogWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.hideCoverView();
        S2CMenuSubButton item = (S2CMenuSubButton) view.getTag();
        if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
            String serverId = this.view.serviceInfo.getsId();
            String createTime = String.valueOf(System.currentTimeMillis());
            String menuKey = item.getKey();
            ServiceRequestTask sendMenuEventTask = new ServiceRequestTask(this.view, serverId, createTime, menuKey);
            sendMenuEventTask.execute();
        } else if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
                // LocalWebSubActivity reads title, extraParams and url from static fields, so all
                // three are set before startActivity.
                LocalWebSubActivity.title = this.view.serviceInfo.getSname();
                LocalWebSubActivity.extraParams = this.view.serviceInfo.getsId();
                LocalWebSubActivity.url = item.getUrl();
                this.view.getContext().startActivity(new Intent(this.view.context, LocalWebSubActivity.class));
        }
    }
}
