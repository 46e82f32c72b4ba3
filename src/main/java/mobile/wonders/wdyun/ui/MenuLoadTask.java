/*
 * Fetches the app's menu in the background and builds the menu bar from it on the UI thread.
 * onPreExecute shows a modal progress dialog, doInBackground stores the top-level buttons in
 * activity.subButtons, and onPostExecute dismisses the dialog, adds one equal-weight view per
 * button to parentLayout and finally clicks the menu toggle.
 */
package mobile.wonders.wdyun.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

final class MenuLoadTask extends AsyncTask {
    final AppDialogWebActivity activity;

    private MenuLoadTask(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to the private constructor; the byte argument has no effect.
     */
    MenuLoadTask(AppDialogWebActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Any exception, including a null anywhere in the response chain, is printed and leaves
     * subButtons unchanged.
     */
    private Void loadMenu() {
        try {
            RemoteApi.getInstance();
            activity.subButtons = RemoteApi.getAppMenuInfo(activity.appInfo.getaId()).getMenu().getButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadMenu();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Dismissed before anything else, so the dialog closes on both the empty and the filled
        // path.
        activity.progressDialog.dismiss();

        // A null or empty menu hides both the menu toggle and the menu bar.
        if (activity.subButtons == null || activity.subButtons.size() == 0) {
            LogUtil.e(activity.tag, "暂无菜单信息");

            activity.menuIcon.setVisibility(View.GONE);
            activity.menuLayout.setVisibility(View.GONE);

            return;
        }

        activity.menuIcon.setVisibility(View.VISIBLE);

        // Each button gets an equal share of the bar: 1080 px across 3 buttons gives 360 each, and
        // integer division drops any remainder.
        int width = activity.parentLayout.getWidth() / activity.subButtons.size();

        for (int i = 0; i < activity.subButtons.size(); i++) {
            S2CMenuSubButton button = (S2CMenuSubButton) activity.subButtons.get(i);

            View buttonView = AppDialogWebActivity.createMenuItem(activity, button, width, i);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every item spreads any width left over evenly across the buttons.
            buttonParams.weight = 1;

            activity.parentLayout.addView(buttonView, buttonParams);
        }

        activity.parentLayout.postInvalidate();

        // Clicking the menu toggle after the buttons are added runs its listener as if the user
        // had tapped it.
        activity.menuIcon.performClick();
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created once and reused on later loads; it cannot be cancelled, so it
        // stays up until onPostExecute dismisses it.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setMessage("获取信息中");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
