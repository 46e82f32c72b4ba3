/*
 * Sends one text message for the current service. The request is built in the constructor, so
 * serviceInfo must already be set. onPreExecute stores a local c2s copy and reloads history so the
 * message shows at once. The background call then posts the request through RemoteApi, and a
 * non-null reply reloads history again. A null reply shows a failure toast, and the local copy is
 * kept.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * 发送文本消息
 */
final class SendTextTask extends AsyncTask {

    private S2CServiceResponseInfo response;
    private C2STextInfo request = null;
    final OpenDialogView view;
    private String message;

    public SendTextTask(OpenDialogView view, String message) {
        this.view = view;
        this.message = message;
        this.request = new C2STextInfo();
        this.request.setCreatetime(String.valueOf(System.currentTimeMillis()));
        this.request.setDeviceId(UserInfo.resume().getPlatformid());
        this.request.setMsg(message);
        this.request.setServerId(String.valueOf(this.view.serviceInfo.getsId()));
    }

    @Override
    protected final Object doInBackground(Object... param) {
        response = RemoteApi.getInstance().sendTextInfo(request);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (response != null) {
            LoadHistoryTask loadHistoryTask = new LoadHistoryTask(this.view);
            loadHistoryTask.execute();
        } else {
            ToastUtil.getToast(this.view.context, "获取服务失败").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        LocalDialogInfo info = new LocalDialogInfo();
        // The local record's id is the current time in milliseconds, taken separately from the
        // request's createtime.
        info.setDid(String.valueOf(System.currentTimeMillis()));
        info.setType("c2s");
        info.setServiceid(this.request.getServerId());
        info.setUid(UserInfo.resume().getPlatformid());
        // The whole request is stored as JSON in msg, not just the text.
        info.setMsg(new Gson().toJson(this.request));
        info.save();
        // This reload does not wait for the send; it shows the saved local copy.
        LoadHistoryTask loadHistoryTask = new LoadHistoryTask(this.view);
        loadHistoryTask.execute();
    }
}
