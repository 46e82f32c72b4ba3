/*
 * Sends one text message to the current service. The constructor builds the request. onPreExecute
 * saves a local "c2s" copy and reloads the list so the message shows at once. doInBackground posts
 * the request through RemoteApi. On a non-null response the list is reloaded again; otherwise a
 * failure toast appears.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

final class SendTextTask2  extends AsyncTask<Object, Void, Object> {

    private S2CServiceResponseInfo response;
    final OpenDialogActivity activity;
    private C2STextInfo request = null;
    private String text;

    public SendTextTask2(OpenDialogActivity activity,String text){
        this.activity = activity;
        this.text = text;
        // The request is built at construction, so activity.serviceInfo must already be loaded
        // when the task is created.
        request = new C2STextInfo();
        request.setCreatetime(String.valueOf(System.currentTimeMillis()));
        request.setDeviceId(UserInfo.resume().getPlatformid());
        request.setMsg(text);
        request.setServerId(String.valueOf(activity.serviceInfo.getsId()));
    }

    @Override
    protected final Object doInBackground(Object... params) {
        response = RemoteApi.getInstance().sendTextInfo(request);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if (response != null) {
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
        LocalDialogInfo dialog = new LocalDialogInfo();
        // The local entry's id is a fresh millisecond time, taken separately from the request's
        // createtime.
        dialog.setDid(String.valueOf(System.currentTimeMillis()));
        dialog.setType("c2s");
        dialog.setServiceid(request.getServerId());
        dialog.setUid(UserInfo.resume().getPlatformid());
        // The stored message is the whole request serialised to JSON by Gson, not only the text.
        dialog.setMsg(new Gson().toJson(request));
        dialog.save();
        // This runs before doInBackground, so the sent message is listed before the server
        // responds.
        new MessageListLoadTask(activity).executeOnExecutor(activity.executor);
    }
}
