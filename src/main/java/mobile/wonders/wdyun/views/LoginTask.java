/*
 * Registers with the remote service on a worker thread while a progress dialog is shown that can't
 * be dismissed by touching outside it. On success the returned user is saved as the current user
 * and the dialog view's initViews runs with the activity, which starts the rest of the setup
 * chain. On failure only a toast appears. The activity passed in hosts both the dialog and the
 * toast.
 */
package mobile.wonders.wdyun.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;

final class LoginTask extends AsyncTask {
    private UserInfo user = null;
    private ProgressDialog progressDialog;
    final OpenDialogWebView dialogView;

    public LoginTask(OpenDialogWebView paramOpenDialogWebView, String appId, String userName, String password, Activity activity)
    {
        this.dialogView = paramOpenDialogWebView;
        this.appId = appId;
        this.userName = userName;
        this.password = password;
        this.activity = activity;
    }

    private String appId;
    private String userName;
    private String password;
    private Activity activity;

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        RemoteApi.getInstance();
        // Only the app id and the userName argument are sent; a null result selects the toast
        // branch in onPostExecute.
        this.user = RemoteApi.registerByChannel(this.appId, this.userName);
        return null;
    }

    protected final void onPostExecute(Object paramObject)
    {
        try
        {
            // Exceptions from dismiss are swallowed so that a dialog whose window is already gone
            // doesn't stop the result handling below.
            this.progressDialog.dismiss();
        } catch (Exception localException) {
        }
        if (this.user != null)
        {
            // initViews gets the activity as its context, so the whole inflated layout is built
            // from it.
            this.user.saveAsCurrentUser();
            this.dialogView.initViews(this.activity);

        }else {
            ToastUtil.getToast(this.activity, "服务校验出错，无法启动服务").show();
        }
    }

    protected final void onPreExecute()
    {
        // Each task instance starts with no dialog, so this creates one bound to the activity.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
        } else
            try {
                this.progressDialog.dismiss();
            }catch (Exception localException){
            }
        this.progressDialog.setMessage("努力加载中..");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }
}
