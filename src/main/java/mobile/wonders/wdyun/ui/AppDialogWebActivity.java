/*
 * Shows an app's dialog as a web page instead of a message list. onCreate hides the text input and
 * menu icon, binds the views, wires refresh and back, starts the spinner animations and queues
 * AppInfoLoadTask on a single-thread executor. initWebView configures the WebView and its
 * listeners and queues AppDialogServiceLoadTask on that same executor. showLoading and showAlert
 * switch between the loading and error panels. The back key walks the WebView history before
 * closing, and onStop and onDestroy dismiss the progress dialog and shut the executor down.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBAppInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.util.ResourceHelper;

public class AppDialogWebActivity extends Activity {
    ImageView menuIcon, keyboardIcon, serviceDescriptionIcon;
    LinearLayout subMenuView, menuLayout, progressLayout, parentLayout, refreshLayout, alertLayout;
    TextView appNameText;
    private LinearLayout sendMsgLayout;
    private ImageView backButton;
    RelativeLayout coverView, coverFirstChild;
    DBAppInfo appInfo;
    String channelId;
    /**
     * These fields are public, so classes outside this package can read or set them; nothing in
     * this class assigns them.
     */
    public String currentUrl, cookies;
    List<S2CMenuSubButton> subButtons = new ArrayList<S2CMenuSubButton>();
    String tag = "APP_DIALOG_WEB";
    int maxItems = 10;
    boolean showMenu = true;
    WebView webView;
    LinearLayout loadingLayout;
    TextView progressText;
    ProgressDialog progressDialog;
    /**
     * One single-thread executor runs both AppInfoLoadTask and AppDialogServiceLoadTask, so they
     * never run at the same time. The data task starts only after the info task finishes.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    String appId;

    /**
     * showMenu starts true, and this is the only place in the class that changes it.
     */
    static void disableShowMenu(AppDialogWebActivity activity) {
        activity.showMenu = false;
    }

    static View createSubMenuItem(AppDialogWebActivity activity, S2CMenuSubButton button) {
        // Each sub item is a parentless view, because inflate is given a null root.
        LinearLayout itemLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(activity, "view_submenu", "layout"), null);
        ((TextView) itemLayout.findViewById(ResourceHelper.getResourceId(activity, "subtitle", "id")))
                .setText(button.getName());
        // The button is kept as the view's tag so a handler that receives the clicked view can
        // read it back.
        itemLayout.setTag(button);
        // Sub items here use AppDialogMenuClickListener, not the AppDialogMenuClickListener2 used
        // by AppDialogActivity.
        itemLayout.setOnClickListener(new AppDialogMenuClickListener(activity));
        return itemLayout;
    }

    // Menu entries with sub buttons get the sub list icon as background.
    static View createMenuItem(AppDialogWebActivity activity, S2CMenuSubButton button, int index, int viewId) {
        RelativeLayout itemLayout = (RelativeLayout) activity.getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(activity, "item_menu", "layout"), null);
        TextView titleView = (TextView) itemLayout.findViewById(ResourceHelper.getResourceId(activity, "title", "id"));
        if (button.getSub_button() != null && button.getSub_button().size() > 0) {
            // The SDK string is parsed to an API level; setBackground only exists from 16, so for
            // example "15" falls back to setBackgroundResource.
            if (Integer.parseInt(Build.VERSION.SDK) < 16) {
                titleView.setBackgroundResource(ResourceHelper.getResourceId(activity, "icon_menu_sublist", "drawable"));
            } else {
                titleView.setBackground(activity.getResources()
                        .getDrawable(ResourceHelper.getResourceId(activity, "icon_menu_sublist", "drawable")));
            }
        } else {
            // Colour 0 is fully transparent, so entries without sub buttons get no background.
            titleView.setBackgroundColor(0);
        }
        itemLayout.setId(viewId);
        titleView.setText(button.getName());
        itemLayout.setTag(button);
        // MenuButtonClickListener is given the entry's index along with the activity.
        itemLayout.setOnClickListener(new MenuButtonClickListener(activity, index));
        return itemLayout;
    }

    final void startProgressAnimation(){
        // Two spinners, imgProgress and progressImg, each get their own Animation instance loaded
        // from the same resource.
        ImageView imageView2 = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgProgress", "id"));
        Animation operatingAnim2 = AnimationUtils.loadAnimation(AppDialogWebActivity.this, ResourceHelper.getResourceId(this, "animation_customdialog", "anim"));
        imageView2.startAnimation(operatingAnim2);

        ImageView imageView3 = (ImageView) findViewById(ResourceHelper.getResourceId(this, "progressImg", "id"));
        Animation operatingAnim3 = AnimationUtils.loadAnimation(AppDialogWebActivity.this, ResourceHelper.getResourceId(this, "animation_customdialog", "anim"));
        imageView3.startAnimation(operatingAnim3);
    }

    // Sets up the web view and listeners once the app info is loaded, then loads the dialog data.
    static void initWebView(AppDialogWebActivity activity) {
        // This lets page scripts open new windows through window.open without a user gesture.
        activity.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity.webView.canGoBackOrForward(10);
        activity.webView.setWebViewClient(new DialogWebViewClient(activity));
        activity.webView.setWebChromeClient(new DialogChromeClient(activity));
        // The alert panel starts hidden here; once showAlert reveals it, a tap goes to
        // RetryClickListener2.
        activity.alertLayout.setOnClickListener(new RetryClickListener2(activity));
        activity.alertLayout.setVisibility(View.GONE);
        activity.appNameText.setText(activity.appInfo.getAppName());
        activity.serviceDescriptionIcon.setOnClickListener(new AppDialogOpenDetailListener(activity));
        activity.coverFirstChild.setOnClickListener(new AppDialogToggleListener(activity));
        // The keyboard toggle is hidden, matching the message bar that onCreate hides.
        activity.keyboardIcon.setVisibility(View.GONE);
        // After onDestroy has called shutdown, the executor would reject a new task with
        // RejectedExecutionException, so this check skips queuing on a closed executor.
        if (!activity.executor.isShutdown()) {
            new AppDialogServiceLoadTask(activity).executeOnExecutor(activity.executor);
        }
    }

    static void showLoading(AppDialogWebActivity activity) {
        // After showLoading, the alert panel is gone and the loading panel is visible; showAlert
        // leaves the reverse. Through these two methods, the panels are never shown together.
        if (activity.alertLayout.getVisibility() == View.VISIBLE) {
            activity.alertLayout.setVisibility(View.GONE);
        }
        if (activity.loadingLayout.getVisibility() != View.VISIBLE) {
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    static void showAlert(AppDialogWebActivity activity) {
        if (activity.alertLayout.getVisibility() != View.VISIBLE) {
            activity.alertLayout.setVisibility(View.VISIBLE);
        }
        if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
            activity.loadingLayout.setVisibility(View.GONE);
        }
    }

    static void hideCoverView(AppDialogWebActivity activity) {
        activity.coverView.setVisibility(View.GONE);
    }

    // Returns the cached sub menu container, emptied of its previous items.
    static LinearLayout getSubMenuContainer(AppDialogWebActivity activity) {
        // The container is inflated once on the first call and reused by later calls.
        if (activity.subMenuView == null) {
            activity.subMenuView = (LinearLayout) activity.getLayoutInflater()
                    .inflate(ResourceHelper.getResourceId(activity, "view_submenu", "layout"), null);
        }
        LinearLayout subMenu = (LinearLayout) activity.subMenuView.findViewById(ResourceHelper.getResourceId(activity, "subMenu", "id"));
        // Old items are removed so each caller rebuilds the list without duplicates.
        subMenu.removeAllViews();
        return subMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_opendialogwebstyleactivity", "layout"));
        refreshLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llRefresh", "id"));
        serviceDescriptionIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
        backButton = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        appNameText = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        sendMsgLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llsendMsg", "id"));
        // The text message bar is hidden for the whole life of this screen.
        sendMsgLayout.setVisibility(View.GONE);
        menuIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgMenu", "id"));
        menuIcon.setVisibility(View.GONE);
        menuLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llMenu", "id"));
        keyboardIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgKeyboard", "id"));
        parentLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llParent", "id"));
        coverView = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverview", "id"));
        coverFirstChild = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverviewfirstchild", "id"));
        progressLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "progressBody", "id"));
        webView = (WebView) findViewById(ResourceHelper.getResourceId(this, "webViewMain", "id"));
        loadingLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "layoutProgress", "id"));
        alertLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "layoutAlert", "id"));
        progressText = (TextView) findViewById(ResourceHelper.getResourceId(this, "textProgress", "id"));
        appId = getIntent().getStringExtra("aid");
        channelId = getIntent().getStringExtra("channelid");
        // Refresh and back are wired before any data loads, so both respond even if loading fails.
        refreshLayout.setOnClickListener(new AppDialogWebClickListener(AppDialogWebActivity.this));

        backButton.setOnClickListener(new FinishActivityClickListener(this));
        // The spinners start before any loading begins, so they animate while AppInfoLoadTask
        // runs.
        startProgressAnimation();
        // The info task is queued first on the single-thread executor, so the data task queued
        // later in initWebView cannot overtake it.
        new AppInfoLoadTask(AppDialogWebActivity.this).executeOnExecutor(executor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. After the user opens page A and then B, one press
        // returns to A and the next finishes the activity. Returning true consumes the key, so
        // super does not also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The description icon's clickability is restored on every resume, before the title views
        // are restyled.
        serviceDescriptionIcon.setClickable(true);
        LinearLayout linearLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "title", "id"));
        OctopusSDK.getInstance().setViewStyle(linearLayout);
        ImageView backicon = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        OctopusSDK.getInstance().setIconStyle(backicon);
        TextView textView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        OctopusSDK.getInstance().setTextStyle(textView);
        ImageView serviceicon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
        OctopusSDK.getInstance().setIconStyle(serviceicon);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed when the activity stops. Any exception from dismiss is printed
        // and ignored so that onStop completes.
        if (progressDialog != null)
        {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Once shut down, the executor accepts no new tasks, but a task already queued or running
        // still completes. initWebView checks isShutdown so it does not submit after this point.
        executor.shutdown();
        super.onDestroy();
    }
}
