/*
 * Handles taps on a sub menu entry whose tag is its S2CMenuSubButton, after hiding the cover. A
 * click-type entry starts OpenDialogServiceTask with the service id, the current time in
 * milliseconds and the entry's key, on the activity's executor. A view-type entry either opens
 * through UrlLauncher or loads in the activity's web view with user params appended. Entries of
 * any other type only hide the cover.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2R.event.S2RMenuEvent;

import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class ServiceClickListener implements View.OnClickListener {

	ServiceClickListener(OpenDialogWebStyleActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.hideCoverView();
		S2CMenuSubButton menuButton = (S2CMenuSubButton) v.getTag();
		if (menuButton.getType().equalsIgnoreCase(S2RMenuEvent.EVENT_CLICK)) {
			String sId = activity.serviceInfo.getsId();
			String time = String.valueOf(System.currentTimeMillis());
			String key = menuButton.getKey();
			new OpenDialogServiceTask(activity, sId, time, key)
					.executeOnExecutor(activity.executor);
		} else if (menuButton.getType().equalsIgnoreCase(
				S2RMenuEvent.EVENT_VIEW)) {
			if (!UrlLauncher.openUri(menuButton.getUrl(), activity)) {
				// The URL with user params is kept in pageTitle, so ReloadClickListener3 can load
				// it again.
				activity.pageTitle = UrlParams.appendUserParams(
						menuButton.getUrl(), activity.serviceInfo.getsId());

				activity.webView.stopLoading();
				activity.webView.loadUrl(activity.pageTitle);
			}
		}
	}

	final OpenDialogWebStyleActivity activity;
}
