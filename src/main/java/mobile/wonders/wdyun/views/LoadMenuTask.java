/*
 * Fetches the service's menu buttons from RemoteApi behind a non-cancelable progress dialog and
 * builds one weighted button per top-level entry in parentLayout. With no buttons, or after an
 * exception, it hides the menu icon and menu bar and shows the message input instead. When buttons
 * exist it ends by clicking menuImage.
 */
package mobile.wonders.wdyun.views;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

/**
 * 自动加载菜单
 */
final class LoadMenuTask extends AsyncTask {

    final OpenDialogView view;

    LoadMenuTask(OpenDialogView view) {
        this.view = view;
    }

    private Void loadMenu() {
        try {
            // Any exception, including a null menu in the reply, is only printed, leaving
            // subButtons unchanged for onPostExecute to test.
            this.view.subButtons = RemoteApi.getInstance().getMenuInfo(this.view.serviceInfo.getsId()).getMenu().getButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        return loadMenu();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        // progressDialog is created or reused in onPreExecute, so it exists here.
        this.view.progressDialog.dismiss();
        if (this.view.subButtons == null || this.view.subButtons.size() == 0) {
            LogUtil.e(this.view.tag, "暂无菜单信息");
            this.view.menuImage.setVisibility(View.GONE);
            this.view.menuLayout.setVisibility(View.GONE);
            this.view.sendMsgLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            this.view.menuImage.setVisibility(View.VISIBLE);
            // Each button gets the parent's width split evenly; e.g. 720 pixels and 3 buttons give
            // 240, and integer division drops any remainder.
            int weight = (int) ((this.view.parentLayout.getWidth()) / this.view.subButtons.size());
            for (int i = 0; i < this.view.subButtons.size(); i++) {
                S2CMenuSubButton item = this.view.subButtons.get(i);
                final View buttonView = this.view.createMenuItem(item, weight, i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
                // A weight of 1 for every button shares the row equally.
                lp.weight = 1.0f;
                this.view.parentLayout.addView(buttonView, lp);
            }
            this.view.parentLayout.postInvalidate();
            // Ends by simulating a tap on menuImage, so its listener runs as if the user had
            // tapped it.
            this.view.menuImage.performClick();
        }
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is reused across runs and cannot be cancelled, so the user waits for the
        // menu.
        if (this.view.progressDialog == null)
            this.view.progressDialog = new ProgressDialog(this.view.context);
        this.view.progressDialog.setMessage("获取信息中");
        this.view.progressDialog.setIndeterminate(true);
        this.view.progressDialog.setCancelable(false);
        this.view.progressDialog.show();
    }
}
