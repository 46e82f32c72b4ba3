/*
 * Subscribes to the service named by the view's title through RemoteApi while progressLayout is
 * shown. A non-null reply starts LoadHistoryTask; otherwise a failure toast appears.
 * LoadHistoryTask starts this task only on an empty history with firstLayout set, and clears that
 * flag first, which keeps the two from looping.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

final class ServiceLoadTask extends AsyncTask {

    final OpenDialogView view;
    private S2CServiceResponseInfo response;

    ServiceLoadTask(OpenDialogView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        response = RemoteApi.getInstance().subscribeEvent(this.view.title);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.view.progressLayout.setVisibility(View.GONE);
        if (response != null) {
            LoadHistoryTask loadHistoryTask = new LoadHistoryTask(this.view);
            loadHistoryTask.execute();
        } else {
            ToastUtil.getToast(this.view.context, "获取服务失败").show();
        }
    }

    @Override
    protected final void onPreExecute() {
        this.view.progressLayout.setVisibility(View.VISIBLE);
    }

}
