/*
 * Sends a text message typed in DialogActivity. The constructor builds the C2STextInfo request
 * from the message, the current time, the saved user's phone and the current service id.
 * onPreExecute saves a local "c2s" record holding the request as JSON and refreshes the list at
 * once, so the message shows before the network call ends. After RemoteApi.sendTextInfo, a
 * non-null response refreshes the list again, and a null response shows a failure toast.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

final class SendTextTask extends AsyncTask {

	protected final void onCancelled() {
		super.onCancelled();
	}

	protected final void onPostExecute(Object aobj) {
		if (response != null) {
			new LoadChatTask(activity, (byte) 0).execute(new Void[0]);
		} else {
			ToastUtil.getToast(activity, "获取服务失败").show();
		}
	}

	protected final void onPreExecute() {
		LocalDialogInfo dialogInfo = new LocalDialogInfo();
		// The local record's id is the current time in milliseconds.
		dialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
		dialogInfo.setType("c2s");
		dialogInfo.setServiceid(request.getServerId());
		dialogInfo.setUid(UserInfo.resume().getPlatformid());
		// The whole request is stored as its Gson JSON form, not only the text.
		dialogInfo.setMsg(new Gson().toJson(request));
		dialogInfo.save();

		// This first refresh shows the locally saved message; the refresh in onPostExecute picks
		// up whatever the server sent back.
		new LoadChatTask(activity, (byte) 0).execute(new Void[0]);

	}

	protected final Object doInBackground(Object aobj[]) {
		// Runs on the background thread; response stays null when the call returns nothing.
		response = RemoteApi.getInstance().sendTextInfo(request);
		return null;
	}

	public SendTextTask(DialogActivity dialogactivity, String s) {
		super();
		request = null;
		response = null;
		activity = dialogactivity;
		message = s;
		request = new C2STextInfo();
		request.setCreatetime(String.valueOf(System.currentTimeMillis()));
		request.setDeviceId(UserInfo.resume().getPhone());
		request.setMsg(message);
		request.setServerId(String.valueOf(DialogActivity.serviceInfo.getsId()));
	}

	final DialogActivity activity;
	private String message;
	private C2STextInfo request;
	private S2CServiceResponseInfo response;
}
