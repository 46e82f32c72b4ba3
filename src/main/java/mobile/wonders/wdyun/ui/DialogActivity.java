/*
 * Shows a conversation screen for one service, whose details come from the static serviceInfo
 * field that must be set before launch. onCreate finds every view by resource name through
 * ResourceHelper and attaches a DialogAdapter to the list. It sends each click, scroll and layout
 * event to a listener object built with this activity, then starts one task that loads the chat
 * and one that loads the menu. The static helpers take the activity as an argument and work on its
 * package-private fields. They build sub-menu and menu-item views, hide the cover view, empty the
 * sub-menu container and turn auto scrolling off.
 */
package mobile.wonders.wdyun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import mobile.wonders.wdyun.adapter.DialogAdapter;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.LogUtil;
import mobile.wonders.wdyun.util.ResourceHelper;

public class DialogActivity extends Activity {
	/**
	 * Must be assigned before the activity starts, because onCreate reads its name for the adapter
	 * source and the title without a null check.
	 */
	public static DBServiceInfo serviceInfo;
	InputMethodManager inputMethodManager;
	private TelephonyManager telephonyManager;
	ListView listView;
	DialogAdapter adapter;
	List<LocalDialogInfo> dialogInfos = new ArrayList<LocalDialogInfo>();
	List<S2CMenuSubButton> menuButtons = new ArrayList<S2CMenuSubButton>();

	ProgressDialog progressDialog;
	String tag = "WDY";
	/**
	 * When true, a configuration change selects the last list row again, so the conversation stays
	 * at its end.
	 */
	boolean scrollToBottom = false;
	int maxCount = 10;

	private int menuColumns = 2;
	private int menuRows = 5;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.e("taasd1", "onconfigchanged");
		// With an adapter of n rows the selection goes to index n - 1; with 10 rows that is row 9.
		if (scrollToBottom) {
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	private ImageView backImage;
	private TextView titleText;
	LinearLayout mainBody;
	EditText inputEdit;
	LinearLayout subMenuLayout;
	private Button sendButton;
	LinearLayout progressBody;
	LinearLayout sendMsgLayout;
	ImageView menuImage;
	LinearLayout menuLayout;
	private ImageView keyboardImage;
	LinearLayout parentLayout;
	private ImageView serviceDescription;
	RelativeLayout coverViewFirstChild;
	RelativeLayout coverView;
	/**
	 * Starts true and is cleared by disableAutoScroll.
	 */
	boolean autoScroll = true;

	/**
	 * Inflates one sub-menu row that shows the button's name. The button is kept as the view's
	 * tag, and clicks go to a DialogMenuClickListener bound to this activity.
	 */
	static View createSubMenuView(DialogActivity activity,
			S2CMenuSubButton button) {
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(ResourceHelper.getResourceId(activity,
						"view_submenu", "layout"), null);
		((TextView) layout.findViewById(ResourceHelper.getResourceId(
				activity, "subtitle", "id"))).setText(button.getName());
		layout.setTag(button);
		layout.setOnClickListener(new DialogMenuClickListener(activity));
		return layout;
	}

	/**
	 * Builds one top-level menu cell. The caller supplies the view id and the menu position index,
	 * and the index goes to MenuItemClickListener together with the activity.
	 */
	static View createMenuItemView(DialogActivity activity,
			S2CMenuSubButton button, int index, int viewId) {
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
				.inflate(ResourceHelper.getResourceId(activity, "item_menu",
						"layout"), null);
		TextView view = (TextView) layout.findViewById(ResourceHelper
				.getResourceId(activity, "title", "id"));
		// Items with sub buttons get the sub-list marker as background
		if (button.getSub_button() != null
				&& button.getSub_button().size() > 0) {
			// Build.VERSION.SDK is the API level as a string, and View.setBackground exists only
			// from API 16, so older devices use setBackgroundResource with the same drawable.
			if (Integer.parseInt(Build.VERSION.SDK) < 16) {
				view.setBackgroundResource(ResourceHelper.getResourceId(
						activity, "icon_menu_sublist", "drawable"));
			} else {
				view.setBackground(activity.getResources().getDrawable(
						ResourceHelper.getResourceId(activity,
								"icon_menu_sublist", "drawable")));
			}
		} else {
			// Color 0 is fully transparent ARGB, so items without sub buttons show no marker.
			view.setBackgroundColor(0);
		}
		layout.setId(viewId);
		view.setText(button.getName());
		layout.setTag(button);
		layout.setOnClickListener(new MenuItemClickListener(activity, index));
		return layout;
	}

	static void hideCoverView(DialogActivity activity) {
		activity.coverView.setVisibility(View.GONE);
	}

	// Lazily inflates the sub-menu view and returns its emptied container
	static LinearLayout getClearedSubMenu(DialogActivity activity) {
		if (activity.subMenuLayout == null) {
			activity.subMenuLayout = (LinearLayout) activity
					.getLayoutInflater().inflate(
							ResourceHelper.getResourceId(activity,
									"view_submenu", "layout"), null);
		}
		LinearLayout layout = (LinearLayout) activity.subMenuLayout
				.findViewById(ResourceHelper.getResourceId(activity,
						"subMenu", "id"));
		// Old entries are dropped on every call, so the caller fills the shared container from
		// scratch each time it is reused.
		layout.removeAllViews();
		return layout;
	}

	static void disableAutoScroll(DialogActivity activity) {
		activity.autoScroll = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(this,
				"activity_dialogactivity", "layout"));
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mainBody = (LinearLayout) findViewById(ResourceHelper.getResourceId(
				this, "mainbody", "id"));
		serviceDescription = (ImageView) findViewById(ResourceHelper
				.getResourceId(this, "serviceDescription", "id"));
		backImage = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"imgback", "id"));
		titleText = (TextView) findViewById(ResourceHelper.getResourceId(this,
				"textsname", "id"));
		sendMsgLayout = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "llsendMsg", "id"));
		menuImage = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"imgMenu", "id"));
		menuImage.setVisibility(View.GONE);
		menuLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(
				this, "llMenu", "id"));
		keyboardImage = (ImageView) findViewById(ResourceHelper.getResourceId(
				this, "imgKeyboard", "id"));
		parentLayout = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "llParent", "id"));
		listView = (ListView) findViewById(ResourceHelper.getResourceId(this,
				"listview", "id"));
		// The adapter gets its source name from serviceInfo before it is attached to the list.
		adapter = new DialogAdapter(this);
		coverView = (RelativeLayout) findViewById(ResourceHelper
				.getResourceId(this, "coverview", "id"));
		coverViewFirstChild = (RelativeLayout) findViewById(ResourceHelper
				.getResourceId(this, "coverviewfirstchild", "id"));
		adapter.setSource(serviceInfo.getSname());
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(ResourceHelper.getResourceId(this,
				"editinput", "id"));
		sendButton = (Button) findViewById(ResourceHelper.getResourceId(this,
				"buttonsend", "id"));
		progressBody = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "progressBody", "id"));

		titleText.setText(serviceInfo.getSname());
		serviceDescription
				.setOnClickListener(new DialogServiceDetailListener(this));
		coverViewFirstChild
				.setOnClickListener(new DialogMenuToggleListener(this));

		backImage.setOnClickListener(new DialogCloseListener(this));
		sendButton.setOnClickListener(new DialogSendListener(this));
		menuImage.setOnClickListener(new DialogSearchOpenListener(this));
		keyboardImage.setOnClickListener(new DialogSearchCloseListener(this));
		listView.setOnScrollListener(new DialogScrollListener(this));
		// A global layout listener runs on each layout pass of the main body's view tree, not
		// once.
		mainBody.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this));

		// Chat loading and menu loading run as two separate tasks, with the progress animation
		// started between them. Both start after every view and listener above is in place.
		new LoadChatTask(this, (byte) 0).execute();
		ImageView imageView = (ImageView) findViewById(ResourceHelper
				.getResourceId(this, "progressImg", "id"));
		imageView.startAnimation(AnimationUtils
				.loadAnimation(this, ResourceHelper.getResourceId(this,
						"animation_customdialog", "anim")));
		new LoadMenuTask(this, (byte) 0).execute();
	}

	/**
	 * Runs on every resume, so the title bar, back icon, title text and description icon take
	 * whatever styles OctopusSDK gives at that moment.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout view = (LinearLayout) findViewById(ResourceHelper
				.getResourceId(this, "title", "id"));
		OctopusSDK.getInstance().setViewStyle(view);
		ImageView imageView = (ImageView) findViewById(ResourceHelper
				.getResourceId(this, "imgback", "id"));
		OctopusSDK.getInstance().setIconStyle(imageView);
		TextView textview = (TextView) findViewById(ResourceHelper
				.getResourceId(this, "textsname", "id"));
		OctopusSDK.getInstance().setTextStyle(textview);
		imageView = (ImageView) findViewById(ResourceHelper.getResourceId(this,
				"serviceDescription", "id"));
		OctopusSDK.getInstance().setIconStyle(imageView);
	}

}
