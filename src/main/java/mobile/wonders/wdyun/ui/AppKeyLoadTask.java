/*
 * Loads the service style for the activity's session in the background. When the style is "1", it
 * hands off to the SDK's service dialog and closes this activity; in every other case it moves on
 * to ServiceInfoLoadTask. The progress indicator is shown before the request and hidden when it
 * returns, and the session id and result live in fields on OpenDialogActivity.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.LogUtil;

final class AppKeyLoadTask extends AsyncTask<Object, Void, Object> {

    final OpenDialogActivity activity;

    AppKeyLoadTask(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Without a session id or an "appkey" intent extra, serviceStyle is not set here, so
        // onPostExecute normally takes the ServiceInfoLoadTask branch.
        if (activity.sessionId != null) {
            String appKey = activity.getIntent().getStringExtra("appkey");
            if (appKey != null) {
                // ChannelApi is initialised with the channel id and app key before the style
                // lookup that depends on it.
                ChannelApi.init(activity.channelId, appKey);
                activity.serviceStyle = ChannelApi.getServiceStyle(activity.sessionId);
            } else {
                LogUtil.e("OPENAPI","appkey缺失！");
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        if(activity.serviceStyle != null){
            // Only the exact string "1" switches to the SDK dialog; a null or any other style
            // takes the same path as a missing serviceStyle.
            if(activity.serviceStyle.getStyle() != null && activity.serviceStyle.getStyle().equals("1")){
                OctopusSDK.getInstance().startServiceDialog(activity,activity.sessionId, 1);
                // Passing 0 for both animations removes the transition as this activity closes.
                activity.overridePendingTransition(0,0);
                activity.finish();
            }else{
                new ServiceInfoLoadTask(activity).executeOnExecutor(activity.executor);
            }
        }else{
            new ServiceInfoLoadTask(activity).executeOnExecutor(activity.executor);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }
}
