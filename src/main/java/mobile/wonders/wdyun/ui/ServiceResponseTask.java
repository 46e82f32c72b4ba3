/*
 * Sends a menu click event, made of the service id, a millisecond timestamp and the menu key, to
 * the server in the background. On a non-null response it reloads the message list through
 * MessageListLoadTask; otherwise it shows a failure toast. The progress indicator stays visible
 * while the request runs.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * 点击菜单项并获取菜单回应信息，并显示在聊天窗口
 */
final class ServiceResponseTask extends AsyncTask<Object, Void, Object> {

    /**
     * Set on the worker thread in doInBackground and read on the UI thread in onPostExecute.
     */
    private S2CServiceResponseInfo response;
    private String serviceId;
    private String timestamp;
    private String key;
    final
    OpenDialogActivity activity;

    public ServiceResponseTask(OpenDialogActivity activity,String serviceId,String timestamp,String key){
        this.activity = activity;
        this.serviceId = serviceId;
        this.timestamp = timestamp;
        this .key = key;

    }
    @Override
    protected final Object doInBackground(Object... params) {
        response = RemoteApi.getInstance().clickMenu(serviceId,timestamp,key);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        if (response != null) {
            // The reload runs on activity.executor, while the menu listeners start this task on
            // the shared AsyncTask pool.
            new MessageListLoadTask(activity).executeOnExecutor(activity.executor);
        } else {
            ToastUtil.getToast(activity, "获取服务失败").show();
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }
}
