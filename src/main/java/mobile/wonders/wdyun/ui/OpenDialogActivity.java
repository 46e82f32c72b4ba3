/*
 * Shows a chat session with one service as a scrolling list of messages, with an input bar and a
 * menu area below it. onCreate looks up the views, picks the centred or left title according to
 * OctopusSDK, attaches a DialogAdapter to the list, reads the "sid" and "channelid" extras and
 * queues AppKeyLoadTask on a single-thread executor. initDialog later wires the remaining
 * listeners and queues MessageListLoadTask on the same executor, so the two tasks run one after
 * the other. Most fields and helpers are package-private, and every listener and task is built
 * with this activity as its argument.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import com.belvalin.wonserver.po.DB.DBServiceInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenuSubButton;
import com.belvalin.wonserver.po.S2C.client.S2CServiceStyleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.adapter.DialogAdapter;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;

/**
 * 会话窗口的界面
 *
 */
public class OpenDialogActivity extends Activity {

	/**
	 * Static, so it is shared by every instance: onCreate sets it from the "sid" extra and onStop
	 * clears it. After a stop and restart it stays null, because onStart does not set it again.
	 */
	static String sessionId;
	
	public static String getSessionId(){
    	return sessionId != null ? sessionId:null;
    }
	
	private boolean receiverRegistered = false;
    public DBServiceInfo serviceInfo;
	private TelephonyManager telephonyManager;
    List<LocalDialogInfo> localDialogs = new ArrayList<LocalDialogInfo>();
    List<S2CMenuSubButton> menuButtons = new ArrayList<S2CMenuSubButton>();
    DialogAdapter adapter;
    String appTag = "WDY";
    ListView listView;
    boolean autoScroll = false;
	int historyLimit = 10;

	private int retryCount = 2;
	private int pollInterval = 5;

	View boundryLine;
	LinearLayout llRefresh;
	LinearLayout mainBody;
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

	RelativeLayout coverView;
	RelativeLayout coverViewFirstChild;
	LinearLayout subMenuView;

	String channelId;
        
    /**
     * Both flags start true, and in this file they are only ever set to false, by disableFirstLoad
     * and disableVisibleFlag.
     */
    boolean firstLoad = true;

    boolean visibleFlag = true;


    /**
     * 接收新消息通知广播
     */

    private BroadcastReceiver newMessageReceiver = new MessageReceiver(this);

    S2CServiceStyleInfo serviceStyle = null;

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
		// Keeps the button on the view so it can be read back from the clicked view later.
		layout.setTag(button);
		layout.setOnClickListener(new MenuSubButtonClickListener(this));
		return layout;
	}

	/**
	 * 创建菜单项，有子菜单时显示子菜单图标
	 */
	View createMenuItem(S2CMenuSubButton button, int index, int viewId) {
		RelativeLayout layout = (RelativeLayout) getLayoutInflater()
				.inflate(ResourceHelper.getResourceId(this, "item_menu", "layout"), null);
		TextView title = (TextView) layout.findViewById(ResourceHelper.getResourceId(this, "title", "id"));
		// A null or empty sub_button list counts as having no sub-menu. For example, a button with
		// two children gets the sub-list icon, and one with zero children gets no icon.
		if (button.getSub_button() != null && button.getSub_button().size() > 0) {
			// Build.VERSION.SDK is the API level as a string, so it is parsed here.
			// View.setBackground exists only from API 16 on, so older devices use
			// setBackgroundResource.
			if (Integer.parseInt(Build.VERSION.SDK) < 16) {
				title.setBackgroundResource(ResourceHelper.getResourceId(this, "icon_menu_sublist", "drawable"));
			} else {
				title.setBackground(getResources()
						.getDrawable(ResourceHelper.getResourceId(this, "icon_menu_sublist", "drawable")));
			}
		} else {
			// Colour 0 is fully transparent, which removes any icon left on a reused title.
			title.setBackgroundColor(0);
		}
		// The caller supplies the id, so each item it builds can carry its own id; the index goes
		// to the click listener.
		layout.setId(viewId);
		title.setText(button.getName());
		layout.setTag(button);
		layout.setOnClickListener(new MenuButtonClickListener2(this, index));
		return layout;
	}

	void disableVisibleFlag() {
		visibleFlag = false;
	}

	/**
	 * 服务信息加载完成后初始化界面事件并加载会话
	 */
	void initDialog() {
		// serviceInfo must already be set before this runs, or this line fails with a
		// NullPointerException.
		adapter.setServiceName(serviceInfo.getSname());
		titleView.setText(serviceInfo.getSname());
		serviceDescription.setOnClickListener(new ServiceDescriptionClickListener(this));
		coverViewFirstChild.setOnClickListener(new HideMenuClickListener(this));
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		imgMenu.setOnClickListener(new ShowInputClickListener(this));
		imgKeyboard.setOnClickListener(new ShowListClickListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		mainBody.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener2(this));
		// Runs on the shared executor, so it starts only after every task queued earlier, such as
		// AppKeyLoadTask, has finished.
		new MessageListLoadTask(this).executeOnExecutor(executor);
	}

	void hideCoverView() {
		coverView.setVisibility(View.GONE);
	}

	/**
	 * 获取清空后的子菜单容器
	 */
	LinearLayout getSubMenuLayout() {
		// The container is inflated only on the first call and reused after that.
		if (subMenuView == null) {
			subMenuView = (LinearLayout) getLayoutInflater()
					.inflate(ResourceHelper.getResourceId(this, "view_submenu", "layout"), null);
		}
		LinearLayout layout = (LinearLayout) subMenuView.findViewById(ResourceHelper.getResourceId(this, "subMenu",
				"id"));
		// Clears the items from the previous call, so each caller starts with an empty container.
		layout.removeAllViews();
		return layout;
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.e("taasd1", "onconfigchanged");
		if(autoScroll == true){
			// adapter.getCount() - 1 is the index of the last row; with 12 messages the list jumps
			// to row 11.
			listView.setSelection(adapter.getCount() - 1);
		}
	}
	/**
	 * Static and single-threaded, so tasks from every instance of this activity run one at a time,
	 * in the order they were queued.
	 */
	static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(this, "activity_opendialogactivity", "layout"));
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		llRefresh = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "llRefresh", "id"));
		mainBody = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "mainbody", "id"));
		serviceDescription = (ImageView)findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id"));
		imgBack = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgback", "id"));
		// The same choice is made again in onResume, so the field and the styled title always
		// point at the same view.
		if(OctopusSDK.getInstance().isTitleNameShowInCenter()){
			titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
		}else{
			titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));

		}
		llSendMsg = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "llsendMsg", "id"));
		imgMenu = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgMenu", "id"));
		// The menu icon stays hidden until other code makes it visible.
		imgMenu.setVisibility(View.GONE);
		llMenu = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "llMenu", "id"));
		imgKeyboard = (ImageView)findViewById(ResourceHelper.getResourceId(this, "imgKeyboard", "id"));
		llParent = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "llParent", "id"));
		boundryLine = (View)findViewById(ResourceHelper.getResourceId(this, "boundryLine", "id"));
		listView = (ListView)findViewById(ResourceHelper.getResourceId(this, "listview", "id"));
		adapter = new DialogAdapter(this);

		coverView = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverview", "id"));
		coverViewFirstChild = (RelativeLayout)findViewById(ResourceHelper.getResourceId(this, "coverviewfirstchild", "id"));
		listView.setAdapter(adapter);

		editInput = (EditText)findViewById(ResourceHelper.getResourceId(this, "editinput", "id"));
		sendButton = (Button)findViewById(ResourceHelper.getResourceId(this, "buttonsend", "id"));
		progressBody = (LinearLayout)findViewById(ResourceHelper.getResourceId(this, "progressBody", "id"));
		
		// A missing extra leaves sessionId null.
		sessionId = getIntent().getStringExtra("sid");
		this.channelId = getIntent().getStringExtra("channelid");

		llRefresh.setOnClickListener(new ServiceInfoClickListener(this));
		imgBack.setOnClickListener(new FinishClickListener2( this));

		ImageView imgProgress = (ImageView)findViewById(ResourceHelper.getResourceId(this, "progressImg", "id"));
		imgProgress.startAnimation(AnimationUtils.loadAnimation(this, ResourceHelper.getResourceId(this, "animation_customdialog", "anim")));

		// This is the first task on the executor, and initDialog is described as running once
		// service info has loaded.
		AppKeyLoadTask task = new AppKeyLoadTask(this);
		task.executeOnExecutor(executor);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the description icon clickable again on every resume.
		serviceDescription.setClickable(true);
		OctopusSDK.getInstance().setViewStyle((LinearLayout)findViewById(ResourceHelper.getResourceId(this, "title", "id")));;
		OctopusSDK.getInstance().setIconStyle((ImageView)findViewById(ResourceHelper.getResourceId(this, "imgback", "id")));;
		// This local variable shadows the titleView field and is used only to apply the title
		// style.
		TextView titleView;
		if(OctopusSDK.getInstance().isTitleNameShowInCenter()){
			titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname_center", "id"));
		}else{
			titleView = (TextView)findViewById(ResourceHelper.getResourceId(this, "textsname", "id"));
		}
		OctopusSDK.getInstance().setTextStyle(titleView);
		OctopusSDK.getInstance().setIconStyle((ImageView)findViewById(ResourceHelper.getResourceId(this, "serviceDescription", "id")));;

	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				"notifygetnewmsg");
		// Registering in onStart and unregistering in onStop limits new-message broadcasts to the
		// time the activity is started.
		registerReceiver(newMessageReceiver, intentFilter);
		receiverRegistered = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws when the receiver is not registered, so the flag guards
		// against a second unregister.
		if (receiverRegistered) {
			unregisterReceiver(newMessageReceiver);
			receiverRegistered = false;
		}
        sessionId = null;
	}
	
}
