/*
 * Starts the chat view in the background. It initialises ChannelApi with the view's url and
 * sourceName and fetches serviceInfo for the title. Back on the UI thread, a set serviceInfo wires
 * the listeners, starts the progress animation and loads the menu. A null serviceInfo shows only
 * the refresh layout.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;
import android.view.View;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.util.LogUtil;

final class InitOpenApiTask extends AsyncTask {

    final OpenDialogView view;

    InitOpenApiTask(OpenDialogView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        // With a null title or sourceName nothing is fetched, so serviceInfo keeps whatever value
        // it had and onPostExecute decides on that.
        if (this.view.title != null) {
            if (this.view.sourceName != null) {
                ChannelApi.init(this.view.url, this.view.sourceName);
                this.view.serviceInfo = ChannelApi.getServiceDetail(this.view.title, this.view.url, this.view.sourceName);
            } else {
                LogUtil.e("OPENAPI", "appkey缺失！");
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.view.serviceInfo != null) {// 建立连接成功后，聊天窗口展开
            this.view.initListeners();
            this.view.startProgressAnimation();

            // LoadMenuTask reads serviceInfo's id, so it is started only once serviceInfo is set.
            LoadMenuTask loadMenuTask = new LoadMenuTask(this.view);
            loadMenuTask.execute();

            // Success shows the menu bar first; LoadMenuTask later switches to the input bar if
            // the service has no menu.
            this.view.sendMsgLayout.setVisibility(View.GONE);
            this.view.menuLayout.setVisibility(View.VISIBLE);
            this.view.refreshLayout.setVisibility(View.GONE);
        } else {
            this.view.sendMsgLayout.setVisibility(View.GONE);
            this.view.menuLayout.setVisibility(View.GONE);
            this.view.refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
