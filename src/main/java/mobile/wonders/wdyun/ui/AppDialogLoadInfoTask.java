/*
 * Loads the app's details for the dialog screen in the background and then picks which bottom
 * panel to show. On success it builds the dialog, starts the progress animation and queues
 * AppDialogLoadMenuTask with the menu panel visible. On failure only the refresh panel is shown.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;


import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class AppDialogLoadInfoTask extends AsyncTask {
    final AppDialogActivity activity;

    AppDialogLoadInfoTask(AppDialogActivity appDialogActivity) {
        super();
        this.activity = appDialogActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // With no appId, or with no "appkey" extra in the intent, appInfo is not assigned, so
        // onPostExecute sees whatever value it already held.
        if (activity.appId != null) {
            String appKey = activity.getIntent().getStringExtra("appkey");
            if (appKey != null) {
                // ChannelApi is initialised with the channel and key before getAppDetail is called
                // with the same key.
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
        // Only a non-null appInfo leads to the menu load, because AppDialogLoadMenuTask reads
        // appInfo.getaId().
        if (activity.appInfo != null) {
            AppDialogActivity.initDialog(activity);
            AppDialogActivity.startProgressAnimation(activity);
            new AppDialogLoadMenuTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            activity.sendMsgLayout.setVisibility(View.GONE);
            activity.menuLayout.setVisibility(View.VISIBLE);
            activity.refreshLayout.setVisibility(View.GONE);
        } else {
            activity.sendMsgLayout.setVisibility(View.GONE);
            activity.menuLayout.setVisibility(View.GONE);
            activity.refreshLayout.setVisibility(View.VISIBLE);
        }
    }


}
