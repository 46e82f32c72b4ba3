/*
 * Fetches the service's menu buttons in the background and builds one equal-width button per entry
 * in DialogActivity's parentLayout. A modal progress dialog shows while the fetch runs.
 * onPostExecute shows the menu icon and clicks it when there are buttons, and hides it when the
 * list is null or empty. The results travel through activity.menuButtons, which fetchMenu writes
 * and onPostExecute reads.
 */
package mobile.wonders.wdyun.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

final class LoadMenuTask extends AsyncTask {

	protected final void onPostExecute(Object aobj) {
		super.onPostExecute(aobj);
		activity.progressDialog.dismiss();
		if (activity.menuButtons != null && activity.menuButtons.size() != 0) {
			activity.menuImage.setVisibility(View.VISIBLE);

			// For example, a 720-pixel-wide layout with 3 buttons gives itemWidth 240 for each.
			int itemWidth = activity.parentLayout.getWidth()
					/ activity.menuButtons.size();

			// 创建父菜单按钮
			for (int i = 0; i < activity.menuButtons.size(); i++) {
				View parentView = DialogActivity.createMenuItemView( activity,
						(S2CMenuSubButton) activity.menuButtons.get(i), itemWidth,i);

				LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 on every button splits any leftover width evenly across the row.
				pParams.weight = 1;
				activity.parentLayout.addView(parentView, pParams);
			}
			// 刷新一下父按钮
			activity.parentLayout.postInvalidate();

			// A programmatic click on the menu icon runs its click handler once the buttons exist.
			activity.menuImage.performClick();
		} else {
			LogUtil.e(activity.tag, "暂无菜单信息");
			activity.menuImage.setVisibility(View.GONE);
		}
	}

	protected final void onPreExecute() {
		if (activity.progressDialog == null) {
			// The dialog is created only once and reused on later runs.
			activity.progressDialog = new ProgressDialog(activity);
		}
		activity.progressDialog.setMessage("获取信息中");
		activity.progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it until onPostExecute does.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	private Void fetchMenu() {
		// Any exception, including a null menu in the response, is only printed; menuButtons then
		// keeps its previous value, which onPostExecute checks.
		try {
			// 获取menu信息
			activity.menuButtons = RemoteApi.getInstance()
					.getMenuInfo(DialogActivity.serviceInfo.getsId()).getMenu()
					.getButton();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final Void doInBackground(Object[] aobj) {
		return fetchMenu();
	}

	private LoadMenuTask(DialogActivity dialogactivity) {
		super();
		activity = dialogactivity;
	}

	LoadMenuTask(DialogActivity dialogactivity, byte byte0) {
		this(dialogactivity);
	}

	final DialogActivity activity;

}
