/*
 * Fetches the service configuration for the dialog view, then switches its bottom bar to match the
 * result. On a worker thread it initialises the channel API with the view's app id and key and
 * stores the service detail for the view's userName in serviceInfo. On the UI thread, a non-null
 * serviceInfo leads to web view setup, the progress animation and a MenuLoadTask, with the menu
 * layout showing. Otherwise only the refresh layout is shown. It must run after initViews has
 * bound the layouts it toggles.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class ApiInitTask extends AsyncTask {
    final OpenDialogWebView dialogView;

    ApiInitTask(OpenDialogWebView paramOpenDialogWebView)
    {
        this.dialogView = paramOpenDialogWebView;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        // With a null userName nothing is fetched, so serviceInfo keeps its earlier value (null on
        // a first run) and onPostExecute takes the refresh branch.
        if (this.dialogView.userName != null) {
            if (this.dialogView.appKey != null) {
                ChannelApi.init(this.dialogView.appId, this.dialogView.appKey);
                this.dialogView.serviceInfo = ChannelApi.getServiceDetail(this.dialogView.userName, this.dialogView.appId, this.dialogView.appKey);
            } else {
                LogUtil.e("OPENAPI", "appkey缺失！");
            }
        }
        return null;

    }

    protected final void onPostExecute(Object paramObject)
    {
        if (this.dialogView.serviceInfo != null) {

            //初始化视图
            this.dialogView.initWebView();
            this.dialogView.startProgressAnimation();
            new MenuLoadTask(this.dialogView).execute();
            this.dialogView.sendMsgLayout.setVisibility(View.GONE);
            this.dialogView.menuLayout.setVisibility(View.VISIBLE);
            this.dialogView.refreshLayout.setVisibility(View.GONE);
        }
        else {

            // Every case without service detail, including a missing app key, ends here, so the
            // refresh layout is exposed for a retry.
            this.dialogView.sendMsgLayout.setVisibility(View.GONE);
            this.dialogView.menuLayout.setVisibility(View.GONE);
            this.dialogView.refreshLayout.setVisibility(View.VISIBLE);

        }
    }
}
