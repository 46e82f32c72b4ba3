/*
 * Initializes ChannelApi in the background with the intent's "appkey" extra and fetches the
 * service style for the static OpenDialogWebStyleActivity.sessionId. On the UI thread it then
 * either hands off to OctopusSDK's service dialog or starts OpenDialogInitTask on the activity's
 * executor. The progress view is shown in onPreExecute and hidden in onPostExecute. serviceStyle
 * is written in doInBackground and read in onPostExecute, and AsyncTask runs those two steps in
 * that order.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.LogUtil;

final class AppKeyLoadTask2 extends AsyncTask {

    AppKeyLoadTask2(OpenDialogWebStyleActivity opendialogwebstyleactivity) {
        super();
        activity = opendialogwebstyleactivity;
    }

    protected final Object doInBackground(Object params[]) {
        // With no sessionId nothing is fetched, so serviceStyle keeps whatever it held and
        // onPostExecute normally falls through to OpenDialogInitTask.
        if (OpenDialogWebStyleActivity.sessionId != null) {
            // 这里进行初始化操作
            String appKey = activity.getIntent().getStringExtra(
                    "appkey");
            if (appKey != null) {
                ChannelApi.init(activity.channelId, appKey);

                activity.serviceStyle = ChannelApi.getServiceStyle(OpenDialogWebStyleActivity.sessionId);
            } else {
                LogUtil.e("OPENAPI", "appkey缺失！");
            }
        }
        return null;
    }

    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        // If nothing set serviceStyle (no session or no appkey), the activity goes on with its own
        // init task.
        if (activity.serviceStyle != null) {
            if (activity.serviceStyle.getStyle() != null && activity.serviceStyle.getStyle().equals("0")) {
                OctopusSDK.getInstance().startServiceDialog(activity, OpenDialogWebStyleActivity.sessionId, 0);
                // Zero transition animations make the switch from this activity to the service
                // dialog happen without a visible close animation.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            } else if (!activity.executor.isShutdown()) {
                new OpenDialogInitTask(activity).executeOnExecutor(activity.executor);
            }
        } else if (!activity.executor.isShutdown()) {
            new OpenDialogInitTask(activity).executeOnExecutor(activity.executor);
        }
    }

    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }

    final OpenDialogWebStyleActivity activity;
}
