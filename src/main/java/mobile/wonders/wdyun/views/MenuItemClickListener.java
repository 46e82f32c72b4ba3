/*
 * Handles taps on a top-level menu item whose tag holds its S2CMenuSubButton. A second tap on the
 * item whose submenu is open closes the cover. An item with sub buttons fills a popup submenu,
 * positions it inside the cover view and shows it. An item without sub buttons closes the cover
 * and then either sends a click event through ServiceRequestTask or loads its URL in the web view.
 * The cover's tag records whose submenu is open, and autoExpand makes the first opening replay
 * itself through a scripted double click.
 */
package mobile.wonders.wdyun.views;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.UrlParams;

final class MenuItemClickListener implements View.OnClickListener {
    final OpenDialogWebView dialogView;

    MenuItemClickListener(OpenDialogWebView paramOpenDialogWebView, int paramInt)
    {
        this.dialogView = paramOpenDialogWebView;
        this.menuIndex = paramInt;
    }

    private final int menuIndex;

    public final void onClick(View view)
    {
        final S2CMenuSubButton button= (S2CMenuSubButton)view.getTag();
        // Toggle rule: if the cover is showing and its tag equals this view's id, the open submenu
        // belongs to this item, so the tap only hides it.
        if ((this.dialogView.coverView.getVisibility() == View.VISIBLE) && (this.dialogView.coverView.getTag() != null))
        {
            if (view.getId() == ((Integer)this.dialogView.coverView.getTag()).intValue())
            {
                LogUtil.e("tag", "c:"+view.getId() + "   p:" +this.dialogView.coverView.getTag());
                this.dialogView.coverView.setVisibility(View.GONE);
                return;
            }
        }
        // Only a non-empty sub_button list opens a submenu; other buttons act as commands in the
        // else branch.
        if ((button.getSub_button() != null) && (button.getSub_button().size() > 0))
        {
            this.dialogView.coverView.setVisibility(View.GONE);
            // The submenu layout is inflated once and reused; its item container is emptied and
            // refilled on every opening.
            if (this.dialogView.submenuLayout == null) {
                this.dialogView.submenuLayout = ((LinearLayout)this.dialogView.inflater.inflate(ResourceHelper.getResourceId(this.dialogView.getContext(), "view_submenu", "layout"), null));
            }
            LinearLayout layout_subMenu = (LinearLayout)this.dialogView.submenuLayout.findViewById(ResourceHelper.getResourceId(this.dialogView.getContext(), "subMenu", "id"));
            layout_subMenu.removeAllViews();
            for (int i = 0; i < button.getSub_button().size(); i++)
            {
                S2CMenuSubButton menuInfo_child = (S2CMenuSubButton)button.getSub_button().get(i);
                View subMenuItem = this.dialogView.inflateSubMenuItem(menuInfo_child);
                layout_subMenu.addView(subMenuItem, new LinearLayout.LayoutParams(-1, -2));
            }
            // Of the clicked item's screen rectangle, only its horizontal centre is used below.
            final int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            final Rect clickRect = new Rect(locations[0], locations[1], locations[0] + view.getWidth(), locations[1] + view.getHeight());

            this.dialogView.submenuLayout.clearAnimation();
            // Measuring before the popup is added to the cover gives the measured size that the
            // margins below depend on.
            this.dialogView.submenuLayout.measure(-2, -2);
            this.dialogView.submenuLayout.setDuplicateParentStateEnabled(true);
            // The cover is rebuilt with coverChildView as a full-size first child, then the
            // submenu on top of it.
            this.dialogView.coverView.removeAllViews();
            this.dialogView.coverView.addView(this.dialogView.coverChildView, new RelativeLayout.LayoutParams(-1, -1));
            RelativeLayout.LayoutParams relaparamc = new RelativeLayout.LayoutParams(-2, -2);
            // Centres the popup on the tapped item; for example an item spanning x 0..240 has
            // centerX 120, so a 200-wide submenu gets leftMargin 20.
            relaparamc.leftMargin = (clickRect.centerX() - this.dialogView.submenuLayout.getMeasuredWidth() / 2);
            // Places the popup's bottom offsetY pixels above the cover's bottom; for example a
            // cover bottom of 800, a submenu height of 300 and offsetY 10 give topMargin 490.
            relaparamc.topMargin = (this.dialogView.coverView.getBottom() - this.dialogView.submenuLayout.getMeasuredHeight() - this.dialogView.offsetY);
            this.dialogView.coverView.addView(this.dialogView.submenuLayout, relaparamc);
            // Stores the item's id, which MenuLoadTask sets to its list index, so the next tap on
            // the same item closes the submenu.
            this.dialogView.coverView.setTag(Integer.valueOf(view.getId()));
            this.dialogView.coverView.setVisibility(View.VISIBLE);
            // On the first opening only, the flag is cleared and the item is double-clicked from
            // another thread: the first click hits the toggle rule and closes this submenu, and
            // the second reopens it through the animated branch.
            if (this.dialogView.autoExpand) {
                this.dialogView.autoExpand = false;

                new Thread(new MenuAutoClickRunnable(this, view)).start();
            }else {
                if (this.dialogView.autoExpand !=true) {
                    // Slides the submenu up from one full own height below into place over 200 ms,
                    // decelerating.
                    TranslateAnimation localTranslateAnimation4 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
                    localTranslateAnimation4.setInterpolator(new DecelerateInterpolator());
                    localTranslateAnimation4.setDuration(200);
                    this.dialogView.submenuLayout.startAnimation(localTranslateAnimation4);
                }

            }
            return;
        }else {
            this.dialogView.coverView.setVisibility(View.GONE);

            // A click-type button sends its key, the service id and the current time in
            // milliseconds; ServiceRequestTask displays the reply.
            if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
                String serviceId = this.dialogView.serviceInfo.getsId();

                String timestamp = String.valueOf(System.currentTimeMillis());
                String key = button.getKey();

                new ServiceRequestTask(this.dialogView, serviceId, timestamp, key).execute(new Void[0]);
            }else {
                // A view-type button loads its URL with user parameters for the service id
                // appended; any other type only closes the cover.
                if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
                    this.dialogView.currentUrl = UrlParams.appendUserParams(button.getUrl(), this.dialogView.serviceInfo.getsId());
                    this.dialogView.webView.stopLoading();
                    this.dialogView.webView.loadUrl(this.dialogView.currentUrl);
                }
            }
        }
    }
}
