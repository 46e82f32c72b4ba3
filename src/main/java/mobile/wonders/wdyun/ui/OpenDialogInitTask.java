/*
 * Loads the service details for the web-style dialog in the background, then sets up the screen.
 * On success it initialises the web view, queues MenuLoadTask3 on the activity's executor and
 * shows the menu bar. On failure it shows the refresh bar. progressBody is visible for the whole
 * run.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class OpenDialogInitTask extends AsyncTask{
    final OpenDialogWebStyleActivity activity;

    OpenDialogInitTask(OpenDialogWebStyleActivity openDialogactivity){
        super();
        this.activity = openDialogactivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The session id is a static field of the activity. When it is null, or the "appkey" extra
        // is missing, serviceInfo is left as it was.
        if(OpenDialogWebStyleActivity.sessionId != null){
            String appKey = activity.getIntent().getStringExtra("appkey");
            if(appKey != null){
                // ChannelApi is initialised with the channel and key before getServiceDetail is
                // called for the session.
                ChannelApi.init(activity.channelId, appKey);
                activity.serviceInfo = ChannelApi.getServiceDetail(OpenDialogWebStyleActivity.sessionId, activity.channelId, appKey);
            }else{
                LogUtil.e("OPENAPI", "appkey缺失！");
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressBody.setVisibility(View.GONE);
        if(activity.serviceInfo != null){
            activity.initWebView();
            // The menu task is not submitted once the activity's executor is shut down, since a
            // shut-down executor rejects new work.
            if (!activity.executor.isShutdown()) {
                new MenuLoadTask3(activity, (byte) 0).executeOnExecutor(activity.executor,new Void[0]);
            }
            activity.llSendMsg.setVisibility(View.GONE);
            activity.llMenu.setVisibility(View.VISIBLE);
            activity.llRefresh.setVisibility(View.GONE);
        }else{
            activity.llSendMsg.setVisibility(View.GONE);
            activity.llMenu.setVisibility(View.GONE);
            activity.llRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }
}
