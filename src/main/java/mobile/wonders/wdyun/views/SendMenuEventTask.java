/*
 * Reports a menu click to the server through RemoteApi.clickMenu with the service id, timestamp
 * and menu key, showing progressLayout while it runs. On a non-null reply it reloads the chat
 * history with a new LoadHistoryTask. On a null reply it shows a failure toast.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;
import android.view.View;

import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * 菜单项请求
 */
final class SendMenuEventTask extends AsyncTask {

    final OpenDialogView view;
    private S2CServiceResponseInfo response;
    private String serverId;
    private String timestamp;
    private String menuKey;

    public SendMenuEventTask(OpenDialogView view, String serverId, String timestamp, String menuKey) {
        this.view = view;
        this.serverId = serverId;
        this.timestamp = timestamp;
        this.menuKey = menuKey;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        // The response is kept in a field only to test for null in onPostExecute.
        response = RemoteApi.getInstance().clickMenu(serverId, timestamp, menuKey);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // progressLayout is hidden before the result is checked, so it goes away on failure too.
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
