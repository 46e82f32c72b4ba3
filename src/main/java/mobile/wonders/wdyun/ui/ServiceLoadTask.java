/*
 * Sends a menu click for the given app and key to the server in the background and shows the reply
 * in AppDialogWebActivity. onPreExecute shows the loading layout, doInBackground keeps the
 * response in a field, and onPostExecute hides the layout and then shows a toast on failure, opens
 * the first article's URL, or renders plain text in the web view.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfoItem;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;
import mobile.wonders.wdyun.util.UrlLauncher;
import mobile.wonders.wdyun.util.UrlParams;

final class ServiceLoadTask extends AsyncTask {
    final AppDialogWebActivity activity;

    /**
     * Set on the background thread and read on the UI thread afterwards; null means no response
     * came back.
     */
    private S2CServiceResponseInfo response;
    private String appId;
    private String key;

    public ServiceLoadTask(AppDialogWebActivity activity, String appId, String key) {
        this.activity = activity;

        // appId and key are fixed at construction; each click needs a new task, since an AsyncTask
        // can run only once.
        this.appId = appId;
        this.key = key;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // The returned instance is discarded; clickAppMenu is called statically.
        RemoteApi.getInstance();
        response = RemoteApi.clickAppMenu(appId, key);

        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.loadingLayout.setVisibility(View.GONE);

        if (response == null) {
            ToastUtil.getToast(activity, "获取服务失败").show();
        } else {
            if (response.getPassiveMultiText() != null) {//图代文
                R2SPassiveMultiTextInfo multiTextInfo = response.getPassiveMultiText();

                // Only the first article is used; if UrlLauncher takes its URL, the web view is
                // not touched.
                if (multiTextInfo.getArticles() != null && multiTextInfo.getArticles().size() > 0 && !UrlLauncher.openUri(((R2SPassiveMultiTextInfoItem) multiTextInfo.getArticles().get(0)).getUrl(), activity)) {
                    activity.currentUrl = UrlParams.appendUserParams(((R2SPassiveMultiTextInfoItem) multiTextInfo.getArticles().get(0)).getUrl(), activity.appInfo.getaId());

                    activity.webView.stopLoading();
                    activity.webView.loadUrl(activity.currentUrl);
                }
            } else if (response.getPassiveSingleText() != null) {//文字
                activity.webView.stopLoading();
                // The text is rendered as HTML under a fixed base URL, against which relative
                // links in the content resolve.
                activity.webView.loadDataWithBaseURL("http://www.baidu.com"/*baseUrl*/, response.getPassiveSingleText().getContent()/*data*/,
                        null/*mime type*/, "UTF-8"/*encoding*/, null/*historyUrl*/);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }
}
