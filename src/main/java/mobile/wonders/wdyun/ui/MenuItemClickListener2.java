/*
 * Handles taps on OpenDialogWebStyleActivity's bottom menu items; each view's tag is its
 * S2CMenuSubButton. A second tap on the item that opened the visible coverView closes it. An item
 * with sub buttons builds a list via createSubMenuItem, measures it, and places it centred over
 * the item with historyLimit as the gap above the cover's bottom. Leaf items either start
 * OpenDialogServiceTask on the activity's executor or load their URL in the web view. On the very
 * first open, ClickPostRunnable and DoubleClickRunnable2 replay two clicks on this view from the
 * UI thread.
 */
package mobile.wonders.wdyun.ui;

import android.graphics.Rect;
import android.view.View;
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

final class MenuItemClickListener2 implements View.OnClickListener {
    private final int position;

    MenuItemClickListener2(OpenDialogWebStyleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void onClick(View v) {
        final S2CMenuSubButton button = (S2CMenuSubButton) v.getTag();
        // coverView's tag holds the id of the item whose popup is showing, so equal ids mean close
        // rather than reopen.
        if (activity.coverView.getVisibility() == View.VISIBLE
                && activity.coverView.getTag() != null
                && v.getId() == (Integer) activity.coverView.getTag()) {
            LogUtil.e("tag",
                    "c:" + String.valueOf(v.getId()) + "   p:"
                            + activity.coverView.getTag());
            activity.hideCoverView();
        } else {
            if (button.getSub_button() != null
                    && button.getSub_button().size() > 0) {
                activity.hideCoverView();
                LinearLayout layout = activity.getSubMenuLayout();
                for (int i = 0; i < button.getSub_button().size(); i++) {
                    S2CMenuSubButton subButton = (S2CMenuSubButton) button.getSub_button().get(i);
                    layout.addView(activity.createSubMenuItem(subButton),
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // Only the horizontal centre of this on-screen rectangle feeds the layout below.
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);
                Rect rect = new Rect(locations[0], locations[1], locations[0]
                        + v.getWidth(), locations[1] + v.getHeight());
                activity.subMenuView.clearAnimation();
                // An UNSPECIFIED measure gives the popup its natural size before it is attached,
                // so the margins can be computed.
                activity.subMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                activity.subMenuView.setDuplicateParentStateEnabled(true);

                // Removing everything drops the old popup. coverViewFirstChild is put back full
                // size underneath.
                activity.coverView.removeAllViews();
                activity.coverView.addView(activity.coverViewFirstChild, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // For example, a tapped item with centre x 540 and a popup 320 wide give
                // leftMargin 380.
                params.leftMargin = rect.centerX()
                        - (activity.subMenuView.getMeasuredWidth() / 2);
                // For example, cover bottom 1700, popup height 500 and historyLimit 100 give
                // topMargin 1100.
                params.topMargin = activity.coverView.getBottom()
                        - activity.subMenuView.getMeasuredHeight()
                        - activity.historyLimit;
                activity.coverView.addView(activity.subMenuView, params);
                activity.coverView.setTag(v.getId());
                activity.coverView.setVisibility(View.VISIBLE);
                // On the first load no animation runs here. The replayed first click finds this
                // item's id on the visible cover and closes the popup. The second click rebuilds
                // it and reaches the animation branch once firstLoad is false.
                if (activity.firstLoad) {
                    activity.disableFirstLoad();
                    Thread thread = new Thread(new ClickPostRunnable(this, v));
                    thread.start();

                } else if (!activity.firstLoad) {
                    // Slides the popup up from one own-height below its final place over 200 ms.
                    Animation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(200);
                    activity.subMenuView.startAnimation(animation);
                }

            } else {
                activity.hideCoverView();
                if (button.getType().equalsIgnoreCase(
                        S2RMenuEvent.EVENT_CLICK)) {
                    // The service task gets the service id, the current time in milliseconds and
                    // the button key.
                    String sId = activity.serviceInfo.getsId();
                    String time = String.valueOf(System.currentTimeMillis());
                    String key = button.getKey();
                    new OpenDialogServiceTask(activity, sId, time, key)
                            .executeOnExecutor(activity.executor);
                } else if (button.getType().equalsIgnoreCase(
                        S2RMenuEvent.EVENT_VIEW)) {
                    // When UrlLauncher does not take the URL, it loads in this activity's web
                    // view. The result is kept in pageTitle for reloads.
                    if (!UrlLauncher.openUri(button.getUrl(), activity)) {
                        activity.pageTitle = UrlParams.appendUserParams(
                                button.getUrl(),
                                activity.serviceInfo.getsId());

                        activity.webView.stopLoading();
                        activity.webView.loadUrl(activity.pageTitle);
                    }
                }
            }
        }
    }

    final OpenDialogWebStyleActivity activity;
}
