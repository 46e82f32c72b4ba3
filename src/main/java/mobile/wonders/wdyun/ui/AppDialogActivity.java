/*
 * Runs a chat-style dialog screen for the app named by the "aid" and "channelid" intent extras.
 * onCreate binds the views, creates the DialogAdapter for the list, wires refresh and back, and
 * starts AppDialogLoadInfoTask. initDialog then binds the loaded app info, attaches the remaining
 * listeners and starts AppDialogLoadMessagesTask. The static helpers take the activity as an
 * argument; they build menu and sub menu item views, clear the showMenu and showCover flags, hide
 * the cover and start the progress spinner. Fields are package-private, so any class in this
 * package, including the listeners and tasks created here, can reach them.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBAppInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;

import java.util.ArrayList;
import java.util.List;

import mobile.wonders.wdyun.adapter.DialogAdapter;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.ResourceHelper;

public class AppDialogActivity extends Activity {
    LinearLayout sendMsgLayout, refreshLayout, subMenuView, menuLayout, progressLayout, parentLayout;
    DialogAdapter dialogAdapter;
    List<LocalDialogInfo> localDialogInfos = new ArrayList<LocalDialogInfo>();
    TextView appNameText;
    ImageView menuIcon, keyboardIcon, serviceDescriptionIcon;
    private ImageView backButton;
    EditText inputEditText;
    Button sendButton;
    ListView listView;
    DBAppInfo appInfo;
    List<S2CMenuSubButton> subButtons = new ArrayList<S2CMenuSubButton>();
    String tag = "WDY";
    boolean atBottom = false;
    int bottomOffset = 10;
    String appId, channelId;
    private TelephonyManager telephonyManager;
    private View boundaryLine;
    private int maxRetries = 2;
    private int pageLimit = 5;
    /**
     * This flag starts true, and disableShowMenu clears it; nothing in this class sets it back.
     */
    boolean showMenu = true;
    ProgressDialog progressDialog;
    RelativeLayout coverView, coverFirstChild;
    LinearLayout mainBody;
    /**
     * Like showMenu, this flag starts true until disableShowCover clears it.
     */
    boolean showCover = true;
    InputMethodManager inputMethodManager;

    // Returns the cached sub menu container, emptied of its previous items.
    static LinearLayout getSubMenuContainer(AppDialogActivity activity) {
        // The container is inflated on the first call and reused afterwards, so every call returns
        // the same view tree.
        if (activity.subMenuView == null) {
            activity.subMenuView = (LinearLayout) activity.getLayoutInflater()
                    .inflate(ResourceHelper.getResourceId(activity, "view_submenu", "layout"), null);
        }
        LinearLayout subMenu = (LinearLayout) activity.subMenuView.findViewById(ResourceHelper.getResourceId(activity, "subMenu", "id"));
        // Clearing the container means each caller refills it from scratch; without this, opening
        // a menu twice would append a second copy of every sub item.
        subMenu.removeAllViews();
        return subMenu;
    }

    static void disableShowMenu(AppDialogActivity activity) {
        activity.showMenu = false;
    }

    static View createSubMenuItem(AppDialogActivity activity, S2CMenuSubButton button) {
        // Each sub item is a fresh view with no parent, because inflate is given a null root.
        LinearLayout itemLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(activity, "view_submenu", "layout"), null);
        ((TextView) itemLayout.findViewById(ResourceHelper.getResourceId(activity, "subtitle", "id")))
                .setText(button.getName());
        // The button is stored as the view's tag, where a click handler that receives the view can
        // read it back.
        itemLayout.setTag(button);
        itemLayout.setOnClickListener(new AppDialogMenuClickListener2(activity));
        return itemLayout;
    }

    // Menu entries with sub buttons get the sub list icon as background.
    static View createMenuItem(AppDialogActivity activity, S2CMenuSubButton button, int index, int viewId) {
        RelativeLayout itemLayout = (RelativeLayout) activity.getLayoutInflater()
                .inflate(ResourceHelper.getResourceId(activity, "item_menu", "layout"), null);
        TextView titleView = (TextView) itemLayout.findViewById(ResourceHelper.getResourceId(activity, "title", "id"));
        if (button.getSub_button() != null && button.getSub_button().size() > 0) {
            // Build.VERSION.SDK holds the API level as a string, and View.setBackground exists
            // only from API 16. For example, "15" parses to 15 and takes the setBackgroundResource
            // branch.
            if (Integer.parseInt(Build.VERSION.SDK) < 16) {
                titleView.setBackgroundResource(ResourceHelper.getResourceId(activity, "icon_menu_sublist", "drawable"));
            } else {
                titleView.setBackground(activity.getResources()
                        .getDrawable(ResourceHelper.getResourceId(activity, "icon_menu_sublist", "drawable")));
            }
        } else {
            // Colour 0 is fully transparent ARGB, so entries without sub buttons show no
            // background icon.
            titleView.setBackgroundColor(0);
        }
        // The caller chooses viewId, and the index is passed separately to AppMenuClickListener.
        itemLayout.setId(viewId);
        titleView.setText(button.getName());
        itemLayout.setTag(button);
        itemLayout.setOnClickListener(new AppMenuClickListener(activity, index));
        return itemLayout;
    }

    // Binds the loaded app info to the views and starts loading the dialog data.
    static void initDialog(AppDialogActivity activity) {
        // This needs appInfo already loaded and dialogAdapter created in onCreate; a null appInfo
        // throws here.
        activity.dialogAdapter.setAppName(activity.appInfo.getAppName());
        activity.appNameText.setText(activity.appInfo.getAppName());
        // These listeners are attached only at this point, so before the info loads these views
        // have no click handler from this class.
        activity.serviceDescriptionIcon.setOnClickListener(new AppDialogDetailClickListener(activity));
        activity.coverFirstChild.setOnClickListener(new AppDialogRefreshClickListener(activity));
        activity.sendButton.setOnClickListener(new AppDialogSendClickListener(activity));
        activity.menuIcon.setOnClickListener(new AppDialogShowInputListener(activity));
        activity.keyboardIcon.setOnClickListener(new AppDialogHideInputListener(activity));
        activity.listView.setOnScrollListener(new AppDialogScrollListener(activity));
        activity.mainBody.getViewTreeObserver().addOnGlobalLayoutListener(new AppDialogKeyboardListener(activity));
        // AsyncTask's thread pool starts a thread when all are busy, so this task never queues
        // behind other work.
        new AppDialogLoadMessagesTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A new Animation is loaded from resources on each call and started on the progressImg view.
     */
    static void startProgressAnimation(AppDialogActivity activity) {
        ((ImageView) activity.findViewById(ResourceHelper.getResourceId(activity, "progressImg", "id")))
                .startAnimation(AnimationUtils.loadAnimation(activity,
                ResourceHelper.getResourceId(activity, "animation_customdialog", "anim")));
    }

    static void disableShowCover(AppDialogActivity activity) {
        activity.showCover = false;
    }

    static void hideCoverView(AppDialogActivity activity) {
        activity.coverView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "activity_opendialogactivity", "layout"));
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        refreshLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llRefresh", "id"));
        mainBody = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "mainbody", "id"));
        serviceDescriptionIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
        backButton = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        appNameText = (TextView) findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        sendMsgLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llsendMsg", "id"));
        menuIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgMenu", "id"));
        // The menu icon starts hidden, and nothing in this class makes it visible again.
        menuIcon.setVisibility(View.GONE);
        menuLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llMenu", "id"));
        keyboardIcon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "imgKeyboard", "id"));
        parentLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "llParent", "id"));
        boundaryLine = (View) findViewById(ResourceHelper.getResourceId(this, "boundryLine", "id"));
        listView = (ListView) findViewById(ResourceHelper.getResourceId(this, "listview", "id"));
        // The adapter must exist before initDialog runs, because initDialog passes it the app
        // name.
        dialogAdapter = new DialogAdapter(AppDialogActivity.this);
        coverView = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverview", "id"));
        coverFirstChild = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverviewfirstchild", "id"));
        listView.setAdapter(dialogAdapter);
        inputEditText = (EditText) findViewById(ResourceHelper.getResourceId(this, "editinput", "id"));
        sendButton = (Button) findViewById(ResourceHelper.getResourceId(this, "buttonsend", "id"));
        progressLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "progressBody", "id"));
        // getStringExtra returns null when an extra is absent, so appId and channelId may be null.
        appId = getIntent().getStringExtra("aid");
        channelId = getIntent().getStringExtra("channelid");
        // Refresh and back are wired here, so they work before any app info has loaded, unlike the
        // listeners attached in initDialog.
        refreshLayout.setOnClickListener(new ReloadClickListener2(AppDialogActivity.this));
        backButton.setOnClickListener(new AppDialogCloseListener(AppDialogActivity.this));
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        new AppDialogLoadInfoTask(AppDialogActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The description icon is made clickable again on every resume.
        serviceDescriptionIcon.setClickable(true);
        LinearLayout linearLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "title", "id"));
        // The title bar, back icon, title text and description icon are looked up and restyled on
        // each resume, so they track the current OctopusSDK settings.
        OctopusSDK.getInstance().setViewStyle(linearLayout);
        ImageView backicon = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
        OctopusSDK.getInstance().setIconStyle(backicon);
        TextView textView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
        OctopusSDK.getInstance().setTextStyle(textView);
        ImageView serviceicon = (ImageView) findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
        OctopusSDK.getInstance().setIconStyle(serviceicon);
    }
}
