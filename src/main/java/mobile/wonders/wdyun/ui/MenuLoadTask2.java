/*
 * Fetches the service's menu buttons in the background into activity.menuButtons. It then adds one
 * equal-weight item per button to llParent and simulates a tap on imgMenu. With no buttons, it
 * hides the menu toggle and menu bar and shows the text input bar instead. The progress indicator
 * is visible while the fetch runs.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;

final class MenuLoadTask2  extends AsyncTask<Object, Void, Object> {

    final OpenDialogActivity activity;

    MenuLoadTask2(OpenDialogActivity activity){
        this.activity =activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Any exception from the fetch, including a null anywhere in the call chain, is caught and
        // printed, and menuButtons is left as it was.
        try {
            activity.menuButtons = RemoteApi.getInstance().getMenuInfo(activity.serviceInfo.getsId()).getMenu().getButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.progressBody.setVisibility(View.GONE);
        if (activity.menuButtons != null && activity.menuButtons.size() != 0) {
            activity.imgMenu.setVisibility(View.VISIBLE);
            // Each item gets an equal share of llParent's current width; 900px with 3 buttons
            // gives 300px, and integer division drops any remainder.
            int parentWidth = activity.llParent.getWidth() / activity.menuButtons.size();
            for (int i = 0; i < activity.menuButtons.size(); i++) {
                S2CMenuSubButton b = (S2CMenuSubButton) activity.menuButtons.get(i);
                View button = activity.createMenuItem(b, parentWidth, i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                // Weight 1 on every item makes the LinearLayout share spare width equally among
                // them.
                params.weight = 1.0f;
                activity.llParent.addView(button, params);
            }
            activity.llParent.postInvalidate();
            // 加载菜单后模拟点击菜单按钮
            activity.imgMenu.performClick();
        } else {
            // An empty or missing menu leaves text input as the only way to interact.
            LogUtil.e(activity.appTag, "暂无菜单信息");
            activity.imgMenu.setVisibility(View.GONE);
            activity.llMenu.setVisibility(View.GONE);
            activity.llSendMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBody.setVisibility(View.VISIBLE);
    }
}
