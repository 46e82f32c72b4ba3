/*
 * Process-wide singleton, held by SdkHolder, that stores the caller's uid, channel id and appkey,
 * opens service or app chat screens, runs catalog and remote queries through ChannelApi and
 * RemoteApi, and styles title bars. initSDK must come first: it prepares AppContext, saves the
 * credentials and current UserInfo, then queues InitTask on a single-thread executor. The start
 * methods check the credentials and then either launch the chosen activity at once or queue a
 * StartServiceTask on that same executor, so it runs after any pending InitTask. Nearly every
 * public method locks the instance, and the title style fields use -1 to mean unset.
 */
package mobile.wonders.wdyun.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBAppInfo;
import com.belvalin.wonserver.po.S2C.client.S2CAppListInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceListInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobile.wonders.wdyun.api.ChannelApi;
import mobile.wonders.wdyun.api.RemoteApi;
import mobile.wonders.wdyun.api.ResponseRecorder;
import mobile.wonders.wdyun.context.AppContext;
import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.GroupResponseInfo;
import mobile.wonders.wdyun.po.ServiceTypeInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.ui.AppDialogActivity;
import mobile.wonders.wdyun.ui.AppDialogWebActivity;
import mobile.wonders.wdyun.ui.OpenDialogActivity;
import mobile.wonders.wdyun.ui.OpenDialogWebStyleActivity;
import mobile.wonders.wdyun.util.ResourceHelper;
import mobile.wonders.wdyun.util.ToastUtil;

/**
 * SDK主要功能
 * 
 */
public class OctopusSDK {

	/**
	 * Styles 0 and 1 pick the service activities, 2 and 3 the app activities; any other value
	 * keeps whatever class the previous start call chose.
	 */
	public static final int SERVICE_STYLE_DIALOG = 0;
	public static final int SERVICE_STYLE_WEB = 1;
	public static final int APP_STYLE_DIALOG = 2;
	public static final int APP_STYLE_WEB = 3;
	/**
	 * Action of the broadcast that setCustomServiceMessage sends when the open session gets a new
	 * message.
	 */
	public static final String NOTIFY_GET_MSG = "notifygetnewmsg";

	/**
	 * Null until initSDK runs; the start methods refuse to launch while uid, channelid or appkey
	 * is null.
	 */
	private String uid;
	private String channelid;
	private String appkey;
	ProgressDialog mProgressDialog;
	/**
	 * Activity launched by the start methods, overwritten on each call by its style argument.
	 */
	private Class currentOpenClass = OpenDialogActivity.class;
	/**
	 * Filled on the first setViewStyle call and reused for every later view.
	 */
	private DisplayMetrics displayMetrics;
	private InitResultCallback mInitResultCallback;
	/**
	 * One worker thread, so queued InitTask and StartServiceTask instances run one at a time in
	 * the order submitted.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();

	/**
	 * Returns the instance SdkHolder creates when that class is first initialized, so every caller
	 * shares one object.
	 */
	public static OctopusSDK getInstance() {
		return SdkHolder.instance;
	}

	/**
	 * Package-private so only code in this package, namely SdkHolder, constructs the instance.
	 */
	OctopusSDK() {

	}

	/**
	 * 启动Sdk<br>
	 * 传入uid、channelid、appkey，保存用户信息并在后台完成初始化，结果通过回调返回
	 */
	public void initSDK(final Context androidContext, String uid, String channelid, String appkey,
			InitResultCallback initResultCallback) {

		synchronized (OctopusSDK.this) {
			// AppContext must be set up before setChannelUserid, which reads the device id through
			// it.
			AppContext.getInstance().init(androidContext);
			setChannelUserid(channelid, uid, appkey);
			this.mInitResultCallback = initResultCallback;
			// Initialization runs off the calling thread; initSDK returns right away and the
			// outcome reaches initResultCallback later.
			new InitTask(this, channelid, appkey, uid, initResultCallback).executeOnExecutor(exec, new Void[] {});
		}
	}

	/**
	 * 启动会话
	 * 
	 * @param context
	 *            当前context需为Activity
	 * @param sid
	 *            服务ID
	 * @param arg0
	 *            会话界面样式
	 */
	public void startDialog(Activity context, String sid, int arg0) {

		// The lock is reentrant, so the nested synchronized block in startServiceDialog does not
		// block.
		synchronized (OctopusSDK.this) {
			startServiceDialog(context, sid, arg0);
		}
	}

	public void startAppDialog(Activity context, String aid, int arg0) {

		synchronized (OctopusSDK.this) {
			if (arg0 == OctopusSDK.APP_STYLE_DIALOG) {
				currentOpenClass = AppDialogActivity.class;
			} else if (arg0 == OctopusSDK.APP_STYLE_WEB) {
				currentOpenClass = AppDialogWebActivity.class;
			}

			// Checks run in order and the first missing value shows a toast and ends the call with
			// nothing launched.
			if (channelid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"channelid缺失，请先初始化sdk信息").show();
				return;
			}
			if (uid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"uid缺失，请先初始化sdk信息").show();
				return;
			}
			if (appkey == null) {
				ToastUtil.getToast(
						AppContext.getInstance().getContext(),
						"appkey缺失，请先初始化sdk信息").show();
				return;
			}
			if (aid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"aid缺失").show();
				return;
			}
			// Since the parameter is typed Activity, this only rejects a null context.
			if (!(context instanceof Activity)) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"上下文必须是Activity实例").show();
				return;
			}

			// A non-blank platform id on the saved user opens the screen at once with aid,
			// channelid and appkey as extras; a null or blank one hands the launch to
			// StartServiceTask, queued behind any pending InitTask.
			String platformid = UserInfo.resume().getPlatformid();
			if (platformid != null
					&& !platformid.trim().equalsIgnoreCase("")) {
				Intent intent = new Intent(context, currentOpenClass);
				intent.putExtra("aid", aid);
				intent.putExtra("channelid", channelid);
				intent.putExtra("appkey", appkey);
				context.startActivity(intent);
			} else {
				new StartServiceTask(this, channelid, appkey, uid, aid,
						context, currentOpenClass).executeOnExecutor(exec,
						new Void[] {});
			}
		}
	}

	public void startServiceDialog(Activity context, String sid, int arg0) {

		synchronized (OctopusSDK.this) {
			if (arg0 == OctopusSDK.SERVICE_STYLE_DIALOG) {
				currentOpenClass = OpenDialogActivity.class;
			} else if (arg0 == OctopusSDK.SERVICE_STYLE_WEB) {
				currentOpenClass = OpenDialogWebStyleActivity.class;
			}

			if (channelid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"channelid缺失，请先初始化sdk信息").show();
				return;
			}
			if (uid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"uid缺失，请先初始化sdk信息").show();
				return;
			}
			if (appkey == null) {
				ToastUtil.getToast(
						AppContext.getInstance().getContext(),
						"appkey缺失，请先初始化sdk信息").show();
				return;
			}
			if (sid == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"serviceid缺失").show();
				return;
			}
			if (!(context instanceof Activity)) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"上下文必须是Activity实例").show();
				return;
			}

			// resume() can return null when no user has been saved, and startup then stops with a
			// toast.
			UserInfo user = UserInfo.resume();
			if (user == null) {
				ToastUtil.getToast(AppContext.getInstance().getContext(),
						"启动失败，请您重新初始化").show();
				return;
			}
			String platformid = user.getPlatformid();
			if (platformid != null
					&& !platformid.trim().equalsIgnoreCase("")) {
				Intent intent = new Intent(context, currentOpenClass);
				intent.putExtra("sid", sid);
				intent.putExtra("channelid", channelid);
				intent.putExtra("appkey", appkey);
				// If the activity is already in the task, the activities above it are removed and
				// that instance gets the new intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				new StartServiceTask(this, channelid, appkey, uid, sid,
						context, currentOpenClass).executeOnExecutor(exec,
						new Void[] {});
			}
		}
	}

	/**
	 * 保存uid、channelid、appkey；与已保存的用户不一致时重新建立当前用户
	 */
	private void setChannelUserid(String channelid, String uid, String appkey) {
		// The fields are overwritten on every call, even when the saved user is kept.
		this.uid = uid;
		this.channelid = channelid;
		this.appkey = appkey;
		UserInfo currentUser = UserInfo.resume();
		UserInfo user = null;
		// The saved user is kept when both userid and channelid match ignoring case (saved
		// "U1"/"C1" with uid "u1", channelid "c1" keeps it); the appkey is not compared. Otherwise
		// a new user is saved, and no platform id is set on it here.
		if (currentUser != null) {
			// 判断之前的用户数据是否一致
			if (currentUser.getUserid() != null
					&& currentUser.getUserid().equalsIgnoreCase(uid)
					&& currentUser.getChannelid() != null
					&& currentUser.getChannelid().equalsIgnoreCase(channelid)) {
				// 用户一致，不做初始化，保持应答数据保存
			} else {
				// 用户不同，进行初始化
				user = new UserInfo();
				user.setUserid(this.uid);
				user.setChannelid(this.channelid);
				user.setDeviceid(AppContext.getInstance().getTelephony()
						.getDeviceId());
				// The client token is the current time in milliseconds as a decimal string.
				user.setClienttoken(String.valueOf(System.currentTimeMillis()));
				user.saveAsCurrentUser();
			}
		} else {
			// 没有已保存的用户，进行初始化
			user = new UserInfo();
			user.setUserid(this.uid);
			user.setChannelid(this.channelid);
			user.setDeviceid(AppContext.getInstance().getTelephony()
					.getDeviceId());
			user.setClienttoken(String.valueOf(System.currentTimeMillis()));
			user.saveAsCurrentUser();
		}

	}

	/**
	 * 标题栏样式，-1 表示未设置
	 */
	private int titleRid = -1;
	/**
	 * Only one of titleRid, titleColor and titleDrawable is set at a time, because each of their
	 * setters clears the other two.
	 */
	private int titleColor = -1;
	private Drawable titleDrawable = null;
	/**
	 * Stored in dp and converted to pixels in setViewStyle.
	 */
	private int titleHeight = -1;
	/**
	 * Used both as the title text colour and as the icon colour filter.
	 */
	private int titleIconColor = -1;
	private boolean isTitleNameShowInCenter = false;

	/**
	 * Each background setter goes through setTitleRid, setTitleColor or setTitleDrawable, so the
	 * most recent call decides the background.
	 */
	public void setOctopusTitleBackgroundResource(int titleRid) {
		synchronized (OctopusSDK.this) {
			setTitleRid(titleRid);
		}
	}

	public void setOctopusTitleBackgroundColor(int titleColor) {
		synchronized (OctopusSDK.this) {
			setTitleColor(titleColor);
		}
	}

	public void setOctopusTitleBackgroundDrawable(Drawable titleDrawable) {
		synchronized (OctopusSDK.this) {
			setTitleDrawable(titleDrawable);
		}
	}

	/**
	 * @param titleHeightDp
	 *            标题栏高度，单位dp
	 */
	public void setOctopusTitleHeightDp(int titleHeightDp) {
		synchronized (OctopusSDK.this) {
			setTitleHeight(titleHeightDp);
		}
	}

	public void setOctopusTitleIconColor(int iconColor) {
		synchronized (OctopusSDK.this) {
			setTitleIconColor(iconColor);
		}
	}

	public void setOctopusTitleNameShowInCenter(boolean show) {
		synchronized (OctopusSDK.this) {
			setTitleNameShowInCenter(show);
		}
	}

	/**
	 * setTitleColor(-1) also resets titleRid and titleDrawable, so the background goes back to the
	 * bg_titlebar default; the centred-name flag is left as it is.
	 */
	public void clearOctopusTitleStyle() {
		synchronized (OctopusSDK.this) {
			setTitleColor(-1);
			setTitleHeight(-1);
			setTitleIconColor(-1);
		}
	}

	/**
	 * Background priority is colour, then resource, then drawable, then the bg_titlebar drawable
	 * looked up by name in the view's package resources.
	 */
	public void setViewStyle(View view) {
		if (getTitleColor() != -1) {
			view.setBackgroundColor(getTitleColor());
		} else if (getTitleRid() != -1) {
			view.setBackgroundResource(getTitleRid());
		} else if (getTitleDrawable() != null) {
			view.setBackgroundDrawable(getTitleDrawable());
		} else {
			int backId = ResourceHelper.getResourceId(view.getContext(),
					"bg_titlebar", "drawable");
			view.setBackgroundResource(backId);
		}
		// Metrics come from the Activity's window; if the context is not an Activity the cast
		// throws and the resource metrics are used instead.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			try {
				((Activity) view.getContext()).getWindowManager()
						.getDefaultDisplay().getMetrics(displayMetrics);
			} catch (Exception e) {
				displayMetrics = view.getContext().getResources()
						.getDisplayMetrics();
			}
		}
		if (getTitleHeight() != -1) {
			// The view must already have layout params. Example: 50 dp at density 2.0 gives 100
			// px; the 46 dp default at density 1.5 gives 69 px, with the cast dropping any
			// fraction.
			view.getLayoutParams().height = (int) (getTitleHeight() * displayMetrics.density);
		} else {
			view.getLayoutParams().height = (int) (46 * displayMetrics.density);
		}
	}

	public void setTextStyle(TextView view) {
		// With no icon colour set, text and icons default to white.
		if (getTitleIconColor() != -1) {
			view.setTextColor(getTitleIconColor());
		} else {
			view.setTextColor(Color.WHITE);
		}
	}

	public void setIconStyle(ImageView view) {
		if (getTitleIconColor() != -1) {
			view.setColorFilter(getTitleIconColor());
		} else {
			view.setColorFilter(Color.WHITE);
		}
	}

	/**
	 * 查询消息未读数
	 * 
	 * @param sid
	 *            会话所属服务ID
	 * @return 获得指定会话上的未读消息数
	 */
	public Integer getUnreadedMsgCount(String sid) {
		synchronized (OctopusSDK.this) {
			// Returns 0 when no user is saved; otherwise counts rows for sid and the user's
			// platform id whose ext1 is "0" or null.
			Integer countUnread = 0;
			UserInfo user = UserInfo.resume();
			if (user != null) {
				DialogInfoDao.getInstance();
				countUnread = DialogInfoDao.countUnread(sid,
						user.getPlatformid());
			}
			return countUnread;
		}

	}

	/**
	 * 获得所有服务开通信息列表<br>
	 * 
	 * @return 服务列表
	 */
	public S2CServiceListInfo getServicelist(String startid, String limit) {
		synchronized (OctopusSDK.this) {
			// Each query re-initializes ChannelApi with the current channelid and appkey, and the
			// result is returned on the caller's thread while the instance lock is held.
			ChannelApi.init(this.channelid, this.appkey);
			return ChannelApi.getServiceList("all", startid, limit);
		}
	}

	/**
	 * 获得指定类别的服务信息列表<br>
	 * 
	 * @param typeid
	 *            服务类别
	 * @return 服务列表
	 */
	public S2CServiceListInfo getServicelistByType(String typeid) {
		synchronized (OctopusSDK.this) {
			ChannelApi.init(this.channelid, this.appkey);
			// Always asks for the first page, starting at "0" with at most "100" entries.
			return ChannelApi.getServiceList(typeid, "0", "100");
		}
	}

	/**
	 * 按位置获取服务列表，始终返回null
	 */
	public S2CServiceListInfo getServicelistByLocation(String longitude,
			String latitude, String start, String limit, String distance) {
		synchronized (OctopusSDK.this) {
		}
		return null;
	}

	/**
	 * 获得指定关键字服务信息列表<br>
	 * 
	 * @param keywords
	 *            关键字
	 * @return 服务列表
	 */
	public S2CServiceListInfo getServicelistByKeyword(String keywords) {
		synchronized (OctopusSDK.this) {
			ChannelApi.init(this.channelid, this.appkey);
			return ChannelApi.searchServices(keywords);
		}
	}

	/**
	 * 获得服务类别信息列表<br>
	 * 
	 * @return ServiceTypeInfo
	 */
	public ServiceTypeInfo getTypelist() {
		synchronized (OctopusSDK.this) {
			ChannelApi.init(this.channelid, this.appkey);
			return ChannelApi.getServiceTypes("all");
		}
	}

	/**
	 * 获得指定App应用信息列表<br>
	 * 
	 * @param typeid
	 *            应用类型编码
	 * @param startid
	 *            起始位置
	 * @param limit
	 *            数量
	 * @return S2CAppListInfo
	 */
	public S2CAppListInfo getAppList(String typeid, String startid, String limit) {
		synchronized (OctopusSDK.this) {
			ChannelApi.init(this.channelid, this.appkey);
			return ChannelApi.getAppList(typeid, startid, limit);
		}
	}

	/**
	 * 获得指定关键字App信息列表<br>
	 * 
	 * @param keywords
	 *            关键字
	 * @return S2CAppListInfo
	 */
	public S2CAppListInfo getAppListByKey(String keywords) {
		synchronized (OctopusSDK.this) {
			ChannelApi.init(this.channelid, this.appkey);
			return ChannelApi.searchApps(keywords);
		}
	}

	/**
	 * 获得指定App应用详细信息<br>
	 */
	public DBAppInfo getAppDetailedInfo(String appid, String start, String limit) {
		synchronized (OctopusSDK.this) {
			// 以已保存的channelid、appkey初始化接口
			ChannelApi.init(this.channelid, this.appkey);
			DBAppInfo info = ChannelApi.getAppDetail(appid, start, limit);
			return info;
		}
	}

	/**
	 * 远程SDK用户上传的自定义内容应答<br>
	 * 
	 * @param sid
	 *            对话ID
	 * @param content
	 *            用户应答内容
	 */
	public String getServiceSelfDefRemoteResp(String sid, String content) {
		synchronized (OctopusSDK.this) {
			// Goes through the RemoteApi singleton directly, without re-initializing ChannelApi.
			return RemoteApi.getInstance().sendCustomToRemote(sid, content);
		}
	}

	/**
	 * 应用远程SDK用户上传的自定义内容应答<br>
	 * 
	 * @param appid
	 *            应用ID
	 * @param content
	 *            用户应答内容
	 */
	public String getAppSelfDefRemoteResp(String appid, String content) {
		synchronized (OctopusSDK.this) {
			return RemoteApi.getInstance().sendAppCustom(appid, content);
		}
	}

	/**
	 * 向服务发送广播消息<br>
	 * 
	 * @param keyword
	 *            广播目标
	 * @param content
	 *            广播内容
	 */
	public GroupResponseInfo getServiceRemoteBroadcastResp(String keyword,
			String content) {
		synchronized (OctopusSDK.this) {
			return RemoteApi.getInstance().broadcastByKeyword(keyword, content);
		}
	}

	/**
	 * 根据接收方sessionid列表发送广播消息<br>
	 * 
	 * @param sids
	 *            接收用户列表
	 * @param content
	 *            广播内容
	 */
	public GroupResponseInfo getBroadcastByIdResp(List<String> sids,
			String content) {
		synchronized (OctopusSDK.this) {
			return RemoteApi.getInstance().broadcastBySids(sids, content);
		}
	}

	public boolean setCustomServiceMessage(String sessionid, String message) {
		synchronized (OctopusSDK.this) {
			// 在sessionid下增加一个自定义消息
			boolean isRefresh = ResponseRecorder.getInstance().saveResponse(
					sessionid, message);
			// 当前打开的正是该会话时，广播通知刷新
			if (isRefresh) {
				// The refresh broadcast is sent only when saveResponse returned true and sessionid
				// is the session shown right now.
				if (getCurrentSid() != null
						&& getCurrentSid().equals(sessionid)) {
					Intent intent = new Intent(NOTIFY_GET_MSG);
					intent.putExtra("flag", "success");
					AppContext.getInstance().getContext().sendBroadcast(intent);
					Log.e("新消息", "广播已发送");
				}
			}
			return isRefresh;
		}
	}

	/**
	 * Prefers OpenDialogActivity's session id and falls back to OpenDialogWebStyleActivity's;
	 * returns null when neither has one, and the app activities are never consulted.
	 */
	public String getCurrentSid() {
		synchronized (OctopusSDK.this) {
			String sid = null;
			if (OpenDialogActivity.getSessionId() != null) {
				sid = OpenDialogActivity.getSessionId();
			} else {
				sid = OpenDialogWebStyleActivity.getSessionId();
			}
			return sid;
		}
	}

	public int getTitleRid() {
		synchronized (OctopusSDK.this) {
			return titleRid;
		}
	}

	public void setTitleRid(int titleRid) {
		synchronized (OctopusSDK.this) {
			this.titleRid = titleRid;
			this.titleColor = -1;
			this.titleDrawable = null;
		}
	}

	public int getTitleColor() {
		synchronized (OctopusSDK.this) {
			return titleColor;
		}
	}

	public void setTitleColor(int titleColor) {
		synchronized (OctopusSDK.this) {
			this.titleRid = -1;
			this.titleColor = titleColor;
			this.titleDrawable = null;
		}
	}

	public Drawable getTitleDrawable() {
		synchronized (OctopusSDK.this) {
			return titleDrawable;
		}
	}

	public void setTitleDrawable(Drawable titleDrawable) {
		synchronized (OctopusSDK.this) {
			this.titleRid = -1;
			this.titleColor = -1;
			this.titleDrawable = titleDrawable;
		}
	}

	public int getTitleHeight() {
		synchronized (OctopusSDK.this) {
			return titleHeight;
		}
	}

	public void setTitleHeight(int titleHeightDP) {
		synchronized (OctopusSDK.this) {
			this.titleHeight = titleHeightDP;
		}
	}

	public int getTitleIconColor() {
		synchronized (OctopusSDK.this) {
			return titleIconColor;
		}
	}

	public void setTitleIconColor(int titleIconColor) {
		synchronized (OctopusSDK.this) {
			this.titleIconColor = titleIconColor;
		}
	}

	public boolean isTitleNameShowInCenter() {
		synchronized (OctopusSDK.this) {
			return isTitleNameShowInCenter;
		}
	}

	public void setTitleNameShowInCenter(boolean isTitleNameShowInCenter) {
		synchronized (OctopusSDK.this) {
			this.isTitleNameShowInCenter = isTitleNameShowInCenter;
		}
	}

	public String getUid() {
		synchronized (OctopusSDK.this) {
			return uid;
		}
	}

	/**
	 * Changes only the field; the saved UserInfo is not rebuilt as it is in initSDK.
	 */
	public void setUid(String uid) {
		synchronized (OctopusSDK.this) {
			this.uid = uid;
		}
	}

	public String getChannelid() {
		synchronized (OctopusSDK.this) {
			return channelid;
		}
	}

	/**
	 * Changes only the field; the saved UserInfo keeps its old channel id.
	 */
	public void setChannelid(String channelid) {
		synchronized (OctopusSDK.this) {
			this.channelid = channelid;
		}
	}
	
	
}
