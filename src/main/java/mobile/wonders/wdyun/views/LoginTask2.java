/*
 * Registers the user through RemoteApi with the given app key and secret while a progress dialog
 * shows. On success it saves the returned user as current and calls initView on the view with the
 * activity; on a null user it shows an error toast.
 */
package mobile.wonders.wdyun.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * 注册api账户
 */
final class LoginTask2 extends AsyncTask {

    private UserInfo user = null;
    final OpenDialogView view;
    private String appKey;
    private String appSecret;
    private Activity activity;
    private ProgressDialog dialog;

    public LoginTask2(OpenDialogView view, String appKey, String appSecret, Activity activity) {
        this.view = view;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        // A null user here is treated as failure in onPostExecute.
        this.user = RemoteApi.getInstance().registerByChannel(this.appKey, this.appSecret);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            // Any exception from dismiss is swallowed so the result is still handled.
            dialog.dismiss();
        } catch (Exception ex) {
        }
        if (this.user != null) {
            this.user.saveAsCurrentUser();
            this.view.initView((Context) this.activity);
        } else {
            ToastUtil.getToast(this.activity, "服务校验出错，无法启动服务").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (dialog == null) {
            dialog = new ProgressDialog(this.activity);
        } else {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
        // The dialog belongs to the activity and cannot be dismissed by touching outside it.
        dialog.setMessage("努力加载中..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
