/*
 * Fetches the app's menu buttons in the background under a modal progress dialog, then builds one
 * equal-width item per button in parentLayout. If no buttons are found, it falls back to text
 * input. The buttons are stored in activity.subButtons, where the activity's helpers read them,
 * and the progressDialog is created once and reused across runs.
 */
package mobile.wonders.wdyun.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

final class AppDialogLoadMenuTask extends AsyncTask {
    final AppDialogActivity activity;
    private boolean loadFailed;

    AppDialogLoadMenuTask(AppDialogActivity appDialogActivity) {
        super();
        this.activity = appDialogActivity;
    }

    private final Void loadMenu() {
        try {
            // Any exception in this call chain, including a null at any step, is caught.
            // subButtons then keeps its previous value and loadFailed is set.
            activity.subButtons = RemoteApi.getInstance().getAppMenuInfo(activity.appInfo.getaId()).getMenu().getButton();
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed = true;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadMenu();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        activity.progressDialog.dismiss();
        // The failure toast is independent of the branch below, so earlier buttons still held in
        // subButtons are laid out again.
        if (loadFailed) {
            Toast.makeText(activity, "获取菜单信息失败", Toast.LENGTH_SHORT).show();
        }
        // The size check also keeps the width division below from dividing by zero.
        if (activity.subButtons != null && activity.subButtons.size() != 0) {
            activity.menuIcon.setVisibility(View.VISIBLE);
            // Example: a parent 720 px wide with 3 buttons gives each item a width of 240.
            int width = activity.parentLayout.getWidth() / activity.subButtons.size();
            for (int i = 0; i < activity.subButtons.size(); ++i) {
                View childView = AppDialogActivity.createMenuItem(activity, activity.subButtons.get(i), width, i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Equal weight with WRAP_CONTENT width makes the LinearLayout share the row evenly
                // among the items.
                params.weight = 1.0F;
                activity.parentLayout.addView(childView, params);
            }
            activity.parentLayout.postInvalidate();
            // Fires the menu icon's own click listener once the items are in place.
            activity.menuIcon.performClick();
        } else {
            LogUtil.e(activity.tag, "暂无菜单信息");
            // With no menu, the menu icon and panel are hidden and the text input bar is shown
            // instead.
            activity.menuIcon.setVisibility(View.GONE);
            activity.menuLayout.setVisibility(View.GONE);
            activity.sendMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setMessage("获取信息中");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
