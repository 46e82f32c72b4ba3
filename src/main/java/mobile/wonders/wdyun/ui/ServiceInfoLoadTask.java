/*
 * Fetches the service details for the session in the background into activity.serviceInfo. On
 * success it calls initDialog, starts MenuLoadTask2, shows the menu bar and hides the input and
 * refresh bars. On failure only the refresh bar is shown. AppKeyLoadTask starts this task when the
 * style is not "1".
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class ServiceInfoLoadTask extends AsyncTask<Object, Void, Object> {

    final OpenDialogActivity activity;
    ServiceInfoLoadTask(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Without a session id or "appkey" extra, serviceInfo is not set here, which leads to the
        // refresh-bar branch unless it was already loaded.
        if (activity.sessionId != null) {
            String appKey = activity.getIntent().getStringExtra("appkey");
            if (appKey != null) {
                ChannelApi.init(activity.channelId, appKey);
                activity.serviceInfo = ChannelApi.getServiceDetail(activity.sessionId, activity.channelId, appKey);
            } else {
                LogUtil.e("OPENAPI","appkey缺失！");
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        if (activity.serviceInfo != null) {
            // initDialog runs before MenuLoadTask2 starts, and that task reads serviceInfo's id.
            activity.initDialog();
            // The menu loads on AsyncTask's thread pool.
            new MenuLoadTask2(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            activity.llSendMsg.setVisibility(View.GONE);
            activity.llMenu.setVisibility(View.VISIBLE);
            activity.llRefresh.setVisibility(View.GONE);
            // A showInput value of "1", compared case-insensitively, hides the keyboard toggle and
            // its divider line.
            if (activity.serviceInfo.getShowInput() != null && activity.serviceInfo.getShowInput().equalsIgnoreCase("1")) {
                activity.imgKeyboard.setVisibility(View.GONE);
                activity.boundryLine.setVisibility(View.GONE);
            }
        } else {
            // Without service info, neither input nor menu is shown; only the refresh bar is
            // visible.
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
