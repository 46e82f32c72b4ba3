/*
 * Fetches the service's top-level menu buttons on a worker thread while a progress dialog held by
 * the dialog view is shown, then builds one equally weighted item per button in parentLayout. Each
 * item carries its button as tag, its list index as id and a MenuItemClickListener; items with sub
 * buttons get a submenu icon background. With no buttons, the menu toggle, the menu layout and the
 * input layout are all hidden. It needs serviceInfo to be set, which ApiInitTask does before
 * starting it.
 */
package mobile.wonders.wdyun.views;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;

final class MenuLoadTask extends AsyncTask {
    final OpenDialogWebView dialogView;

    MenuLoadTask(OpenDialogWebView paramOpenDialogWebView)
    {
        this.dialogView = paramOpenDialogWebView;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        try
        {
            RemoteApi.getInstance();
            // An exception from the fetch or the chained getters is printed and leaves menuButtons
            // at its earlier value, which starts as an empty list.
            this.dialogView.menuButtons = RemoteApi.getMenuInfo(this.dialogView.serviceInfo.getsId()).getMenu().getButton();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return null;
    }

    protected final void onPostExecute(Object paramObject)
    {
        super.onPostExecute((Void)paramObject);
        // The dialog shown in onPreExecute is dismissed before either branch runs.
        this.dialogView.progressDialog.dismiss();
        // A null list and an empty list are treated the same: no items are built.
        if ((this.dialogView.menuButtons == null) || (this.dialogView.menuButtons.size() == 0))
        {
            LogUtil.e(this.dialogView.logTag, "暂无菜单信息");
            this.dialogView.menuImage.setVisibility(View.GONE);
            this.dialogView.menuLayout.setVisibility(View.GONE);
            this.dialogView.sendMsgLayout.setVisibility(View.GONE);

        }else {
            this.dialogView.menuImage.setVisibility(View.VISIBLE);

            // Integer division; for example a 1080-pixel parent with 3 buttons gives 360. This
            // value goes to each listener's constructor, while the items' actual widths come from
            // the equal weights below.
            int averageWidth = this.dialogView.parentLayout.getWidth() / this.dialogView.menuButtons.size();
            for (int i = 0; i < this.dialogView.menuButtons.size(); i++)
            {
                S2CMenuSubButton menuInfo = (S2CMenuSubButton)this.dialogView.menuButtons.get(i);

                RelativeLayout view = (RelativeLayout) this.dialogView.inflater.inflate(ResourceHelper.getResourceId(this.dialogView.getContext(), "item_menu", "layout"), null);
                TextView textView = (TextView)view.findViewById(ResourceHelper.getResourceId(this.dialogView.getContext(), "title", "id"));

                if ((menuInfo.getSub_button() != null) && (menuInfo.getSub_button().size() > 0)) {
                    // Below SDK level 16 setBackgroundResource is used, because View.setBackground
                    // only exists from API 16.
                    if (Integer.parseInt(Build.VERSION.SDK) < 16) {
                        textView.setBackgroundResource(ResourceHelper.getResourceId(this.dialogView.getContext(), "icon_menu_sublist", "drawable"));
                    } else {
                        textView.setBackground(this.dialogView.getResources().getDrawable(ResourceHelper.getResourceId(this.dialogView.getContext(), "icon_menu_sublist", "drawable")));
                    }
                }else {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }

                // The index doubles as the view id that MenuItemClickListener compares with the
                // cover's tag to detect a second tap on the same item.
                view.setId(i);
                textView.setText(menuInfo.getName());
                view.setTag(menuInfo);
                view.setOnClickListener(new MenuItemClickListener(this.dialogView, averageWidth));
                // Width WRAP_CONTENT with weight 1 makes the horizontal layout share its space
                // equally among the items.
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -1);
                localLayoutParams.weight = 1.0F;
                this.dialogView.parentLayout.addView(view, localLayoutParams);
            }
            this.dialogView.parentLayout.postInvalidate();
            // Taps the menu toggle from code once all the items exist, so its listener runs
            // against the built menu.
            this.dialogView.menuImage.performClick();
        }

    }

    protected final void onPreExecute()
    {
        // The dialog is created on the first load and reused by later ones; setCancelable(false)
        // keeps the back key from closing it while the fetch runs.
        if (this.dialogView.progressDialog == null) {
            this.dialogView.progressDialog = new ProgressDialog(this.dialogView.getContext());
        }
        this.dialogView.progressDialog.setMessage("获取信息中");
        this.dialogView.progressDialog.setIndeterminate(true);
        this.dialogView.progressDialog.setCancelable(false);
        this.dialogView.progressDialog.show();
    }
}
