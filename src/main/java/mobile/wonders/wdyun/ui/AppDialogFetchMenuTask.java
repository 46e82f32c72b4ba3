/*
 * Background task that calls the remote subscribeApp with the activity's appId and, when a
 * response arrives, reloads the conversation from local storage. The shared progressLayout is
 * shown in onPreExecute and hidden again in onPostExecute, so the spinner covers the whole network
 * call.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

final class AppDialogFetchMenuTask extends AsyncTask {
    final AppDialogActivity activity;
    private S2CServiceResponseInfo response;

    AppDialogFetchMenuTask(AppDialogActivity appDialogActivity) {
        super();
        this.activity = appDialogActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the UI thread. The result is kept in a field because doInBackground returns
        // null and onPostExecute reads the field instead.
        response = RemoteApi.getInstance().subscribeApp(activity.appId);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressLayout.setVisibility(View.GONE);
        if (response != null) {
            // If the reload still finds no messages and showCover is set, it starts this task
            // again.
            new AppDialogLoadMessagesTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // A null response counts as failure: a toast is shown and no reload is started.
            ToastUtil.getToast(activity, "获取服务失败").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressLayout.setVisibility(View.VISIBLE);
    }
}
