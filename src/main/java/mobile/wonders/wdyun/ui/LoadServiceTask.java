/*
 * Subscribes the current session in the background. On a non-null response it reloads the local
 * message list through MessageListLoadTask; otherwise it shows a failure toast. The progress
 * indicator stays visible while the request runs.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

final class LoadServiceTask extends AsyncTask<Object, Void, Object> {

    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
     * AsyncTask runs these two in that order.
     */
    private S2CServiceResponseInfo response;
    final OpenDialogActivity activity;
    LoadServiceTask(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        response = RemoteApi.getInstance().subscribeEvent(activity.sessionId);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        if (response != null) {
            // The reload runs on the shared AsyncTask pool, not on activity.executor.
            new MessageListLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtil.getToast(activity, "获取服务失败").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }
}
