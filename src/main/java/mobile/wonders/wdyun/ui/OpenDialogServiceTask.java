/*
 * Sends a menu click for the web-style dialog to the server through clickMenu(appId, securityId,
 * serverId), then shows the reply in the activity's web view. progressBody stays visible from
 * onPreExecute to onPostExecute. The session's stored messages are marked read after every run,
 * whether or not the call succeeded.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class OpenDialogServiceTask extends AsyncTask {
    final OpenDialogWebStyleActivity activity;
    private S2CServiceResponseInfo response;
    private String serverId;
    private String appId;
    private String securityId;

    public OpenDialogServiceTask(OpenDialogWebStyleActivity openDialogactivity, final String appId, String securityId, String serverId) {
        super();
        this.activity = openDialogactivity;
        this.appId = appId;
        this.securityId = securityId;
        this.serverId = serverId;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The reply is kept in a field because onPostExecute reads it there rather than from the
        // result parameter.
        response = RemoteApi.getInstance().clickMenu(appId, securityId, serverId);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.progressBody.setVisibility(View.GONE);
        //让其全部消息全部设置为已读
        DialogInfoDao.getInstance().markRead(OpenDialogWebStyleActivity.sessionId, UserInfo.resume().getPlatformid());
        if (response != null) {
            if(response.getPassiveMultiText() != null){
                R2SPassiveMultiTextInfo multiTextInfo = response.getPassiveMultiText();
                //当返回结果为数组时，自动跳转到第一条
                if(multiTextInfo.getArticles() != null && multiTextInfo.getArticles().size() > 0){
                    // A multi-text reply opens only the first article. An empty or null article
                    // list leaves the page unchanged.
                    if(!UrlLauncher.openUri(multiTextInfo.getArticles().get(0).getUrl(), activity)){
                        // If UrlLauncher does not take the URL, the user parameters for the
                        // service id are appended to it, and the resulting URL is kept in
                        // pageTitle and loaded.
                        activity.pageTitle = UrlParams.appendUserParams(multiTextInfo.getArticles().get(0).getUrl(), activity.serviceInfo.getsId());
                        activity.webView.stopLoading();
                        activity.webView.loadUrl(activity.pageTitle);
                    }
                }
            }else if(response.getPassiveSingleText() != null){
                // A single-text reply is shown as inline HTML content, and a reply with neither
                // kind changes nothing.
                activity.webView.stopLoading();
                activity.webView.loadDataWithBaseURL("http://www.baidu.com",
                        response.getPassiveSingleText().getContent(), null, "UTF-8", null);
            }
        } else {
            ToastUtil.getToast(activity, "获取服务失败").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }


}
