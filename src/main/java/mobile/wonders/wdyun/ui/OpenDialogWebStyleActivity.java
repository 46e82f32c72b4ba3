/*
 * Shows a service session as a web page in a WebView instead of a message list. onCreate finds the
 * views, hides the send bar and the menu icon, reads the "sid" and "channelid" extras, starts the
 * loading animations and queues AppKeyLoadTask2 on this activity's own single-thread executor.
 * initWebView sets up the WebView, its clients and the JavaScript bridge, wires the remaining
 * listeners and queues LoadServiceTask2 on the same executor, so the tasks run in the order they
 * were queued. showProgressLayout and showAlertLayout switch between the loading and failure
 * panels, and onDestroy shuts the executor down.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBServiceInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2C.client.S2CServiceStyleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;

/**
 * 会话窗口的WebSyle页面界面
 */
public class OpenDialogWebStyleActivity extends Activity {

    public DBServiceInfo serviceInfo;
    /**
     * Static and shared by every instance. It is set in onCreate and again in each onStart from
     * the "sid" extra, and cleared in onStop, so it is non-null only while the activity is
     * started.
     */
    static String sessionId;

    private boolean receiverRegistered = false;
    private TelephonyManager telephonyManager;
    private List<LocalDialogInfo> localDialogs = new ArrayList<LocalDialogInfo>();
    List<S2CMenuSubButton> menuButtons = new ArrayList<S2CMenuSubButton>();
    String appTag = "WDY";
    private boolean autoScroll = false;
    int historyLimit = 10;

    private int retryCount = 2;
    private int pollInterval = 5;

    LinearLayout llRefresh;
    private LinearLayout mainBody;
    ImageView serviceDescription;
    private ImageView imgBack;
    TextView titleView;
    EditText editInput;
    ImageView imgKeyboard;
    LinearLayout llParent;
    Button sendButton;
    LinearLayout llSendMsg;
    ImageView imgMenu;
    LinearLayout llMenu;
    InputMethodManager inputMethodManager;

    LinearLayout progressBody;
    WebView webView;

    LinearLayout layoutProgress;  //正在加载中布局
    LinearLayout layoutAlert;   //加载失败布局
    TextView textProgress;

    RelativeLayout coverView;
    RelativeLayout coverViewFirstChild;
    LinearLayout subMenuView;

    String channelId;

    boolean firstLoad = true;
    private boolean visibleFlag = true;

    public String pageUrl;
    public String pageTitle;

    private ProgressDialog loadingDialog;


    public static String getSessionId(){
        return sessionId != null ? sessionId:null;
    }

    /**
     * 接收新消息通知广播
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastMessageReceiver(this);

    S2CServiceStyleInfo serviceStyle;

    void disableFirstLoad() {
        firstLoad = false;
    }

    /**
     * 创建子菜单项
     */
    View createSubMenuItem(S2CMenuSubButton button) {
        LinearLayout layout = (LinearLayout) getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(this, "view_submenu", "layout"), null);
        ((TextView) layout.findViewById(ResourceHelper.getResourceId(this, "subtitle", "id")))
                .setText(button.getName());
        layout.setTag(button);
        // The clicked view's tag holds the S2CMenuSubButton stored on the line above.
        layout.setOnClickListener(new ServiceClickListener(this));
        return layout;
    }

    /**
     * 创建菜单项，有子菜单时显示子菜单图标
     */
    View createMenuItem(S2CMenuSubButton button, int index, int viewId) {
        RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(this, "item_menu", "layout"), null);
        TextView title = (TextView) layout.findViewById(ResourceHelper.getResourceId(this, "title", "id"));
        // A null or empty sub_button list counts as having no sub-menu, which gives a transparent
        // background instead of the sub-list icon.
        if (button.getSub_button() != null && button.getSub_button().size() > 0) {
            // The API level arrives as a string. setBackground exists only from API 16 on, so
            // older devices fall back to setBackgroundResource.
            if (Integer.parseInt(Build.VERSION.SDK) < 16) {
                title.setBackgroundResource(ResourceHelper.getResourceId(this, "icon_menu_sublist", "drawable"));
            } else {
                title.setBackground(getResources()
                        .getDrawable(ResourceHelper.getResourceId(this, "icon_menu_sublist", "drawable")));
            }
        } else {
            title.setBackgroundColor(0);
        }
        layout.setId(viewId);
        title.setText(button.getName());
        layout.setTag(button);
        // The index passed in goes to the listener together with the view, which carries the
        // caller's id and the button as its tag.
        layout.setOnClickListener(new MenuItemClickListener2(this, index));
        return layout;
    }

    /**
     * 初始化WebView及界面事件并加载会话
     */
    void initWebView() {
        WebSettings settings = webView.getSettings();
        // Scripts must be enabled for the page and for the bridge added below to work at all.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // String.valueOf turns a null user agent into the text "null" rather than throwing, and
        // the extra token is appended after two spaces.
        settings.setUserAgentString(String.valueOf(settings.getUserAgentString()) + "  MicroMessenger/5.3");
        webView.canGoBackOrForward(10);
        // Page scripts reach the holder under the name OctopusJSBridgeInterface, so renaming it
        // breaks every page that calls it.
        webView.addJavascriptInterface(new OpenDialogActivityHolder(this), "OctopusJSBridgeInterface");
        // Page loading and browser events are routed to these two clients, and each of them is
        // given this activity.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        // The failure panel starts hidden, and tapping it triggers the reload listener.
        layoutAlert.setOnClickListener(new ReloadClickListener3(this));
        layoutAlert.setVisibility(View.GONE);
        titleView.setText(serviceInfo.getSname());
        serviceDescription.setOnClickListener(new ServiceDetailClickListener(this));
        coverViewFirstChild.setOnClickListener(new HideMenuClickListener2(this));
        sendButton.setOnClickListener(new SearchClickListener(this));
        imgMenu.setOnClickListener(new ToggleInputClickListener(this));
        // The keyboard icon starts hidden, although its listener is attached anyway.
        imgKeyboard.setVisibility(View.GONE);
        imgKeyboard.setOnClickListener(new ToggleBackClickListener(this));
        // Needs serviceInfo to be set, as the title line above reads it. The task is queued behind
        // any earlier work on this activity's executor.
        new LoadServiceTask2(this).executeOnExecutor(executor);
    }

    /**
     * 显示加载中布局，隐藏加载失败布局
     */
    void showProgressLayout() {
        // Each visibility is checked before it is changed, so calling this repeatedly changes
        // nothing, and afterwards only the loading panel shows.
        if (layoutAlert.getVisibility() == View.VISIBLE) {
            layoutAlert.setVisibility(View.GONE);
        }
        if (layoutProgress.getVisibility() != View.VISIBLE) {
            layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载失败布局，隐藏加载中布局
     */
    void showAlertLayout() {
        // This is the opposite of showProgressLayout: afterwards only the failure panel is
        // visible.
        if (layoutAlert.getVisibility() != View.VISIBLE) {
            layoutAlert.setVisibility(View.VISIBLE);
        }
        if (layoutProgress.getVisibility() == View.VISIBLE) {
            layoutProgress.setVisibility(View.GONE);
        }
    }

    void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    /**
     * 获取清空后的子菜单容器
     */
    LinearLayout getSubMenuLayout() {
        // The container is inflated once and reused, and every call empties it before returning.
        if (subMenuView == null) {
            subMenuView = (LinearLayout) getLayoutInflater()
                    .inflate(ResourceHelper.getResourceId(this, "view_submenu", "layout"), null);
        }
        LinearLayout layout = (LinearLayout) subMenuView.findViewById(ResourceHelper.getResourceId(this, "subMenu",
                "id"));
        layout.removeAllViews();
        return layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("taasd1", "onconfigchanged");
    }

    /**
     * Unlike the list version, this executor belongs to one instance, so onDestroy can shut it
     * down without affecting other screens.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_opendialogwebstyleactivity", "layout"));
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        llRefresh = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llRefresh", "id"));
        mainBody = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "mainbody", "id"));

        serviceDescription = (ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
        imgBack = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        if (OctopusSDK.getInstance().isTitleNameShowInCenter()) {
            titleView = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
        } else {
            titleView = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        }
        llSendMsg = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llsendMsg", "id"));

        imgMenu = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgMenu", "id"));
        // The send bar and the menu icon both start hidden on this screen.
        llSendMsg.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        llMenu = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llMenu", "id"));
        imgKeyboard = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgKeyboard", "id"));
        llParent = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llParent", "id"));

        coverView = (RelativeLayout) findViewById(ResourceHelper.getResourceId(this, "coverview", "id"));
        coverViewFirstChild = (RelativeLayout) findViewById(ResourceHelper.getResourceId(this, "coverviewfirstchild", "id"));

        editInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "editinput", "id"));
        sendButton = (Button) findViewById(ResourceHelper.getResourceId(this, "buttonsend", "id"));
        progressBody = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "progressBody", "id"));
        webView = (WebView) findViewById(ResourceHelper.getResourceId(this, "webViewMain", "id"));

        layoutProgress = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "layoutProgress", "id"));
        layoutAlert = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "layoutAlert", "id"));
        textProgress = (TextView) findViewById(ResourceHelper.getResourceId(this, "textProgress", "id"));

        // A missing extra leaves sessionId null, and onStart reads the same extra again.
        sessionId = getIntent().getStringExtra("sid");
        this.channelId = getIntent().getStringExtra("channelid");

        llRefresh.setOnClickListener(new RefreshClickListener(this));
        imgBack.setOnClickListener(new FinishClickListener3(this));

        // Two separate progress images are found and animated: one inside the loading panel and
        // one in the progress body.
        ImageView imgUpdate = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgProgress", "id"));
        imgUpdate.startAnimation(AnimationUtils.loadAnimation(this,
                ResourceHelper.getResourceId(this, "animation_customdialog", "anim")));

        ImageView imgProgress = (ImageView) findViewById(ResourceHelper.getResourceId(this, "progressImg", "id"));
        imgProgress.startAnimation(AnimationUtils.loadAnimation(this, ResourceHelper.getResourceId(this, "animation_customdialog", "anim")));

        // The first task queued on this activity's executor, so it runs before the
        // LoadServiceTask2 that initWebView queues.
        AppKeyLoadTask2 task = new AppKeyLoadTask2(this);
        task.executeOnExecutor(executor);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps back through the page history and finishes the activity only when there
        // is none; both branches consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                this.finish();
                return true;
            }
        }
            // Every other key gets the default handling.
            return super.onKeyDown(keyCode, event);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Makes the description icon clickable again on every resume, and the styles below are
        // reapplied each time.
        serviceDescription.setClickable(true);
        OctopusSDK.getInstance().setViewStyle((LinearLayout) findViewById(ResourceHelper.getResourceId(this, "title", "id")));
        OctopusSDK.getInstance().setIconStyle((ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id")));
        // This local variable shadows the titleView field and picks the same centred or left view
        // as onCreate does.
        TextView titleView;
        if(OctopusSDK.getInstance().isTitleNameShowInCenter()){
            titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
        }else{
            titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        }
        OctopusSDK.getInstance().setTextStyle(titleView);
        OctopusSDK.getInstance().setIconStyle((ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id")));

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(
                "notifygetnewmsg");
        // Receives the "notifygetnewmsg" broadcast only between onStart and onStop.
        registerReceiver(newMessageReceiver, intentFilter);
        receiverRegistered = true;
        // Restores the session id that onStop cleared, so returning to this screen makes it
        // available again.
        sessionId = getIntent().getStringExtra("sid");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag ensures unregisterReceiver, which throws for an unregistered receiver, runs
        // only once for each registration.
        if (receiverRegistered) {
            unregisterReceiver(newMessageReceiver);
            receiverRegistered = false;
        }
        sessionId = null;
        // If a loading dialog exists, any exception from dismissing it is printed and does not
        // propagate out of onStop.
        if (loadingDialog != null)
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After shutdown the executor refuses new tasks, while tasks already queued may still run.
        executor.shutdown();
    }

}
