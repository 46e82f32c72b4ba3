package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.api;
import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.viewWithText;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonParser;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.GovernmentServiceActivity;
import com.lanrelio.communitycloud.ui.HeathDetailActivity;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.MoreServicesActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.NewsActivity;
import com.lanrelio.communitycloud.ui.ServiceClassfyActivity;
import com.lanrelio.communitycloud.ui.ServiceEducationActivity;
import com.lanrelio.communitycloud.ui.ServiceMapActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.ServiceWebDetailActivity;
import com.lanrelio.communitycloud.ui.ServicesActivity;
import com.lanrelio.communitycloud.ui.ServicesAddActivity;
import com.lanrelio.communitycloud.ui.ServicesDetailActivity;
import com.lanrelio.communitycloud.ui.ShopListActivity;
import com.lanrelio.communitycloud.ui.ThirdpartyServiceActivity;
import com.lanrelio.communitycloud.ui.YellowPagesActivity;
import com.lanrelio.communitycloud.ui.widget.LoopViewPager;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.wonders.wdyun.ui.OpenDialogActivity;

/**
 * The services jobs from the program's start: the service map and yellow pages, more services and
 * shops, followed services; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
	@Rule
	public final TestRule settled = Stands.settled();

	private static final String PASS = "fuwu123";
	/** Our own user, registered once per JVM: two communities in two streets. */
	private static String account;

	@BeforeClass
	public static void register() {
		account = Stands.newUser(PASS, "310110020000,310110021000");
	}

	/**
	 * A fresh process: ExitActivityUtil's static list would otherwise still hold the screens
	 * earlier tests left open (an invalid token finishes them all).
	 */
	@Before
	public void forgetEarlierTestsScreens() throws ReflectiveOperationException {
		Field instance = ExitActivityUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void findsServicesOnTheMapByCategoryAndName() {
		NewMainActivity main = Stands.logIn(account, PASS);
		ServiceMapActivity map = serviceMap(main);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		XListView list = map.findViewById(R.id.xvYello);
		LoopViewPager pager = map.findViewById(R.id.viewpager);
		assertEquals(3, rows(list).getCount());
		// (LoopViewPager puts a copy of the last card before the first and of the first after the last)
		assertEquals(3 + 2, pager.getAdapter().getCount());

		// a marker tapped on the map, and a row tapped in the list, show that shop's card
		baidu.clickMarker(baidu.getMarkers().get(2));
		assertEquals(1 + 1, pager.getCurrentItem());
		map.findViewById(R.id.goList).performClick();
		list.performItemClick(null, 3, 3);
		assertEquals(2 + 1, pager.getCurrentItem());
		assertEquals(View.GONE, list.getVisibility());

		// by category
		map.findViewById(R.id.classification).performClick();
		View pop = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> categories = pop.findViewById(R.id.category_list);
		categories.performItemClick(null, 4, 4);
		waitUntil(() -> rows(list).getCount() == 1 && baidu.getMarkers().size() == 2);
		assertEquals("医疗健康", ((TextView) map.findViewById(R.id.category)).getText().toString());

		categories.performItemClick(null, 0, 0);
		waitUntil(() -> rows(list).getCount() == 3 && baidu.getMarkers().size() == 4);
		// by name
		((TextView) map.findViewById(R.id.etSearch)).setText("便利");
		map.findViewById(R.id.ivSearch).performClick();
		waitUntil(() -> rows(list).getCount() == 1 && baidu.getMarkers().size() == 2);
		assertEquals("新城便利店", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvYelloName))
				.getText().toString());

		// the yellow pages, from the personal centre: the first shop is shown and dialled
		personalCentre(main).findViewById(R.id.MyYelloPage).performClick();
		Activity pages = Robolectric.buildActivity(YellowPagesActivity.class, nextStarted(main)).setup().get();
		TextView name = pages.findViewById(R.id.YelloName);
		waitUntil(() -> "新城便利店".equals(name.getText().toString()));
		pages.findViewById(R.id.YelloDial).performClick();
		Intent dial = nextStarted(pages);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55552001", dial.getDataString());

		// a search that finds no shop leaves the panel's placeholder, and 拨号 dials nothing
		((TextView) pages.findViewById(R.id.etSearch)).setText("火锅城");
		pages.findViewById(R.id.ivSearch).performClick();
		waitUntil(() -> "未知标题".equals(name.getText().toString()));
		pages.findViewById(R.id.YelloDial).performClick();
		assertNull(shadowOf(pages).getNextStartedActivity());
	}

	@Test
	public void browsesMoreServicesAndShops() {
		Stands.sdkServer();
		NewMainActivity main = Stands.logIn(account, PASS);
		ViewGroup home = main.findViewById(R.id.serviceView);
		waitUntil(() -> childWithText(home, "更多服务") != null);
		childWithText(home, "更多服务").performClick();
		Activity more = Robolectric.buildActivity(MoreServicesActivity.class, nextStarted(main)).setup().get();
		ListView categories = more.findViewById(R.id.service_list);
		// three service categories, then the shop categories
		waitUntil(() -> categories.getAdapter().getCount() == 4);
		categories.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		View shopRow = childWithText(categories, "社区商圈");
		childWithText(shopRow.findViewById(R.id.service_grid), "餐饮美食").performClick();
		Activity shops = Robolectric.buildActivity(ShopListActivity.class, nextStarted(more)).setup().get();
		XListView list = shops.findViewById(R.id.shop_list);
		waitUntil(() -> rows(list).getCount() == 2);
		// a shop without a service of its own is not open yet; one with an octopusSid opens its dialog
		list.performItemClick(null, 2, 2);
		assertEquals("正在建设中。。。", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		assertEquals(OpenDialogActivity.class.getName(), nextStarted(shops).getComponent().getClassName());

		// 社区资讯 in a category opens the news
		categories.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		View lifeRow = childWithText(categories, "生活服务");
		childWithText(lifeRow.findViewById(R.id.service_grid), "社区资讯").performClick();
		assertEquals(NewsActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void followsAServiceUsesItsMenusAndUnfollowsIt() throws Exception {
		NewMainActivity main = Stands.logIn(account, PASS);
		String token = CcApplication.getInstance().getTokenId();
		personalCentre(main).findViewById(R.id.myService).performClick();
		Activity services = Robolectric.buildActivity(ServicesActivity.class, nextStarted(main)).setup().get();
		AbsListView grid = services.findViewById(R.id.gvServices);
		waitUntil(() -> grid.getAdapter() != null);
		// the followed services, then 添加服务
		int cells = grid.getAdapter().getCount();
		assertEquals(cells - 1, followed(token));

		// 添加服务 → the categories → 政务服务 → search → follow
		grid.performItemClick(null, cells - 1, cells - 1);
		Activity classfy = Robolectric.buildActivity(ServiceClassfyActivity.class, nextStarted(services)).setup().get();
		Activity education = governmentServices(classfy);
		ListView found = education.findViewById(R.id.lvClassfyDetail);
		((TextView) education.findViewById(R.id.serviceetSearch)).setText("社保");
		education.findViewById(R.id.serviceivSearch).performClick();
		waitUntil(() -> found.getAdapter().getCount() == 1 && childWithText(found, "社保查询") != null);
		childWithText(found, "社保查询").findViewById(R.id.btnServiceAdd).performClick();
		// the follow is broadcast, and the services screen behind reloads
		waitUntil(() -> grid.getAdapter().getCount() == cells + 1);
		assertEquals("成功关注该服务", ShadowToast.getTextOfLatestToast());
		assertEquals(cells, followed(token));

		// its three menus; an item of the first opens its page, which talks to the app through JS
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(null, cells - 1, cells - 1);
		Activity detail = Robolectric.buildActivity(ServicesDetailActivity.class, nextStarted(services)).setup().get();
		assertEquals("指南", ((TextView) detail.findViewById(R.id.btnNews)).getText().toString());
		assertEquals("查询", ((TextView) detail.findViewById(R.id.btnReport)).getText().toString());
		assertEquals("联系", ((TextView) detail.findViewById(R.id.btnCommunityReport)).getText().toString());
		detail.findViewById(R.id.btnNews).performClick();
		View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
		childWithText(menu, "办事指南").findViewById(R.id.btnItem).performClick();
		Intent web = nextStarted(detail);
		assertEquals("办事指南", web.getStringExtra("name"));
		String url = web.getStringExtra("url");
		assertTrue(url, url.endsWith("service/gov/shebao/guide?tokenId=" + token + "&serviceId=gov_shebao&menuItemId=61"));
		Activity page = Robolectric.buildActivity(ServiceWebDetailActivity.class, web).setup().get();
		WebView webView = page.findViewById(R.id.webDetail);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// a link to another site opens in the browser, away from the page's bridge
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/"));
		assertEquals(Intent.ACTION_VIEW, nextStarted(page).getAction());
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		Object js = shadowOf(webView).getJavascriptInterface("ServicesDetail");
		assertEquals(token, js(js, "getTokenId"));
		js(js, "close");
		assertTrue(page.isFinishing());

		// a long press shows the delete marks; deleting unfollows
		longPress(grid, cells - 1);
		View mark = grid.getChildAt(cells - 1).findViewById(R.id.delete_markView);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		waitUntil(() -> grid.getAdapter().getCount() == cells);
		assertEquals(cells - 1, followed(token));
	}

	/**
	 * The followed services' screens that nothing live opens: the government and third-party lists (started, with no
	 * extras, only by the dead MainPageActivity), the community's services and the health pages
	 * (started by nothing; the latter reads only the extra "name").
	 */
	@Test
	public void governmentThirdPartyAddAndHealthScreensWork() throws IOException {
		Stands.startAsGuest();
		Activity government = Robolectric.buildActivity(GovernmentServiceActivity.class).setup().get();
		XListView gov = government.findViewById(R.id.servicelist);
		waitUntil(() -> rows(gov).getCount() == 2 && childWithText(gov, "社保查询") != null);
		childWithText(gov, "社保查询").performClick();
		Services shebao = (Services) nextStarted(government).getSerializableExtra("serviceContent");
		assertEquals("gov_shebao", shebao.getServiceId());
		Activity third = Robolectric.buildActivity(ThirdpartyServiceActivity.class).setup().get();
		waitUntil(() -> rows(third.findViewById(R.id.servicelist)).getCount() == 3);

		// the community's services: a tapped row opens that service
		Activity add = Robolectric.buildActivity(ServicesAddActivity.class).setup().get();
		XListView all = add.findViewById(R.id.lvServiceAdd);
		waitUntil(() -> rows(all).getCount() == 5 && childWithText(all, "家政服务") != null);
		childWithText(all, "家政服务").performClick();
		assertEquals("家政服务", ((Services) nextStarted(add).getSerializableExtra("service")).getName());

		// the health and school pages under assets/
		for (String[] pages : new String[][] { { "健康服务", "qcjk", "wdys", "wdtz", "myzx" },
				{ "入学帮", "rxb", "rmxx", "jyzy", "jiazhangquan" } }) {
			Intent intent = new Intent().putExtra("name", pages[0]);
			Activity health = Robolectric.buildActivity(HeathDetailActivity.class, intent).setup().get();
			WebView web = health.findViewById(R.id.webHelathDetail);
			int[] buttons = { 0, R.id.btnMyDoc, R.id.btnMyBody, R.id.btnDoctorOnline };
			for (int i = 1; i <= 4; i++) {
				if (i > 1) {
					health.findViewById(buttons[i - 1]).performClick();
				}
				assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
				try (InputStream page = health.getAssets().open(pages[i] + ".html")) {
					assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
				}
			}
		}
	}

	@Test
	public void aSearchWithNoResultsShowsNoShop() {
		NewMainActivity main = Stands.logIn(account, PASS);
		ServiceMapActivity map = serviceMap(main);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		XListView list = map.findViewById(R.id.xvYello);
		View pager = map.findViewById(R.id.viewpager);
		((TextView) map.findViewById(R.id.etSearch)).setText("无此商家");
		map.findViewById(R.id.ivSearch).performClick();
		waitUntil(() -> rows(list).getCount() == 0 && baidu.getMarkers().size() >= 1);
		shadowOf(Looper.getMainLooper()).idle();
		// only the centre is left on the map, and no shop's card
		assertEquals(1, baidu.getMarkers().size());
		assertEquals(View.GONE, pager.getVisibility());
	}

	@Test
	public void anInvalidTokenSendsTheUserBackToLogIn() throws Exception {
		NewMainActivity main = Stands.logIn(account, PASS);
		ViewGroup home = main.findViewById(R.id.serviceView);
		waitUntil(() -> childWithText(home, "更多服务") != null);
		childWithText(home, "服务地图").performClick();
		Intent toMap = nextStarted(main);
		childWithText(home, "更多服务").performClick();
		Intent toMore = nextStarted(main);
		personalCentre(main).findViewById(R.id.myService).performClick();
		Intent toServices = nextStarted(main);
		// the session ends on the server: each screen finds its token invalid
		api("POST", "logout", "tokenId=" + CcApplication.getInstance().getTokenId());
		for (Intent intent : new Intent[] { toMap, toMore, toServices }) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		}
		assertEquals("无效令牌", ShadowToast.getTextOfLatestToast());
		assertNull(new DBManger(main).queryUser().getTokenId());
	}

	@Test
	public void aServiceIsFollowedOnceAndAStreetSwitchReloadsTheFollowed() {
		NewMainActivity main = Stands.logIn(account, PASS);
		String token = CcApplication.getInstance().getTokenId();
		personalCentre(main).findViewById(R.id.myService).performClick();
		Activity services = Robolectric.buildActivity(ServicesActivity.class, nextStarted(main)).setup().get();
		AbsListView grid = services.findViewById(R.id.gvServices);
		waitUntil(() -> grid.getAdapter() != null);
		int cells = grid.getAdapter().getCount();
		grid.performItemClick(null, cells - 1, cells - 1);
		Activity classfy = Robolectric.buildActivity(ServiceClassfyActivity.class, nextStarted(services)).setup().get();
		Activity education = governmentServices(classfy);
		ListView found = education.findViewById(R.id.lvClassfyDetail);
		TextView search = education.findViewById(R.id.serviceetSearch);
		search.setText("无此服务");
		education.findViewById(R.id.serviceivSearch).performClick();
		waitUntil(() -> found.getAdapter().getCount() == 0);

		// a service already followed is not followed again
		search.setText("户籍");
		education.findViewById(R.id.serviceivSearch).performClick();
		waitUntil(() -> found.getAdapter().getCount() == 1 && childWithText(found, "户籍办理") != null);
		childWithText(found, "户籍办理").findViewById(R.id.btnServiceAdd).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == cells + 1);
		childWithText(found, "户籍办理").findViewById(R.id.btnServiceAdd).performClick();
		assertEquals("该服务已添加", ShadowToast.getTextOfLatestToast());
		assertEquals(cells, followed(token));

		// another street, picked on the services screen, is heard by the screens that listen
		services.findViewById(R.id.rlCenter).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("江湾街道", ((TextView) services.findViewById(R.id.tvTitle)).getText().toString());
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals("江湾街道", ((TextView) classfy.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aGuestMustLogInForShopsAndMembersOnlyServices() {
		NewMainActivity main = Stands.startAsGuest();
		ViewGroup home = main.findViewById(R.id.serviceView);
		waitUntil(() -> childWithText(home, "更多服务") != null);
		childWithText(home, "更多服务").performClick();
		Activity more = Robolectric.buildActivity(MoreServicesActivity.class, nextStarted(main)).setup().get();
		ListView categories = more.findViewById(R.id.service_list);
		waitUntil(() -> categories.getAdapter().getCount() == 4 && childWithText(categories, "政务服务") != null);
		View government = childWithText(categories, "政务服务").findViewById(R.id.service_grid);
		childWithText(government, "社保查询").performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		childWithText(government, "户籍办理").performClick();
		assertEquals(ServiceWebActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		categories.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		childWithText(childWithText(categories, "社区商圈").findViewById(R.id.service_grid), "餐饮美食").performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(more).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Opens the service map from the home grid; returns it once it shows the centre and the three
	 * yellow pages of the street (one geocoded from its address) and a shop's card.
	 */
	/** 添加服务's categories → 政务服务, once its list shows its two services. */
	private static Activity governmentServices(Activity classfy) {
		ListView categories = classfy.findViewById(R.id.lvClassfy);
		waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		categories.performItemClick(null, 0, 0);
		Activity education = Robolectric.buildActivity(ServiceEducationActivity.class, nextStarted(classfy)).setup()
				.get();
		ListView found = education.findViewById(R.id.lvClassfyDetail);
		waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		return education;
	}

	private static ServiceMapActivity serviceMap(NewMainActivity main) {
		ViewGroup grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> childWithText(grid, "服务地图") != null);
		childWithText(grid, "服务地图").performClick();
		ServiceMapActivity map = Robolectric.buildActivity(ServiceMapActivity.class, nextStarted(main)).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		View pager = map.findViewById(R.id.viewpager);
		waitUntil(() -> baidu.getMarkers().size() == 4 && pager.getVisibility() == View.VISIBLE);
		return map;
	}

	/** How many services the user follows in the street 310110020, as the backend has it. */
	private static int followed(String token) {
		return JsonParser.parseString(api("GET", "user/myFocusServices", "tokenId=" + token + "&communityId=310110020"))
				.getAsJsonObject().getAsJsonArray("data").size();
	}

	/** Calls a method of a JavaScript interface object, as the page's script would. */
	private static Object js(Object bridge, String method) throws Exception {
		Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		return m.invoke(bridge);
	}

	/** Presses a cell of a grid for a second, as a finger does. */
	private static void longPress(AbsListView grid, int position) {
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the personal centre's tab, as a logged-in user does. */
	private static Activity personalCentre(NewMainActivity main) {
		((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list's own rows, without the pull header and footer. */
	private static ListAdapter rows(View list) {
		return ((HeaderViewListAdapter) ((XListView) list).getAdapter()).getWrappedAdapter();
	}

	/** The child of a list or grid that shows this text. */
	private static View childWithText(View parent, String text) {
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (viewWithText(group.getChildAt(i), text) != null) {
				return group.getChildAt(i);
			}
		}
		return null;
	}
}
