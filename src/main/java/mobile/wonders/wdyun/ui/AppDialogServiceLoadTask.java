/*
 * Background task that subscribes the dialog's app on the server and shows the reply in
 * AppDialogWebActivity. onPreExecute shows the loading layout, doInBackground stores the response
 * in a field, and onPostExecute, back on the UI thread, hides the loading layout and then shows a
 * failure toast, loads the first article's URL, or renders plain text in the web view.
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

final class AppDialogServiceLoadTask extends AsyncTask {
    final AppDialogWebActivity activity;

    /**
     * Written on the background thread and read in onPostExecute; null means the call gave no
     * response.
     */
    private S2CServiceResponseInfo response;

    AppDialogServiceLoadTask(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // The returned instance is discarded; subscribeApp is called statically.
        RemoteApi.getInstance();
        response = RemoteApi.subscribeApp(activity.appId);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.loadingLayout.setVisibility(View.GONE);

        // A response carrying neither multi-text nor single text changes nothing beyond hiding the
        // loading layout.
        if (response == null) {
            ToastUtil.getToast(activity, "获取服务失败").show();
        } else {
            if (response.getPassiveMultiText() != null) {//图代文
                R2SPassiveMultiTextInfo multiTextInfo = response.getPassiveMultiText();

                // Only the first article is used; if UrlLauncher handles its URL, the web view is
                // left as it is.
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
