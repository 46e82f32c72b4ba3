/*
 * Handles taps on AppDialogActivity's menu items; each tapped view carries its S2CMenuSubButton as
 * its tag. Tapping the item whose id is stored on the visible coverView closes the popup, so a
 * second tap on the same item acts as a toggle. An item with sub buttons gets a freshly built
 * list, measured and placed inside coverView above the item, then slid in. On the first show it is
 * instead handed to ClickDispatchRunnable on a new thread. A leaf item either runs
 * AppDialogFetchServiceTask (click type) or opens its URL (view type).
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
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

final class AppMenuClickListener implements View.OnClickListener {
	private final int position;
	
	AppMenuClickListener(AppDialogActivity appDialogActivity, int position) {
		this.activity = appDialogActivity;
		this.position = position;
	}

	public final void onClick(final View v) {
		// The tag must be an S2CMenuSubButton or this cast throws ClassCastException.
		final S2CMenuSubButton button = (S2CMenuSubButton) v.getTag();
		// coverView's tag holds the id of the item that opened the popup (set below). A match
		// means the user tapped the same item again.
		if (activity.coverView.getVisibility() == View.VISIBLE
				&& activity.coverView.getTag() != null
				&& v.getId() == (Integer) activity.coverView.getTag()) {
			LogUtil.e("tag", "c:" + String.valueOf(v.getId()) + "   p:"
					+ activity.coverView.getTag());
			AppDialogActivity.hideCoverView(activity);
		} else {
			if (button.getSub_button() != null
					&& button.getSub_button().size() > 0) {
				AppDialogActivity.hideCoverView(activity);
				LinearLayout layout = AppDialogActivity.getSubMenuContainer(activity);
				for (int i = 0; i < button.getSub_button().size(); i++) {
					S2CMenuSubButton subButton = (S2CMenuSubButton) button.getSub_button().get(i);
					layout.addView(AppDialogActivity.createSubMenuItem(activity,
							subButton), new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// Only the horizontal centre of the tapped item's on-screen rectangle is used, for
				// centring the popup.
				int[] locations = new int[2];
				v.getLocationOnScreen(locations);
				Rect rect = new Rect(locations[0], locations[1],
						locations[0] + v.getWidth(), locations[1]
								+ v.getHeight());
				activity.subMenuView.clearAnimation();
				// Measuring with UNSPECIFIED gives the popup its natural size before layout, which
				// the margin arithmetic below needs.
				activity.subMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				activity.subMenuView.setDuplicateParentStateEnabled(true);
				
				// Clearing the cover drops the previous popup. Re-adding coverFirstChild at full
				// size keeps it beneath the new popup.
				activity.coverView.removeAllViews();
				activity.coverView.addView(activity.coverFirstChild, new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT,
	                    RelativeLayout.LayoutParams.MATCH_PARENT));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // For example, an item at x=360 that is 240 wide has centre 480. A popup measured
                // 300 wide then gets leftMargin 330.
                params.leftMargin = rect.centerX()
                        - (activity.subMenuView.getMeasuredWidth() / 2);
                // For example, cover bottom 1800, popup height 400 and bottomOffset 120 give
                // topMargin 1280, so the popup's bottom sits bottomOffset above the cover's
                // bottom.
                params.topMargin = activity.coverView.getBottom()
                		- activity.subMenuView.getMeasuredHeight()
                        - activity.bottomOffset;
				activity.coverView.addView(activity.subMenuView, params);
				// This id is what the toggle check at the top of onClick compares against.
				activity.coverView.setTag(v.getId());
				activity.coverView.setVisibility(View.VISIBLE);
				// On the first show the slide animation is skipped here, and the tapped view goes
				// to ClickDispatchRunnable on a separate thread.
				if (activity.showMenu) {
					AppDialogActivity.disableShowMenu(activity);
					Thread thread = new Thread(new ClickDispatchRunnable(this, v));
					thread.start();
					
				} else if (!activity.showMenu) {
					// The popup moves from one own-height below its place (y delta 1, relative to
					// self) up to its final position, over 200 ms with deceleration.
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
				AppDialogActivity.hideCoverView(activity);
				// Leaf buttons of any type other than click or view only hide the cover.
				if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
					String aId = activity.appInfo.getaId();
					String key = button.getKey();
					AppDialogFetchServiceTask task = new AppDialogFetchServiceTask(
							activity, aId, key);
					// Each click runs its task on AsyncTask's thread pool, not the serial default.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (button.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_VIEW)) {
					// openUri returning false means the URL was not launched elsewhere.
					// LocalWebSubActivity reads its static fields, so they are set before
					// startActivity.
					if (!UrlLauncher.openUri(button.getUrl(), activity)) {
						LocalWebSubActivity.title = activity.appInfo.getAppName();
						LocalWebSubActivity.extraParams = activity.appInfo.getaId();
						LocalWebSubActivity.url = button.getUrl();
						Intent intent = new Intent(activity, LocalWebSubActivity.class);
	                    activity.startActivity(intent);
					}
				}
			}
		}
	}

	final AppDialogActivity activity;
}
