/*
 * Calls registerByChannel off the main thread and keeps the result in a field. On the UI thread it
 * then closes the SDK's progress dialog, saves a returned user as the current user and tells the
 * callback whether registration worked.
 */
package mobile.wonders.wdyun.config;

import android.os.AsyncTask;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.UserInfo;

final class InitTask extends AsyncTask {
	final OctopusSDK sdk;
	private String channelId;
	private String appKey;
	private String uid;
	private InitResultCallback callback = null;
	private UserInfo userInfo = null;

	public InitTask(OctopusSDK sdk,String channelId,String appKey,String uid,InitResultCallback callback){
		this.sdk = sdk;
		this.channelId = channelId;
		this.appKey = appKey;
		this.uid = uid;
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		userInfo = RemoteApi.getInstance().registerByChannel(channelId,uid);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		try {
			// Any error while closing the dialog is ignored, so the callback still runs.
			sdk.mProgressDialog.dismiss();
		} catch (Exception e) {
		}

		// A null user, from being offline or from a failed request or parse, reports failure.
		if (userInfo != null){						
			userInfo.saveAsCurrentUser();
			
			if (callback != null){
				callback.onSuccess();
			}
			
		}else{
			if (callback != null){
				callback.onError("初始化失败，请稍后重试");
			}
		}
	}
	

}
