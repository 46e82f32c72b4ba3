/*
 * Sends a typed message for the current app through RemoteApi.sendAppText. The user's message is
 * saved locally and shown before the network call, and the list is reloaded from the local store
 * again once the server answers. activity.appInfo must be non-null when the task is built and when
 * it runs.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

final class AppDialogSendMessageTask extends AsyncTask {
    final AppDialogActivity activity;
    private S2CServiceResponseInfo response;
    private C2STextInfo request = null;
    private String message;

    public AppDialogSendMessageTask(AppDialogActivity appDialogActivity, String message) {
        super();
        this.activity = appDialogActivity;
        this.message = message;
        // A C2STextInfo is filled with the time, device id, text and app id when the task is
        // built, while the send below passes the app id and message directly.
        request = new C2STextInfo();
        request.setCreatetime(String.valueOf(System.currentTimeMillis()));
        request.setDeviceId(UserInfo.resume().getPlatformid());
        request.setMsg(message);
        request.setServerId(activity.appInfo.getaId());
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs off the UI thread; a null response signals failure to onPostExecute.
        response = RemoteApi.getInstance().sendAppText(activity.appInfo.getaId(), message);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // On failure only a toast appears, and the local copy saved in onPreExecute stays in the
        // list.
        if (response == null)
            ToastUtil.getToast(activity, "获取服务失败").show();
        else
            new AppDialogLoadMessagesTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected final void onPreExecute() {
        // Saved on the UI thread before sending, so the message is stored even if the send fails.
        // It holds the raw text, under the app id like the reply.
        LocalDialogInfo localDialogInfo = new LocalDialogInfo();
        // The record id is the current time in milliseconds as a string, so two messages saved in
        // the same millisecond would share an id.
        localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
        localDialogInfo.setType("c2s");
        localDialogInfo.setServiceid(activity.appInfo.getaId());
        localDialogInfo.setUid(UserInfo.resume().getPlatformid());
        localDialogInfo.setMsg(message);
        localDialogInfo.save();
        // Reloading right after the save shows the user's own message before the server replies.
        new AppDialogLoadMessagesTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
