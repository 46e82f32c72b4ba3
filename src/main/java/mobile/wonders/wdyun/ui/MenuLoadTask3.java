/*
 * Fetches the menu buttons for the activity's service id in the background and stores them in
 * activity.menuButtons. On the UI thread it hides the menu controls when there are none. Otherwise
 * it adds one item per button to llParent and finally simulates a tap on imgMenu.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

final class MenuLoadTask3 extends AsyncTask {

    private MenuLoadTask3(OpenDialogWebStyleActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    MenuLoadTask3(OpenDialogWebStyleActivity activity, byte marker) {
        this(activity);
    }

    private Void loadMenuButtons() {
        try {
            RemoteApi.getInstance();
            activity.menuButtons = RemoteApi
                    .getMenuInfo(activity.serviceInfo.getsId()).getMenu().getButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object params[]) {
        return loadMenuButtons();
    }

    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);

        if (activity.menuButtons == null || activity.menuButtons.size() == 0) {
            LogUtil.e(activity.appTag, "暂无菜单信息");
            activity.imgMenu.setVisibility(View.GONE);
            activity.llMenu.setVisibility(View.GONE);
            activity.llSendMsg.setVisibility(View.GONE);
        } else {
            activity.imgMenu.setVisibility(View.VISIBLE);
            // Each item gets an equal integer share of the bar. For example, a width of 1080 with
            // 3 buttons gives 360. If llParent has not been laid out yet, the width is 0.
            int width = activity.llParent.getWidth() / activity.menuButtons.size();
            for(int i=0;i< activity.menuButtons.size();i++) {
                View view = activity.createMenuItem(
                        (S2CMenuSubButton) activity.menuButtons.get(i), width, i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 on every item splits any leftover space evenly among them.
                params.weight = 1;
                activity.llParent.addView(view, params);
            }
            activity.llParent.postInvalidate();
            // The simulated tap runs whatever listener imgMenu has, after the items are in place.
            activity.imgMenu.performClick();
        }
    }

    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }

    final OpenDialogWebStyleActivity activity;

}
