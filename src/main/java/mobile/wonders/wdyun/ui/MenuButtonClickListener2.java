/*
 * Handles taps on a top-level menu button whose tag is an S2CMenuSubButton. Tapping the button
 * whose submenu is open closes it. A button with sub-buttons builds a submenu inside coverView,
 * centred above itself. A leaf button either sends a click event through ServiceResponseTask or
 * opens its URL, using LocalWebSubActivity as the fallback. On the first opening, ClickDelayTask
 * re-clicks the button from the UI thread; later openings slide the submenu in.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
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

final class MenuButtonClickListener2 implements View.OnClickListener {

    private final int index;
    final OpenDialogActivity activity;

    MenuButtonClickListener2(OpenDialogActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must hold the button's S2CMenuSubButton; it is cast without a check.
        S2CMenuSubButton info = (S2CMenuSubButton) v.getTag();
        // coverView's tag holds the id of the button whose submenu is showing (set below), so this
        // branch makes a second tap on the same button only hide the overlay.
        if(activity.coverView.getVisibility() == View.VISIBLE && activity.coverView.getTag() != null && v.getId() == (int)((Integer) activity.coverView.getTag())){
            String currentText = "c:"+String.valueOf(v.getId())+"   p:"+ activity.coverView.getTag();
            LogUtil.e("tag",currentText);
            activity.hideCoverView();
        }else{
            // Only a non-null, non-empty sub-button list opens a submenu; anything else is handled
            // as a leaf button.
            if (info.getSub_button() != null && info.getSub_button().size() > 0) {
                activity.hideCoverView();
                // Sub-items are appended to the layout from getSubMenuLayout, one full-width,
                // wrap-height row per sub-button.
                LinearLayout parent =activity.getSubMenuLayout();
                for (int i = 0; i < info.getSub_button().size(); i++) {
                    S2CMenuSubButton so = (S2CMenuSubButton) info.getSub_button().get(i);
                    View subButton = activity.createSubMenuItem(so);
                    parent.addView(subButton, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The button's on-screen rectangle supplies the horizontal centre used to place
                // the submenu.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Rect frame = new Rect(location[0], location[1], location[0]
                        + v.getWidth(), location[1] + v.getHeight());
                activity.subMenuView.clearAnimation();
                // Measuring with UNSPECIFIED specs gives the submenu's natural size, which
                // getMeasuredWidth and getMeasuredHeight need before the view has been laid out.
                activity.subMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                activity.subMenuView.setDuplicateParentStateEnabled(true);
                // coverView is rebuilt on every opening: first the full-size background child,
                // then the submenu on top of it.
                activity.coverView.removeAllViews();
                activity.coverView.addView(activity.coverViewFirstChild, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centres the submenu over the button; a button centred at x=300 with a 200px-wide
                // submenu gives leftMargin 200.
                menuParams.leftMargin = frame.centerX() - activity.subMenuView.getMeasuredWidth() / 2;
                // Places the submenu's bottom edge historyLimit pixels above coverView's bottom;
                // bottom 1000, height 300 and historyLimit 100 give topMargin 600.
                menuParams.topMargin = activity.coverView.getBottom() - activity.subMenuView.getMeasuredHeight() - activity.historyLimit;
                activity.coverView.addView(activity.subMenuView, menuParams);
                // Records which button owns the open submenu, for the toggle check at the top of
                // onClick.
                activity.coverView.setTag(v.getId());
                activity.coverView.setVisibility(View.VISIBLE);
                // firstLoad is cleared before the thread starts, so the re-clicks posted by
                // ClickDelayTask take the animated branch rather than repeating this one.
                if(activity.firstLoad) {
                    activity.disableFirstLoad();
                    new Thread(new ClickDelayTask(this,v)).start();
                }else if(!activity.firstLoad){
                    // Slides the submenu from one full height below its final position up into
                    // place, decelerating over 200 ms.
                    Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                                                                  Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(200);
                    activity.subMenuView.startAnimation(animation);
                }
            } else {
                activity.hideCoverView();
                // Leaf types other than the click and view events do nothing beyond hiding the
                // overlay.
                if (info.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
                    String serviceId = activity.serviceInfo.getsId();
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String key = info.getKey();
                    // Every click runs on AsyncTask's thread pool.
                    new ServiceResponseTask(activity,serviceId, timeStamp, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (info.getType().equalsIgnoreCase(
                        S2RMenuEvent.EVENT_VIEW)) {
                    // When UrlLauncher does not open the URL, LocalWebSubActivity's static title,
                    // extra parameter and URL are set just before it is started.
                    if(!UrlLauncher.openUri(info.getUrl(), activity)){
                        LocalWebSubActivity.title = activity.serviceInfo.getSname();
                        LocalWebSubActivity.extraParams = activity.serviceInfo.getsId();
                        LocalWebSubActivity.url = info.getUrl();
                        activity.startActivity(new Intent(activity, LocalWebSubActivity.class));
                    }
                }
            }
        }
   }

}
