/*
 * Subscribes to the event for the static sessionId in the background and keeps the server's
 * response in serviceResponse. On the UI thread it then marks that session read for the current
 * user's platform id. It then shows the response in the activity's web view: a multi-text response
 * opens its first article's URL, and a single-text response loads its content as HTML. A null
 * response only shows a failure toast. The progress view stays visible while the task runs.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfoItem;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.ToastUtil;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class LoadServiceTask2 extends AsyncTask {

    LoadServiceTask2(OpenDialogWebStyleActivity opendialogwebstyleactivity) {
        super();
        activity = opendialogwebstyleactivity;
    }

    private S2CServiceResponseInfo serviceResponse;

    protected final Object doInBackground(Object params[]) {
        RemoteApi.getInstance();
        serviceResponse = RemoteApi
                .subscribeEvent(OpenDialogWebStyleActivity.sessionId);

        return null;
    }

    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);

        DialogInfoDao.getInstance();
        // The session is marked read even when the fetch returned nothing.
        DialogInfoDao.markRead(OpenDialogWebStyleActivity.sessionId, UserInfo
                .resume().getPlatformid());
        if (serviceResponse != null) {
            // Multi-text takes precedence; a single-text part in the same response is then
            // ignored.
            if (serviceResponse.getPassiveMultiText() != null) {
                R2SPassiveMultiTextInfo passiveSingleText = serviceResponse
                        .getPassiveMultiText();
                // An empty article list shows nothing and no toast.
                if (passiveSingleText.getArticles() != null
                        && passiveSingleText.getArticles().size() > 0) {
                    if (!UrlLauncher.openUri(
                            ((R2SPassiveMultiTextInfoItem) passiveSingleText.getArticles().get(0)).getUrl(),
                            activity)) {
                        // The URL with user params appended is stored in pageTitle, which
                        // ReloadClickListener3 loads again after an error.
                        activity.pageTitle = UrlParams.appendUserParams(
                                ((R2SPassiveMultiTextInfoItem) passiveSingleText.getArticles().get(0)).getUrl(),
                                activity.serviceInfo.getsId());

                        // Stopping first cancels any page still loading, so it cannot finish on
                        // top of the new one.
                        activity.webView.stopLoading();
                        activity.webView.loadUrl(activity.pageTitle);
                    }
                }
            } else if (serviceResponse.getPassiveSingleText() != null) {
                activity.webView.stopLoading();
                // The fixed base URL is what relative links in the HTML resolve against. A null
                // MIME type makes WebView treat the data as text/html.
                activity.webView.loadDataWithBaseURL("http://www.baidu.com",
                        serviceResponse.getPassiveSingleText().getContent(),
                        null, "UTF-8", null);
            }
        } else {
            ToastUtil.getToast(activity, "获取服务失败").show();
        }

    }

    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }

    final OpenDialogWebStyleActivity activity;
}
