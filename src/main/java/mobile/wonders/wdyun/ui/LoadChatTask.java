/*
 * Loads the stored chat history for the current service and user, then shows it in
 * DialogActivity's list. doInBackground puts the result in activity.dialogInfos. onPostExecute
 * hands it to the adapter, or shows a toast if nothing came back. SendEventTask and SendTextTask
 * start this task to refresh the list.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

final class LoadChatTask extends AsyncTask {

	/**
	 * The progress dialog is dismissed on cancel as well as on success, so it does not stay on
	 * screen.
	 */
	protected final void onCancelled() {
		activity.progressDialog.dismiss();
		super.onCancelled();
	}

	protected final void onPostExecute(Object aobj) {
		activity.progressDialog.dismiss();
		if (activity.dialogInfos != null) {
			activity.adapter.setDialogInfos(activity.dialogInfos);
			// The list jumps to the last message only when the activity asked for it through
			// scrollToBottom.
			if (activity.scrollToBottom)
				activity.listView.setSelection(activity.adapter.getCount() - 1);
		} else {
			ToastUtil.getToast(activity, "获取服务失败").show();
		}
	}

	protected final void onPreExecute() {
	}

	protected final Object doInBackground(Object aobj[]) {
		// The rows are looked up by the service id of the static DialogActivity.serviceInfo and
		// the platform id of the user saved in UserInfo.
		activity.dialogInfos = DialogInfoDao
				.getInstance()
				.loadDialogs(
						String.valueOf(DialogActivity.serviceInfo.getsId()),
						UserInfo.resume().getPlatformid());
		return null;
	}

	private LoadChatTask(DialogActivity dialogactivity) {
		super();
		activity = dialogactivity;
	}

	LoadChatTask(DialogActivity dialogactivity, byte byte0) {
		this(dialogactivity);
	}

	final DialogActivity activity;

}
