/*
 * Robolectric tests drive the SDK behind OctopusSDK against SdkServer on the local port in BASE.
 * Each test initialises the SDK through initSDK, either directly or through open or openApp, and
 * starts a service or app dialog from a bare host activity. It then builds the screen the SDK
 * started from its intent and polls until the server's answers show. Stands.waitUntil idles the
 * main looper while the SDK's background requests run, and the helpers init, started and click
 * carry most of the plumbing. The SDK keeps its user and state in shared singletons
 * (OctopusSDK.getInstance, UserInfo.resume), so each test re-initialises before relying on them.
 */
package mobile.wonders.wdyun;

import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.textViews;
import static com.lanrelio.communitycloud.Stands.viewWithText;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.wonserver.po.DB.DBAppInfo;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.Stands;
import com.lanrelio.communitycloud.ui.CcApplication;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import mobile.wonders.wdyun.config.InitResultCallback;
import mobile.wonders.wdyun.config.OctopusSDK;
import mobile.wonders.wdyun.config.ServerConfig;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.ui.AppDescriptionActivity;
import mobile.wonders.wdyun.ui.AppDialogActivity;
import mobile.wonders.wdyun.ui.AppDialogWebActivity;
import mobile.wonders.wdyun.ui.LocalWebActivity;
import mobile.wonders.wdyun.ui.LocalWebSubActivity;
import mobile.wonders.wdyun.ui.OpenDialogActivity;
import mobile.wonders.wdyun.ui.OpenDialogViewTestActivity;
import mobile.wonders.wdyun.ui.OpenDialogWebStyleActivity;
import mobile.wonders.wdyun.ui.OpenDialogWebViewTestActivity;
import mobile.wonders.wdyun.ui.ServiceDescriptionActivity;
import mobile.wonders.wdyun.util.ImageLoader2;
import mobile.wonders.wdyun.views.OpenDialogView;
import mobile.wonders.wdyun.views.OpenDialogWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The SDK's jobs S1–S9 against its server stand-in (started once per JVM on the port the manifest's
 * BASE_URL names), driven through OctopusSDK with CcApplication's channel and app key as the app
 * joins it, then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	@Rule
	public final TestRule settled = Stands.settled();

	/**
	 * Same port as Stands.SDK_PORT; the page URL assertions compare against this prefix.
	 */
	private static final String BASE = "http://127.0.0.1:18090";

	private CcApplication app;
	private Activity host;

	@Before
	public void openHost() {
		// Called before every test: the external storage state is set each time, while the server
		// itself starts only once per JVM.
		Stands.sdkServer();
		app = CcApplication.getInstance();
		// A plain Activity acts as the caller the SDK starts its screens from, so started(host,
		// ...) can take each intent off it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// ===================== S1–S9 =====================

	@Test
	public void s1InitRegistersTheUser() {
		// init gives "ok" only from onSuccess; any other value is the error message passed to
		// onError.
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		// UserInfo.resume reads back the user the registration stored; the test expects a platform
		// id beginning with "p" and a client token.
		UserInfo user = UserInfo.resume();
		assertEquals("u1", user.getUserid());
		assertEquals(app.getChannelId(), user.getChannelid());
		assertTrue(user.getPlatformid().startsWith("p"));
		assertNotNull(user.getClienttoken());
	}

	@Test
	public void s2ServiceChatShowsTheReplyToATypedText() {
		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		ListView list = chat.findViewById(R.id.listview);
		// The welcome row arrives from the server after the screen starts, so the list is polled
		// instead of read once.
		waitUntil(() -> texts(list).contains("欢迎关注物业服务中心"));
		assertEquals("物业服务中心", ((TextView) chat.findViewById(R.id.textsname)).getText().toString());
		chat.findViewById(R.id.imgKeyboard).performClick();
		((EditText) chat.findViewById(R.id.editinput)).setText("报修 3栋201 厨房漏水");
		chat.findViewById(R.id.buttonsend).performClick();
		waitUntil(() -> texts(list).contains("已登记您的报修：报修 3栋201 厨房漏水"));
		assertTrue(texts(list).contains("报修 3栋201 厨房漏水\n"));
	}

	@Test
	public void s3ServiceWebStyleShowsTheServicePageAndMenuReplies() {
		OpenDialogWebStyleActivity web = open(OpenDialogWebStyleActivity.class, "s1003", OctopusSDK.SERVICE_STYLE_WEB);
		WebView page = web.findViewById(R.id.webViewMain);
		// ShadowWebView loads nothing; it only records the last URL passed to loadUrl, which is
		// what these checks read.
		waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(BASE + "/page/s1003?octopusuid=" + UserInfo.resume().getPlatformid()));
		ViewGroup menu = web.findViewById(R.id.llParent);
		// The menu bar is filled only after the server answers, so its child count is awaited; two
		// entries are expected for s1003.
		waitUntil(() -> menu.getChildCount() == 2);
		click(menu, "社区活动");
		// A menu reply is rendered into the same WebView through loadDataWithBaseURL, not by URL,
		// so the recorded data holds the reply text.
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("跳蚤市场"));
	}

	@Test
	public void s4AppChatShowsTheWelcomeMenuRepliesAndTheReplyToATypedText() {
		AppDialogActivity chat = openApp(AppDialogActivity.class, OctopusSDK.APP_STYLE_DIALOG, true);
		// openApp has already waited for a non-empty title, so the app name can be read at once.
		assertEquals("社区医生", ((TextView) chat.findViewById(R.id.textsname)).getText().toString());
		ListView list = chat.findViewById(R.id.listview);
		waitUntil(() -> texts(list).contains("欢迎使用社区医生"));
		ViewGroup menu = chat.findViewById(R.id.llParent);
		waitUntil(() -> menu.getChildCount() == 2);
		click(menu, "预约挂号");
		waitUntil(() -> texts(list).contains("请回复“预约”加上科室和时间"));
		chat.findViewById(R.id.imgKeyboard).performClick();
		((EditText) chat.findViewById(R.id.editinput)).setText("预约 内科 周三上午");
		chat.findViewById(R.id.buttonsend).performClick();
		waitUntil(() -> texts(list).contains("已为您登记预约：预约 内科 周三上午"));
		assertTrue(texts(list).contains("预约 内科 周三上午\n"));
	}

	@Test
	public void s5AppWebStyleShowsTheWelcomeAndMenuReplies() {
		AppDialogWebActivity web = openApp(AppDialogWebActivity.class, OctopusSDK.APP_STYLE_WEB, false);
		WebView page = web.findViewById(R.id.webViewMain);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("欢迎使用社区医生"));
		ViewGroup menu = web.findViewById(R.id.llParent);
		waitUntil(() -> menu.getChildCount() == 2);
		click(menu, "预约挂号");
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("请回复“预约”加上科室和时间"));
		click(menu, "健康档案");
		// A menu entry that links to a page loads it by URL, with the query following the app id
		// a2001; String.valueOf keeps the wait from failing on a null URL.
		waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(BASE + "/page/a2001?"));
	}

	@Test
	public void s6ListsTypesSearchAndDetailsOfServicesAndApps() {
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		OctopusSDK sdk = OctopusSDK.getInstance();
		// These list and search calls return their parsed results directly to the test thread, so
		// no looper wait is needed; the second call differs only in its first argument and returns
		// s1003 first.
		assertEquals(2, sdk.getServicelist("0", "2").getServices().size());
		assertEquals("s1003", sdk.getServicelist("1", "2").getServices().get(0).getsId());
		assertEquals("s1002", sdk.getServicelistByType("life").getServices().get(0).getsId());
		assertEquals("s1002", sdk.getServicelistByKeyword("超市").getServices().get(0).getsId());
		assertEquals(3, sdk.getTypelist().getTypes().size());
		assertEquals("a2001", sdk.getAppList("all", "0", "10").getApps().get(0).getaId());
		assertEquals("a2001", sdk.getAppListByKey("医生").getApps().get(0).getaId());
		// The detail lookup needs the same app key and channel as init, plus the app id.
		DBAppInfo detail = sdk.getAppDetailedInfo(app.getAppKey(), app.getChannelId(), "a2001");
		assertEquals("社区医生", detail.getAppName());

		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		// The description button gets its listener only once the service info has loaded, so a
		// click before that would start nothing.
		waitUntil(() -> chat.findViewById(R.id.serviceDescription).hasOnClickListeners());
		chat.findViewById(R.id.serviceDescription).performClick();
		ServiceDescriptionActivity about = Robolectric
				.buildActivity(ServiceDescriptionActivity.class, started(chat, ServiceDescriptionActivity.class)).setup().get();
		TextView description = about.findViewById(R.id.txtServiceDescription);
		waitUntil(() -> description.getText().length() > 0);
		assertTrue(description.getText().toString().startsWith("小区物业服务"));
		assertEquals("s1001", ((TextView) about.findViewById(R.id.txtServiceId)).getText().toString());
		// an icon address that is not a valid URI shows the default picture
		ImageView icon = about.findViewById(R.id.serviceImage);
		// Clearing the drawable first makes the wait below see only what loadImage sets, not a
		// picture left from the screen's own load.
		icon.setImageDrawable(null);
		ImageLoader2.loadImage(icon, BASE + "/img/s 1001.png", about);
		// getCreatedFromResId tells which resource the drawable came from; the space in the path
		// is what makes the address fail to parse.
		waitUntil(() -> icon.getDrawable() != null
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_default);

		AppDialogWebActivity web = openApp(AppDialogWebActivity.class, OctopusSDK.APP_STYLE_WEB, false);
		waitUntil(() -> web.findViewById(R.id.serviceDescription).hasOnClickListeners());
		web.findViewById(R.id.serviceDescription).performClick();
		AppDescriptionActivity appAbout = Robolectric
				.buildActivity(AppDescriptionActivity.class, started(web, AppDescriptionActivity.class)).setup().get();
		TextView version = appAbout.findViewById(R.id.appVersion);
		waitUntil(() -> version.getText().length() > 0);
		// The version text is filled asynchronously from the app's details, hence the wait for
		// non-empty text first.
		assertEquals("1.0.3", version.getText().toString());
	}

	@Test
	public void s7LinksOpenInTheSdkWebPageWithTheUserAndTheOctopusBridge() {
		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		ViewGroup menu = chat.findViewById(R.id.llParent);
		// In dialog style s1001 shows three menu entries.
		waitUntil(() -> menu.getChildCount() == 3);
		// This entry is a link, so it starts LocalWebSubActivity from the chat instead of posting
		// a reply into the list.
		click(menu, "服务指南");
		LocalWebSubActivity sub = Robolectric
				.buildActivity(LocalWebSubActivity.class, started(chat, LocalWebSubActivity.class)).setup().get();
		WebView page = sub.findViewById(R.id.webViewMain);
		String platformid = UserInfo.resume().getPlatformid();
		// The exact URL fixes the query order: platform id, channel, service id, then the user id
		// given at init (u1).
		assertEquals(BASE + "/page/s1001?octopusuid=" + platformid + "&octopuschannelid=" + app.getChannelId()
				+ "&octopussid=s1001&channeluid=u1", shadowOf(page).getLastLoadedUrl());
		assertEquals("物业服务中心", ((TextView) sub.findViewById(R.id.textsname)).getText().toString());
		// past a quarter of the load the page gets the OctopusJSBridge script from raw/octopus
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:(function () {"));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("OctopusJSBridgeReady"));
		// a link in the page loads in place, again with the user
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BASE + "/page/s1002"));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(BASE + "/page/s1002?octopusuid=" + platformid));

		// the legacy LocalWebActivity page, as the embeddable view's menu opens it
		OpenDialogView view = embedChatView("s1001");
		ViewGroup viewMenu = view.findViewById(R.id.llParent);
		waitUntil(() -> viewMenu.getChildCount() == 3);
		click(viewMenu, "服务指南");
		// The embedded view was created with host as its context, so the page screen is started
		// from host, not from the chat.
		LocalWebActivity local = Robolectric
				.buildActivity(LocalWebActivity.class, started(host, LocalWebActivity.class)).setup().get();
		assertTrue(shadowOf((WebView) local.findViewById(R.id.webViewMain)).getLastLoadedUrl()
				.startsWith(BASE + "/page/s1001?octopusuid=" + platformid));
	}

	@Test
	public void s8PushedMessagesShowInTheOpenDialogOrCountAsUnread() {
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		// Started by hand instead of through open so the ActivityController is kept and the chat
		// can be paused and stopped later.
		OctopusSDK.getInstance().startServiceDialog(host, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		ActivityController<OpenDialogActivity> chatScreen = Robolectric
				.buildActivity(OpenDialogActivity.class, started(host, OpenDialogActivity.class)).setup();
		ListView list = chatScreen.get().findViewById(R.id.listview);
		waitUntil(() -> texts(list).contains("欢迎关注"));
		OctopusSDK sdk = OctopusSDK.getInstance();
		// While its chat is open, a service counts no unread messages.
		assertEquals(Integer.valueOf(0), sdk.getUnreadedMsgCount("s1001"));
		// a custom reply pushed for the open chat is broadcast to it and shown
		String reply = sdk.getServiceSelfDefRemoteResp("s1001", "停水吗");
		assertTrue(sdk.setCustomServiceMessage("s1001", reply));
		waitUntil(() -> texts(list).contains("本周六 9:00-12:00 因管道检修停水"));
		assertEquals(Integer.valueOf(0), sdk.getUnreadedMsgCount("s1001"));
		// pushes for other services wait as unread
		assertTrue(sdk.setCustomServiceMessage("s1002", sdk.getServiceSelfDefRemoteResp("s1002", "营业时间")));
		// Each push for s1002, whose chat is not open, raises its unread count by one: 1 after the
		// custom message, 2 after the broadcast by id, 3 after the broadcast to services matching
		// the keyword.
		assertEquals(Integer.valueOf(1), sdk.getUnreadedMsgCount("s1002"));
		assertEquals(1, sdk.getBroadcastByIdResp(Arrays.asList("s1002"), "送货吗").getResponses().size());
		assertEquals(Integer.valueOf(2), sdk.getUnreadedMsgCount("s1002"));
		assertEquals(1, sdk.getServiceRemoteBroadcastResp("超市", "有鸡蛋吗").getResponses().size());
		assertEquals(Integer.valueOf(3), sdk.getUnreadedMsgCount("s1002"));
		// The app-side reply only comes back as a string here; it is checked but not pushed.
		assertTrue(sdk.getAppSelfDefRemoteResp("a2001", "预约 外科").contains("已为您登记预约：预约 外科"));
		// a push for the open web-style dialog makes it subscribe again and reload its page
		chatScreen.pause().stop();
		OpenDialogWebStyleActivity web = open(OpenDialogWebStyleActivity.class, "s1003", OctopusSDK.SERVICE_STYLE_WEB);
		WebView page = web.findViewById(R.id.webViewMain);
		waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		// Loading about:blank overwrites the recorded URL, so the wait below can pass only if the
		// push makes the page load s1003 again.
		page.loadUrl("about:blank");
		assertTrue(sdk.setCustomServiceMessage("s1003", sdk.getServiceSelfDefRemoteResp("s1003", "有活动吗")));
		waitUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith(BASE + "/page/s1003?"));
	}

	@Test
	public void s9EmbeddableViewsChatAndShowTheServicePage() {
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		OpenDialogView chat = embedChatView("s1001");
		ListView list = chat.findViewById(R.id.listview);
		waitUntil(() -> texts(list).contains("欢迎关注物业服务中心"));
		chat.findViewById(R.id.imgKeyboard).performClick();
		((EditText) chat.findViewById(R.id.editinput)).setText("停水通知");
		chat.findViewById(R.id.buttonsend).performClick();
		waitUntil(() -> texts(list).contains("本周六 9:00-12:00 因管道检修停水"));

		OpenDialogWebView web = new OpenDialogWebView(host);
		host.setContentView(web);
		// The channel id goes to setAppId, the service id s1003 to setUserName, the user id u1 to
		// setPassword and the app key to setAppKey, before startService.
		web.setAppId(app.getChannelId());
		web.setUserName("s1003");
		web.setPassword("u1");
		web.setAppKey(app.getAppKey());
		web.startService(host);
		// The inner WebView exists only once startService has inflated it, so it is looked up
		// inside the wait.
		waitUntil(() -> web.findViewById(R.id.webViewMain) != null);
		WebView page = web.findViewById(R.id.webViewMain);
		waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(BASE + "/page/s1003?"));
	}

	// ===================== rules and error paths =====================

	@Test
	public void menuClicksAndSubMenuClicksBringTheirReplies() {
		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		ListView list = chat.findViewById(R.id.listview);
		ViewGroup menu = chat.findViewById(R.id.llParent);
		// s1001 shows three menu entries here, one of which opens sub-items.
		waitUntil(() -> menu.getChildCount() == 3);
		click(menu, "缴费");
		waitUntil(() -> texts(list).contains("物业费缴费说明"));
		// This entry has sub-items, so the click shows the cover view with them at once instead of
		// sending a request; the sub-item's reply is awaited after its click.
		click(menu, "报修");
		View cover = chat.findViewById(R.id.coverview);
		assertEquals(View.VISIBLE, cover.getVisibility());
		click((ViewGroup) cover, "门窗报修");
		waitUntil(() -> texts(list).contains("门窗报修：请回复“报修”加上房号和问题"));
	}

	@Test
	public void theServiceStyleOnTheServerDecidesTheScreen() {
		// s1003 is asked for in dialog style; the chat screen hands over to
		// OpenDialogWebStyleActivity and finishes, and s1002 asked for in web style goes the other
		// way.
		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1003", OctopusSDK.SERVICE_STYLE_DIALOG);
		waitUntil(chat::isFinishing);
		assertNotNull(started(chat, OpenDialogWebStyleActivity.class));
		OpenDialogWebStyleActivity web = open(OpenDialogWebStyleActivity.class, "s1002", OctopusSDK.SERVICE_STYLE_WEB);
		waitUntil(web::isFinishing);
		assertNotNull(started(web, OpenDialogActivity.class));
	}

	@Test
	public void aWrongAppKeyIsRefusedByTheChannelCalls() {
		// registration takes no app key, so init succeeds; every channel call refuses the key
		OpenDialogActivity chat = open(OpenDialogActivity.class, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG, "WRONG_KEY");
		View refresh = chat.findViewById(R.id.llRefresh);
		// A refused call leaves the refresh bar visible and the menu hidden.
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, chat.findViewById(R.id.llMenu).getVisibility());
		// The refusal shows as code 406 with no service list.
		assertEquals("406", OctopusSDK.getInstance().getServicelist("0", "10").getCode());
		assertNull(OctopusSDK.getInstance().getServicelist("0", "10").getServices());
	}

	@Test
	public void startingWithoutAnIdOrAfterAFailedInitIsRefusedWithAToast() {
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		OctopusSDK.getInstance().startServiceDialog(host, null, OctopusSDK.SERVICE_STYLE_DIALOG);
		assertEquals("serviceid缺失", ShadowToast.getTextOfLatestToast());
		OctopusSDK.getInstance().startAppDialog(host, null, OctopusSDK.APP_STYLE_DIALOG);
		assertEquals("aid缺失", ShadowToast.getTextOfLatestToast());
		// an unknown channel registers no user, so no dialog starts
		init("u1", "NO_SUCH_CHANNEL", app.getAppKey());
		OctopusSDK.getInstance().startServiceDialog(host, "s1001", OctopusSDK.SERVICE_STYLE_DIALOG);
		assertEquals("启动失败，请您重新初始化", ShadowToast.getTextOfLatestToast());
		// The queue of started intents is empty, so the refusal started no screen.
		assertNull(shadowOf(host).getNextStartedActivity());
		// no server: init reports the failure the app shows
		String base = ServerConfig.baseUrl;
		ServerConfig.baseUrl = "http://127.0.0.1:1";
		try {
			assertEquals("初始化失败，请稍后重试", init("u2", app.getChannelId(), app.getAppKey()));
		} finally {
			ServerConfig.baseUrl = base;
		}
	}

	@Test
	public void theSampleTestActivitiesWithoutAnAppKeyStayOnTheRefreshBar() {
		// the views need the SDK's context, which initSDK sets
		assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		// The refresh bar is checked for existence before its visibility because these views
		// inflate it only after they start loading.
		Activity test = Robolectric.buildActivity(OpenDialogViewTestActivity.class).setup().get();
		waitUntil(() -> test.findViewById(R.id.llRefresh) != null
				&& test.findViewById(R.id.llRefresh).getVisibility() == View.VISIBLE);
		Activity webTest = Robolectric.buildActivity(OpenDialogWebViewTestActivity.class).setup().get();
		waitUntil(() -> webTest.findViewById(R.id.llRefresh) != null
				&& webTest.findViewById(R.id.llRefresh).getVisibility() == View.VISIBLE);
	}

	// ===================== helpers =====================

	/** Inits the SDK as the app does and starts a service dialog; returns the screen it opens. */
	private <T extends Activity> T open(Class<T> screen, String sid, int style) {
		return open(screen, sid, style, app.getAppKey());
	}

	/**
	 * init must report "ok" before startServiceDialog, whose intent is then taken off host and
	 * asserted to target the requested screen.
	 */
	private <T extends Activity> T open(Class<T> screen, String sid, int style, String appkey) {
		assertEquals("ok", init("u1", app.getChannelId(), appkey));
		OctopusSDK.getInstance().startServiceDialog(host, sid, style);
		return Robolectric.buildActivity(screen, started(host, screen)).setup().get();
	}

	/**
	 * The app a2001 in the given style, started at once after initSDK (so the start waits behind the
	 * init) or once the init has ended; waits until its details have loaded.
	 */
	private <T extends Activity> T openApp(Class<T> screen, int style, boolean atOnce) {
		if (atOnce) {
			// With a null callback, initSDK returns before the server answers, so startAppDialog
			// below runs while the init is still under way.
			OctopusSDK.getInstance().initSDK(app, "u1", app.getChannelId(), app.getAppKey(), null);
		} else {
			assertEquals("ok", init("u1", app.getChannelId(), app.getAppKey()));
		}
		OctopusSDK.getInstance().startAppDialog(host, "a2001", style);
		T dialog = Robolectric.buildActivity(screen, started(host, screen)).setup().get();
		// The title is filled from the app's details, so a non-empty title marks them as loaded.
		waitUntil(() -> ((TextView) dialog.findViewById(R.id.textsname)).getText().length() > 0);
		return dialog;
	}

	private OpenDialogView embedChatView(String sid) {
		OpenDialogView view = new OpenDialogView(host);
		host.setContentView(view);
		// The channel id goes to setUrl, the service id to setTitle, the user to setUserId and the
		// app key to setSourceName; startLoad then inflates the list, which is awaited.
		view.setUrl(app.getChannelId());
		view.setTitle(sid);
		view.setUserId("u1");
		view.setSourceName(app.getAppKey());
		view.startLoad(host);
		waitUntil(() -> view.findViewById(R.id.listview) != null);
		return view;
	}

	private static String init(String uid, String channelid, String appkey) {
		// An AtomicReference carries the callback's result out of the anonymous class, which can
		// only capture effectively final locals.
		AtomicReference<String> result = new AtomicReference<String>();
		OctopusSDK.getInstance().initSDK(CcApplication.getInstance(), uid, channelid, appkey, new InitResultCallback() {
			@Override
			public void onSuccess() {
				result.set("ok");
			}

			@Override
			public void onError(String resultMsg) {
				result.set(resultMsg);
			}
		});
		// null means no callback yet; success is recorded as "ok" and an error as its message, so
		// the wait ends on either.
		waitUntil(() -> result.get() != null);
		return result.get();
	}

	/** The intent the activity started for the given screen. */
	private static Intent started(Activity from, Class<?> screen) {
		// nextStarted removes the intent from the activity's queue, so each started intent can be
		// taken only once.
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks the child of the bar or popup that shows the text. */
	private static void click(ViewGroup parent, String text) {
		View button = viewWithText(parent, text);
		assertNotNull(text, button);
		// The matched view is often a label inside the clickable item, so the loop climbs to the
		// nearest ancestor with a click listener.
		while (!button.hasOnClickListeners()) {
			button = (View) button.getParent();
		}
		// Reaching the bar or popup itself would mean the text has no clickable item of its own.
		assertFalse(button == parent);
		button.performClick();
	}

	/** The texts of every row the list's adapter gives. */
	private static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is rebuilt with getView(i, null, list), so rows not laid out on screen are
			// read too; every TextView's text is followed by a newline.
			for (TextView view : textViews(adapter.getView(i, null, list), false)) {
				sb.append(view.getText()).append('\n');
			}
		}
		return sb.toString();
	}
}
