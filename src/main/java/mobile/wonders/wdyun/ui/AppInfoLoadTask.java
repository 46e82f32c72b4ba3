/*
 * Loads the app's details in the background, then on the UI thread either sets up the web view and
 * starts loading the menu, or shows the refresh layout. doInBackground writes activity.appInfo,
 * and onPostExecute chooses the path by whether that field is non-null.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class AppInfoLoadTask extends AsyncTask {
    final AppDialogWebActivity activity;

    AppInfoLoadTask(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // With no appId, or no "appkey" intent extra, appInfo keeps its old value, so a null one
        // leads to the refresh layout.
        if (activity.appId != null) {
            String appKey = activity.getIntent().getStringExtra("appkey");

            if (appKey != null) {
                // ChannelApi is initialised with the channel and key before the detail request
                // uses them.
                ChannelApi.init(activity.channelId, appKey);
                activity.appInfo = ChannelApi.getAppDetail(appKey, activity.channelId, activity.appId);
            } else {
                LogUtil.e("OPENAPI", "appkey缺失！");
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity.appInfo != null) {

            AppDialogWebActivity.initWebView(activity);

            activity.startProgressAnimation();

            // The menu load is skipped once the executor is shut down, since submitting to it
            // would be rejected.
            if (!activity.executor.isShutdown()) {
                new MenuLoadTask(activity, (byte) 0).executeOnExecutor(activity.executor);
            }

            activity.menuLayout.setVisibility(View.VISIBLE);
            activity.refreshLayout.setVisibility(View.GONE);
        } else {
            activity.menuLayout.setVisibility(View.GONE);
            activity.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

}
