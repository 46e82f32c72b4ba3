/*
 * Requests the subscription response for the view's userName on a worker thread while the
 * progressBody spinner shows, then displays the result in the web view. A multi-text reply with
 * articles loads the first article's URL with user parameters appended. Otherwise a single-text
 * reply is rendered from its content, and a null reply shows a failure toast. InitTask starts it
 * to load the first page.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfoItem;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;
import mobile.wonders.wdyun.util.UrlParams;

final class PassiveTextLoadTask extends AsyncTask {
    final OpenDialogWebView dialogView;

    PassiveTextLoadTask(OpenDialogWebView paramOpenDialogWebView)
    {
        this.dialogView = paramOpenDialogWebView;
    }

    private S2CServiceResponseInfo response;

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        RemoteApi.getInstance();
        this.response = RemoteApi.subscribeEvent(this.dialogView.userName);
        return null;
    }

    protected final void onPostExecute(Object paramObject)
    {
        // The spinner is hidden before any branch, so it also goes away when the request fails.
        this.dialogView.progressBody.setVisibility(View.GONE);
        if (this.response != null)
        {
            // A multi-text part takes priority over a single-text part; a multi-text reply with no
            // articles leaves the web view unchanged.
            if (this.response.getPassiveMultiText() != null)
            {
                R2SPassiveMultiTextInfo multiText = this.response.getPassiveMultiText();
                if ((multiText.getArticles() != null) && (multiText.getArticles().size() > 0)) {
                    // Only the first article is shown, and its URL gets parameters for
                    // serviceInfo's service id, so serviceInfo must already be set.
                    this.dialogView.currentUrl = UrlParams.appendUserParams(((R2SPassiveMultiTextInfoItem)multiText.getArticles().get(0)).getUrl(), this.dialogView.serviceInfo.getsId());
                    this.dialogView.webView.stopLoading();
                    this.dialogView.webView.loadUrl(this.dialogView.currentUrl);
                }
            }else {
                if ( this.response.getPassiveSingleText() != null) {
                    this.dialogView.webView.stopLoading();
                    // Loading is stopped first so the new content replaces any page still in
                    // progress; the content is loaded with a fixed base URL, UTF-8 encoding and a
                    // null MIME type.
                    this.dialogView.webView.loadDataWithBaseURL("http://www.baidu.com",this.response.getPassiveSingleText().getContent(), null, "UTF-8", null);
                }
            }
        } else {
            ToastUtil.getToast(this.dialogView.context, "获取服务失败").show();
        }
    }

    protected final void onPreExecute()
    {
        this.dialogView.progressBody.setVisibility(View.VISIBLE);
    }
}
