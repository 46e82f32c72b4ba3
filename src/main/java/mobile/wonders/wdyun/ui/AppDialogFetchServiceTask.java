/*
 * Background task that sends a menu click to the server as clickAppMenu(appId, serverId) and, on
 * any non-null response, reloads the stored conversation into the list. progressLayout is visible
 * from onPreExecute until onPostExecute, and both ids are fixed when the task is built.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

final class AppDialogFetchServiceTask extends AsyncTask {
    final AppDialogActivity activity;
    private S2CServiceResponseInfo response;
    private String appId;
    private String serverId;

    public AppDialogFetchServiceTask(AppDialogActivity appDialogActivity, String appId, String serverId) {
        super();
        this.activity = appDialogActivity;
        this.appId = appId;
        this.serverId = serverId;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Stores the server reply for onPostExecute. A null here means the call failed or returned
        // nothing.
        response = RemoteApi.getInstance().clickAppMenu(appId, serverId);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressLayout.setVisibility(View.GONE);
        // A successful reply is not shown directly. The list is refreshed from the local store by
        // a fresh AppDialogLoadMessagesTask, and a null reply only produces a failure toast.
        if (response != null)
            new AppDialogLoadMessagesTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            ToastUtil.getToast(activity, "获取服务失败").show();
    }

    @Override
    protected final void onPreExecute() {
        activity.progressLayout.setVisibility(View.VISIBLE);
    }
}
