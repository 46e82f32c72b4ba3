/*
 * Goes through AsyncTask's order of steps. onPreExecute creates and shows the progress dialog,
 * doInBackground registers the channel user, and onPostExecute closes that same dialog before
 * acting on the result. Because the dialog exists only after onPreExecute, the task must be
 * started with execute, not by calling these methods directly.
 */
package mobile.wonders.wdyun.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * Registers the channel user off the main thread, then opens targetClass with the id (as sid for the
 * service screens, aid for the app screens), channel id and app key as extras, or shows a toast on
 * failure.
 */
final class StartServiceTask extends AsyncTask {
	final OctopusSDK sdk;
	private String channelId;
	private String appKey;
	private String uid;
	private String sid;
	private Activity activity;
	private UserInfo userInfo = null;
	private Class targetClass;
	
	private ProgressDialog progressDialog;

	public StartServiceTask(OctopusSDK sdk,String channelId,String appKey,String uid,String sid,Activity activity,Class targetClass){
		this.sdk = sdk;
		this.channelId = channelId;
		this.appKey = appKey;
		this.uid = uid;		
		this.sid = sid;
		this.activity = activity;		
		this.targetClass = targetClass;
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		// The result is kept in a field because onPostExecute reads it there, not from the
		// returned value.
		userInfo = RemoteApi.getInstance().registerByChannel(channelId,uid);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		try {
	        progressDialog.dismiss();
	    } catch (Exception e) {
	    }

		if (userInfo != null){						
			// The user is saved as current before the screen opens, so the later RemoteApi calls
			// there read its headers through UserInfo.resume().
			userInfo.saveAsCurrentUser();
			
			Intent intent = new Intent(activity,targetClass);
			intent.putExtra("sid", sid);
			intent.putExtra("aid", sid);
			intent.putExtra("channelid", channelId);	
			intent.putExtra("appkey", appKey);
			// If targetClass is already in the task's back stack, the activities above it are
			// finished and it comes to the front.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}else{
			ToastUtil.getToast(activity,"服务校验出错，无法启动服务").show();
		}

	}
	
	@Override
	protected final void onPreExecute() {
	      // An existing dialog is closed first and then shown again with the same settings below.
	      if (progressDialog == null) {
	            progressDialog = new ProgressDialog(activity);
	        }
	        else {
	            try {
	                progressDialog.dismiss();
	            }catch (Exception e){
	            }

	        }
	    progressDialog.setMessage("努力加载中..");
	    // Only touches outside the dialog are blocked from closing it; setCancelable is left at
	    // its default.
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.show();
	}
}
