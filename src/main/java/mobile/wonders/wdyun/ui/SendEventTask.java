/*
 * Sends a menu click event to the server for DialogActivity. The progress view shows while
 * RemoteApi.clickMenu runs in the background. A non-null response starts LoadChatTask to refresh
 * the chat list, and a null response shows a failure toast. The response field passes the result
 * from the background step to onPostExecute.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

final class SendEventTask extends AsyncTask {

	protected final void onCancelled() {
		super.onCancelled();
	}

	protected final void onPostExecute(Object aobj) {
		// 隐藏加载框
		activity.progressBody.setVisibility(View.GONE);
		if (response != null) {
			new LoadChatTask(activity, (byte) 0)
					.execute(new Void[0]);
		} else {
			ToastUtil.getToast(activity, "获取服务失败").show();
		}
	}

	protected final void onPreExecute() {
		// 显示加载进度
		activity.progressBody.setVisibility(View.VISIBLE);
	}

	/**
	 * The service id, timestamp and key given to the constructor are sent as they are.
	 */
	protected final Object doInBackground(Object aobj[]) {
		response = RemoteApi.getInstance().clickMenu(serverId, timestamp, key);
		return null;
	}

	public SendEventTask(DialogActivity dialogactivity, String s, String s1,
			String s2) {
		super();
		activity = dialogactivity;
		serverId = s;
		timestamp = s1;
		key = s2;
	}

	final DialogActivity activity;
	private String key;
	private String serverId;
	private String timestamp;

	private S2CServiceResponseInfo response;
}
