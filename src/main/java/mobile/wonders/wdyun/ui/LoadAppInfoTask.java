/*
 * Fills AppDescriptionActivity's header and detail views from a DBAppInfo. doInBackground reads
 * the "appInfo" extra from the activity's intent into the static AppDescriptionActivity.appInfo.
 * onPostExecute then reads that same static to set the name, icon, id, description, size and
 * version views. The task has to run to completion before other code reads appInfo.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import com.belvalin.wonserver.po.DB.DBAppInfo;

import mobile.wonders.wdyun.util.ImageLoader2;

final class LoadAppInfoTask extends AsyncTask {

	protected final void onPostExecute(Object aobj) {
		activity.appNameTitle.setText(AppDescriptionActivity.appInfo
				.getAppName());
		// ImageLoader2 loads the icon from the image value in the app info into activity.appIcon.
		ImageLoader2.loadImage(activity.appIcon,
				AppDescriptionActivity.appInfo.getAppImg(), activity);
		activity.appNameText.setText(AppDescriptionActivity.appInfo.getAppName());
		activity.appIdText.setText(AppDescriptionActivity.appInfo.getaId());
		activity.descriptionText.setText(AppDescriptionActivity.appInfo.getDes());
		activity.appSizeText.setText(AppDescriptionActivity.appInfo.getAppSize());
		activity.appVersionText.setText(AppDescriptionActivity.appInfo.getVersion());
	}

	protected final Object doInBackground(Object aobj[]) {
		// The cast needs the extra to be a DBAppInfo; if the extra is missing, appInfo becomes
		// null and onPostExecute's getter calls would throw.
		AppDescriptionActivity.appInfo = (DBAppInfo) activity.getIntent()
				.getSerializableExtra("appInfo");
		return null;
	}

	private LoadAppInfoTask(AppDescriptionActivity appdescriptionactivity) {
		super();
		activity = appdescriptionactivity;
	}

	/**
	 * The constructor other classes call; the byte argument is not used and only forwards to the
	 * private constructor.
	 */
	LoadAppInfoTask(AppDescriptionActivity appdescriptionactivity, byte byte0) {
		this(appdescriptionactivity);
	}

	final AppDescriptionActivity activity;
}
