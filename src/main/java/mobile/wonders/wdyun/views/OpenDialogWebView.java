/*
 * A custom LinearLayout hosts a service's web page together with a bottom menu bar and a message
 * input. Setup is a chain: the caller sets appId, userName, password and appKey, and startService
 * then runs LoginTask. On success LoginTask calls initViews, which inflates the layout and starts
 * ApiInitTask; that task fills serviceInfo, calls initWebView and starts MenuLoadTask, and
 * initWebView runs InitTask, which loads the first page through PassiveTextLoadTask. The package's
 * tasks and listeners read and write this view's package-private fields directly, so those view
 * fields are shared state that holds views only once initViews has run.
 */
package mobile.wonders.wdyun.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.util.ArrayList;
import java.util.List;

import mobile.wonders.wdyun.util.ResourceHelper;

/**
 * 聊天窗口
 */
public class OpenDialogWebView extends LinearLayout {
    /**
     * Set by ApiInitTask. Its service id is used for menu loads, click events and URL parameters,
     * so all of those paths expect it to be non-null.
     */
    public DBServiceInfo serviceInfo;
    String logTag = "DIALOG";
    LayoutInflater inflater;

    /**
     * The last URL sent to the web view, with user parameters appended; the menu and passive-text
     * handlers set it.
     */
    public String currentUrl = null;
    private RelativeLayout rootView;
    /**
     * Overlay for the popup submenu; its tag holds the id of the menu item whose submenu is
     * showing.
     */
    RelativeLayout coverView;
    /**
     * A full-size backdrop that is re-added as the cover's first child each time a submenu opens.
     */
    RelativeLayout coverChildView;

    LinearLayout submenuLayout;//子菜单布局

    LinearLayout parentLayout;//菜单项所在的layout
    LinearLayout menuLayout;//菜单所在的
    LinearLayout sendMsgLayout;//输入框所在
    private EditText inputEditText;
    private Button sendButton;
    LinearLayout refreshLayout;//重新加载的layout

    WebView webView;//消息展示窗口
    LinearLayout alertLayout;//加载出错布局
    LinearLayout progressLayout;//加载进度所在布局
    LinearLayout progressBody;//普通的旋转等待器
    private ImageView keyboardImage;//改变菜单到输入框的按钮
    ImageView menuImage;//显示菜单的按钮
    TextView progressText;//显示加载进度的文字


    public String appId;
    public String userName;
    public String password;
    public String appKey;

    /**
     * Shared across MenuLoadTask runs and created lazily by the first one.
     */
    ProgressDialog progressDialog;
    /**
     * Starts empty; MenuLoadTask replaces it with the fetched list.
     */
    List<S2CMenuSubButton> menuButtons = new ArrayList<S2CMenuSubButton>();

    public OpenDialogWebView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The same object that was passed to super; MenuAutoClickRunnable casts it to Activity to
     * reach the UI thread.
     */
    Context context;

    public OpenDialogWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public OpenDialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Gap in pixels between the bottom of the popup submenu and the bottom of the cover.
     */
    int offsetY = 10;
    /**
     * True until the first submenu opens; MenuItemClickListener then clears it and replays that
     * opening with a double click.
     */
    boolean autoExpand = true;

    // 创建子菜单项
    View inflateSubMenuItem(S2CMenuSubButton button) {
        // Each sub button gets its own inflated view_submenu layout, with the button as tag and a
        // WebMenuClickListener attached; MenuItemClickListener adds one such view per entry.
        LinearLayout itemView = (LinearLayout) inflater.inflate(ResourceHelper.getResourceId(getContext(), "view_submenu", "layout"), null);
        TextView titleView = (TextView) itemView.findViewById(ResourceHelper.getResourceId(getContext(), "subtitle", "id"));
        titleView.setText(button.getName());
        itemView.setTag(button);
        itemView.setOnClickListener(new WebMenuClickListener(this));
        return itemView;
    }

    /**
     * Brings the loading layout up and the error layout down, changing each visibility only when
     * it differs from the target.
     */
    void showProgressLayout() {
        if (alertLayout.getVisibility() == View.VISIBLE) {
            alertLayout.setVisibility(View.GONE);
        }
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counterpart of showProgressLayout, so the two layouts are not left visible together by
     * these calls.
     */
    void showAlertLayout() {
        if (alertLayout.getVisibility() != View.VISIBLE) {
            alertLayout.setVisibility(View.VISIBLE);
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    /**
     * ApiInitTask calls this once serviceInfo is available; it needs initViews to have bound every
     * view used here.
     */
    public final void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.canGoBackOrForward(10);
        webView.setWebViewClient(new WebPageViewClient(this));
        webView.setWebChromeClient(new WebProgressChromeClient(this));

        alertLayout.setOnClickListener(new RetryClickListener(this));
        alertLayout.setVisibility(View.GONE);
        coverChildView.setOnClickListener(new RefreshClickListener(OpenDialogWebView.this));
        menuImage.setOnClickListener(new SwapVisibilityClickListener(this));
        keyboardImage.setVisibility(GONE);
        keyboardImage.setOnClickListener(new KeyboardClickListener(OpenDialogWebView.this));
        // Last step: InitTask hands off to PassiveTextLoadTask, which loads the first page into
        // the web view configured above.
        new InitTask(OpenDialogWebView.this).execute();
    }

    public final void startService(Activity activity) {
        // Does nothing unless all three values are set; appKey is checked later, in ApiInitTask.
        if (appId == null || userName == null || password == null) return;
        new LoginTask(this, appId, password, userName, activity).execute();
    }

    /**
     * LoginTask calls this on success, with its activity as the context.
     */
    public final void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(ResourceHelper.getResourceId(context, "opendialogwebview", "layout"), null);
        // The inflated root fills this view, and every lookup below searches inside it.
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        invalidate();
        refreshLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "llRefresh", "id"));
        menuLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "llMenu", "id"));
        keyboardImage = (ImageView) rootView.findViewById(ResourceHelper.getResourceId(context, "imgKeyboard", "id"));
        parentLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "llParent", "id"));
        sendMsgLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "llsendMsg", "id"));
        menuImage = (ImageView) rootView.findViewById(ResourceHelper.getResourceId(context, "imgMenu", "id"));

        // The input bar and the menu toggle start hidden; MenuLoadTask shows the toggle once
        // buttons exist.
        sendMsgLayout.setVisibility(View.GONE);
        menuImage.setVisibility(View.GONE);
        coverView = (RelativeLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "coverview", "id"));
        coverChildView = (RelativeLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "coverviewfirstchild", "id"));
        inputEditText = (EditText) rootView.findViewById(ResourceHelper.getResourceId(context, "editinput", "id"));
        sendButton = (Button) rootView.findViewById(ResourceHelper.getResourceId(context, "buttonsend", "id"));


        progressBody = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "progressBody", "id"));
        webView = (WebView) rootView.findViewById(ResourceHelper.getResourceId(context, "webViewMain", "id"));
        progressLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "layoutProgress", "id"));
        alertLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getResourceId(context, "layoutAlert", "id"));
        progressText = (TextView) rootView.findViewById(ResourceHelper.getResourceId(context, "textProgress", "id"));
        sendButton.setOnClickListener(new TestClickListener(this,context));

        // The refresh layout, which ApiInitTask shows when service detail is missing, gets its
        // listener before ApiInitTask starts.
        refreshLayout.setOnClickListener(new WebMenuLoadListener(this));
        //获取配置信息
        new ApiInitTask(this).execute();
    }

    public final void setAppId(String appId) {
        this.appId = appId;

    }

    public final void startProgressAnimation() {
        // Loads the animation resource and starts it on the progressImg view found in this view's
        // hierarchy; the lookup needs initViews to have inflated the layout.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResourceHelper.getResourceId(getContext(), "animation_customdialog", "anim"));

        ImageView imageView = (ImageView) findViewById(ResourceHelper.getResourceId(getContext(), "progressImg", "id"));
        imageView.startAnimation(hyperspaceJumpAnimation);
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
