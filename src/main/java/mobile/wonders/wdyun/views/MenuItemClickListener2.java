/*
 * Handles a tap on a top-level menu button, whose S2CMenuSubButton sits in the view's tag, in one
 * of three ways. Tapping the button whose sub-menu is already open closes it. A button with
 * sub-buttons fills the sub-menu layout, places subMenuView above the button inside coverView and
 * shows it, sliding in after the first time. A leaf button sends its click event or opens its URL
 * as MenuActionListener does. The view's firstLoad flag sends the first opening through
 * PostClickRunnable instead of the animation.
 */
package mobile.wonders.wdyun.views;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.ui.LocalWebActivity;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.UrlLauncher;

/**
 * 动态产生菜单
 */
final class MenuItemClickListener2 implements View.OnClickListener {

    final OpenDialogView view;
    private final int menuIndex;

    MenuItemClickListener2(OpenDialogView view, int menuIndex) {
        this.view = view;
        this.menuIndex = menuIndex;
    }

    @Override
    public final void onClick(final View view) {
        final S2CMenuSubButton item = (S2CMenuSubButton) view.getTag();
        // 收起遮罩
        if (this.view.coverView.getVisibility() == View.VISIBLE && this.view.coverView.getTag() != null && view.getId() == (Integer) this.view.coverView.getTag()) {
            LogUtil.e("tag", "c:" + String.valueOf(view.getId()) + "   p:" + this.view.coverView.getTag());
            this.view.hideCoverView();
        } else if (item.getSub_button() != null && item.getSub_button().size() > 0) {
            // 有子目录，展开菜单
            this.view.hideCoverView();

            // One full-width row per sub-button is added to this layout, in list order.
            LinearLayout subMenuLayout = this.view.getSubMenuLayout();
            for (int i = 0; i < item.getSub_button().size(); i++) {
                S2CMenuSubButton button = item.getSub_button().get(i);
                final View buttonView = this.view.createSubMenuItem(button);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                subMenuLayout.addView(buttonView, layoutParams);
            }
            // 这里只显示，不触发动作事件
            int buttonParentXY[] = new int[2];
            // The button's screen position gives a rectangle whose centre x is used to centre the
            // sub-menu; e.g. a button at x=240 with width 240 has centre 360.
            view.getLocationOnScreen(buttonParentXY);
            Rect buttonParentRect = new Rect(buttonParentXY[0], buttonParentXY[1], buttonParentXY[0] + view.getWidth(),
                    buttonParentXY[1] + view.getHeight());
            this.view.subMenuView.clearAnimation();
            // Measuring with UNSPECIFIED specs lets the sub-menu report its natural size before it
            // is attached, which the margins below need.
            this.view.subMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            this.view.subMenuView.setDuplicateParentStateEnabled(true);
            // coverView is emptied before coverFirstChild and subMenuView are added back, so the
            // same views are never added while they still have a parent, which Android rejects.
            this.view.coverView.removeAllViews();
            this.view.coverView.addView(this.view.coverFirstChild, new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: centre 360 and a measured width 200 give a left margin of 260; a coverView
            // bottom of 1800, menu height 300 and pageSize 100 give a top margin of 1400.
            menuParams.leftMargin = (int) buttonParentRect.centerX() - (this.view.subMenuView.getMeasuredWidth() / 2); // 水平居中
            menuParams.topMargin = (int) this.view.coverView.getBottom() - this.view.subMenuView.getMeasuredHeight() - this.view.pageSize; // 菜单坐标在按钮的上方
            this.view.coverView.addView(this.view.subMenuView, menuParams);
            // Records which button owns the open sub-menu, for the toggle check above.
            this.view.coverView.setTag(view.getId());
            this.view.coverView.setVisibility(View.VISIBLE);
            // On the first opening the flag is cleared and a thread posts two clicks on this
            // button back to the UI thread; the first closes the sub-menu and the second reopens
            // it through the animated branch.
            if (this.view.firstLoad) {
                this.view.clearFirstLoad();
                new Thread(new PostClickRunnable(this, view)).start();
            } else {
                if (!this.view.firstLoad) {
                    // Slides the sub-menu up from one own height below into place over 200 ms,
                    // slowing toward the end.
                    Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    inAnim.setInterpolator(new DecelerateInterpolator());
                    inAnim.setDuration(200);
                    this.view.subMenuView.startAnimation(inAnim);
                }
            }
        } else {
            this.view.hideCoverView();

            // 叶子菜单，直接点击
            if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
                // Click-type leaf: the service id, the current time in milliseconds and the item's
                // key go to SendMenuEventTask, which shows progressLayout and reloads history on
                // success.
                String serverId = this.view.serviceInfo.getsId();
                String createTime = String.valueOf(System.currentTimeMillis());
                String menuKey = item.getKey();

                SendMenuEventTask sendMenuEventTask = new SendMenuEventTask(this.view, serverId, createTime, menuKey);
                sendMenuEventTask.execute();
            } else if (item.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
                // UrlLauncher gets the first chance at the URL; only when it returns false is
                // LocalWebActivity opened, fed through its static fields.
                if (!UrlLauncher.openUri(item.getUrl(), this.view.activity)) {
                    LocalWebActivity.title = this.view.serviceInfo.getSname();
                    LocalWebActivity.urlSuffix = this.view.serviceInfo.getsId();
                    LocalWebActivity.url = item.getUrl();
                    this.view.activity.startActivity(new Intent(this.view.context, LocalWebActivity.class));
                }
            }
        }
    }
}
