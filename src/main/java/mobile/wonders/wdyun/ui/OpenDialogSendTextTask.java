/*
 * Sends a text message to the current service through RemoteApi.sendTextInfo. Before sending, it
 * stores a local "c2s" record whose body is the JSON of the request. The request is built in the
 * constructor because onPreExecute reads its server id and serialises it. activity.serviceInfo
 * must be non-null when the task is created.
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

final class OpenDialogSendTextTask extends AsyncTask {
    final OpenDialogWebStyleActivity activity;
    private S2CServiceResponseInfo response;
    private C2STextInfo request = null;
    private String message;

    public OpenDialogSendTextTask(OpenDialogWebStyleActivity openDialogactivity, String message) {
        super();
        this.activity = openDialogactivity;
        this.message = message;
        // The request carries the creation time, device id, text and the service id converted to a
        // string.
        request = new C2STextInfo();
        request.setCreatetime(String.valueOf(System.currentTimeMillis()));
        request.setDeviceId(UserInfo.resume().getPlatformid());
        request.setMsg(message);
        request.setServerId(String.valueOf(activity.serviceInfo.getsId()));
    }

    @Override
    protected final Object doInBackground(Object... params) {
        response = RemoteApi.getInstance().sendTextInfo(request);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Success triggers no reload here. Only a null response is reported, as a toast.
        if (response == null)
            ToastUtil.getToast(activity, "获取服务失败").show();
    }

    @Override
    protected final void onPreExecute() {
        LocalDialogInfo localDialogInfo = new LocalDialogInfo();
        localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
        localDialogInfo.setType("c2s");
        // The record is filed under the same service id string that was sent in the request.
        localDialogInfo.setServiceid(request.getServerId());
        localDialogInfo.setUid(UserInfo.resume().getPlatformid());
        // The stored message is the Gson JSON of the whole request rather than just the typed
        // text.
        String json = new Gson().toJson(request);
        localDialogInfo.setMsg(json);
        localDialogInfo.save();
    }
}
