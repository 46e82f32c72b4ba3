/*
 * Handles a tap on a top-level menu button of AppDialogWebActivity, with three outcomes. If the
 * cover view already shows this button's sub menu, the tap closes it. If the button has sub
 * buttons, it fills the sub-menu container, places the popup centered above the button inside the
 * cover view and shows it, sliding it up except on the first show. Otherwise it closes the cover
 * and acts on the button itself, asking the server for a response or opening its URL.
 */
package mobile.wonders.wdyun.ui;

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

import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class MenuButtonClickListener implements View.OnClickListener {
    final AppDialogWebActivity activity;
    private final int index;

    MenuButtonClickListener(AppDialogWebActivity activity, int i) {
        this.activity = activity;

        index = i;
    }

    @Override
    public final void onClick(View view) {
        // The tag must hold an S2CMenuSubButton; any other object makes this cast throw.
        S2CMenuSubButton button = (S2CMenuSubButton) view.getTag();

        // The cover view's tag holds the id of the button whose sub menu is showing. Tapping that
        // same button again only closes it.
        if (activity.coverView.getVisibility() == View.VISIBLE
                && activity.coverView.getTag() != null //显示的是子菜单
                && view.getId() == (Integer) activity.coverView.getTag()//显示的就是当前子菜单
                ) {
            LogUtil.e("tag", "c:" + view.getId() + "   p:" + activity.coverView.getTag());
            AppDialogWebActivity.hideCoverView(activity);

        } else if (button.getSub_button() != null && button.getSub_button().size() > 0) { //包含子按钮
            // The cover is closed before it is rebuilt, so a popup for another button is replaced
            // rather than shown alongside.
            AppDialogWebActivity.hideCoverView(activity);

            final LinearLayout subMenuLayout = AppDialogWebActivity.getSubMenuContainer(activity);

            // Each sub button becomes one full-width row of the container, in list order.
            for (int i = 0; i < button.getSub_button().size(); i++) {
                S2CMenuSubButton subButton = (S2CMenuSubButton) button.getSub_button().get(i);

                View subButtonView = AppDialogWebActivity.createSubMenuItem(activity, subButton);

                subMenuLayout.addView(subButtonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int[] arr = new int[2];
            view.getLocationOnScreen(arr);

            // Screen rectangle of the tapped button: at (240, 1800) with a size of 120 by 96 it
            // spans 240,1800 to 360,1896, so centerX is 300.
            Rect rect = new Rect(arr[0], arr[1], arr[0] + view.getWidth(), arr[1] + view.getHeight());
            activity.subMenuView.clearAnimation();
            // Measuring with UNSPECIFIED specs lets the popup report its natural size, which the
            // margins below need before it is laid out.
            activity.subMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            activity.subMenuView.setDuplicateParentStateEnabled(true);

            // The cover's first child goes in first and fills the cover, so the popup added after it
            // draws on top.
            activity.coverView.removeAllViews();
            activity.coverView.addView(activity.coverFirstChild, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the popup on the button: a button center at x 300 and a popup width of 200
            // give leftMargin 200. The top margin puts the popup's bottom maxItems above the
            // cover's bottom.
            params.leftMargin = rect.centerX() - activity.subMenuView.getMeasuredWidth() / 2;
            params.topMargin = activity.coverView.getBottom() - activity.subMenuView.getMeasuredHeight() - activity.maxItems;

            activity.coverView.addView(activity.subMenuView, params);

            // Remembering the id here is what lets the first branch recognise the next tap on this
            // button.
            activity.coverView.setTag(view.getId());
            activity.coverView.setVisibility(View.VISIBLE);

            // On the first show, showMenu is cleared and two clicks are replayed
            // later through SubMenuShowRunnable, with no slide animation.
            if (activity.showMenu) {
                AppDialogWebActivity.disableShowMenu(activity);

                // showMenu is cleared before the thread starts, so any replayed click that reaches
                // this branch takes the animated path below.
                new Thread(new SubMenuShowRunnable(this, view)).start();
            } else if (!activity.showMenu) {
                // Slides the popup up from one full own height below its place to its place, over
                // 200 ms, slowing as it ends.
                Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setDuration(200);

                activity.subMenuView.startAnimation(showAnimation);
            }
        } else {//不含子按钮
            AppDialogWebActivity.hideCoverView(activity);

            // A button whose type is neither click nor view does nothing beyond closing the cover.
            if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {//click
                String appId = activity.appInfo.getaId();
                String key = button.getKey();

                ServiceLoadTask serviceLoadTask = new ServiceLoadTask(activity, appId, key);

                serviceLoadTask.executeOnExecutor(activity.executor);
            } else if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {//view
                // When UrlLauncher returns false, the URL with this app's user parameters appended
                // is kept as currentUrl and loaded in the web view.
                Boolean shouldOpenUri = UrlLauncher.openUri(button.getUrl(), activity);

                if (!shouldOpenUri) {
                    activity.currentUrl = UrlParams.appendUserParams(button.getUrl(), activity.appInfo.getaId());

                    activity.webView.stopLoading();
                    activity.webView.loadUrl(activity.currentUrl);
                }
            }
        }
    }
}
