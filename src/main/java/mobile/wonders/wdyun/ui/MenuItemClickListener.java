/*
 * Handles clicks on the bottom menu buttons of DialogActivity. Each button's tag holds its
 * S2CMenuSubButton. coverView's tag holds the id of the parent button whose submenu is showing. A
 * button with children opens or closes a submenu popup inside coverView. A leaf button of type
 * click sends an event through SendEventTask, and a leaf of type view opens its URL in
 * LocalWebActivity. When autoScroll is set, the first opening is redone through ClickDelayRunnable
 * so the popup is built again and animated.
 */
package mobile.wonders.wdyun.ui;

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

import mobile.wonders.wdyun.util.LogUtil;

final class MenuItemClickListener implements android.view.View.OnClickListener {

	final DialogActivity activity;
	private final int index;

	MenuItemClickListener(DialogActivity dialogactivity,
			int i) {
		super();
		activity = dialogactivity;
		index = i;
	}

	public final void onClick(final View view) {
		S2CMenuSubButton subMenu = (S2CMenuSubButton) view.getTag();

		// 如果当前点击了正在显示子菜单的父菜单
		if (activity.coverView.getVisibility() == View.VISIBLE
				&& (activity.coverView.getTag() != null && view.getId() == ((Integer) activity.coverView
						.getTag()))) {
			LogUtil.e("tag", "c:" + view.getId() + "   p:"
					+ activity.coverView.getTag());
			DialogActivity.hideCoverView(activity);
		} else {
			// 如果有子菜单，则显示子菜单
			if (subMenu.getSub_button() != null
					&& subMenu.getSub_button().size() > 0) {
				// Any other open submenu is hidden first, so only one popup shows at a time.
				DialogActivity.hideCoverView(activity);

				LinearLayout subLayout = DialogActivity.getClearedSubMenu( activity);
				for (int i = 0; i < subMenu.getSub_button().size(); i++) {
					S2CMenuSubButton sm = (S2CMenuSubButton) subMenu.getSub_button().get(i);
					subLayout.addView(
							DialogActivity.createSubMenuView( activity, sm),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				int[] location = new int[2];
				view.getLocationOnScreen(location);
				Rect viewRect = new Rect(location[0], location[1], location[0]
						+ view.getWidth(), location[1] + view.getHeight());

				activity.subMenuLayout.clearAnimation();

				// Measuring with UNSPECIFIED gives the submenu its natural size, which the margins
				// below need before it is attached.
				activity.subMenuLayout.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				activity.subMenuLayout.setDuplicateParentStateEnabled(true);

				// coverView is rebuilt from scratch: its first child fills it and the submenu is
				// added on top.
				activity.coverView.removeAllViews();
				activity.coverView.addView(activity.coverViewFirstChild, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

				RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Centers the popup over the button; a button centered at x=360 with a 200-pixel
				// popup gives a left margin of 260.
				subParams.leftMargin = viewRect.centerX()
						- activity.subMenuLayout.getMeasuredWidth() / 2;
				// Places the popup's bottom maxCount pixels above coverView's bottom edge.
				subParams.topMargin = activity.coverView.getBottom()
						- activity.subMenuLayout.getMeasuredHeight()
						- activity.maxCount;

				activity.coverView.addView(activity.subMenuLayout, subParams);
				// Records which parent is open so a second click on it takes the close branch
				// above.
				activity.coverView.setTag(view.getId());
				activity.coverView.setVisibility(View.VISIBLE);

				if (activity.autoScroll) {
					// The view is clicked twice on the UI thread by DoubleClickRunnable: first
					// closing this popup, then opening it again.
					DialogActivity.disableAutoScroll( activity);
					new Thread(new ClickDelayRunnable(this, view)).start();
				} else {
					// 展开菜单的动画
					if (!activity.autoScroll) {
						// Slides the popup up from one own height below its place to its place
						// over 200 ms, slowing down as it goes.
						Animation translateAnim = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						translateAnim
								.setInterpolator(new DecelerateInterpolator());
						translateAnim.setDuration(200);
						activity.subMenuLayout.startAnimation(translateAnim);
					}
				}
			} else {
				DialogActivity.hideCoverView(activity);
				
				// Types are compared ignoring case; a type matching neither constant does nothing
				// beyond hiding the popup.
				if (subMenu.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
					String serviceId = DialogActivity.serviceInfo.getsId();
					// The event carries the current time in milliseconds as a decimal string.
					String timeString = String.valueOf(System.currentTimeMillis());
					String key = subMenu.getKey();
					
					new SendEventTask(activity,serviceId, timeString, key).execute();
				}else if(subMenu.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)){
					//用WebActivity加载该页面
					LocalWebActivity.title = DialogActivity.serviceInfo.getSname();
					// LocalWebActivity reads its title, URL suffix and URL from these statics, so
					// they are set before the activity starts.
					LocalWebActivity.urlSuffix = DialogActivity.serviceInfo.getsId();
					LocalWebActivity.url = subMenu.getUrl();
					Intent i = new Intent(activity,LocalWebActivity.class);
					activity.startActivity(i);
				}
			}
		}

	}
	
	

}
