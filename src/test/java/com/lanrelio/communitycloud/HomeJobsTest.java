/*
 * Drives the main screen and the screens it opens under Robolectric against the backend, and
 * checks the results of each tap. It checks where a tap leads through the intent nextStarted
 * returns, the URL a web view last loaded, toasts, the clipboard and the local database. Each test
 * begins with Stands.startAsGuest or Stands.logIn, and it waits for backend answers with waitUntil
 * before asserting. Calls that page script makes on its window.phone object are simulated by js,
 * which finds the registered bridge object, invokes the method on a separate thread and then runs
 * the main looper. The helpers read grid cells and news rows through their adapters, and they read
 * the current token at each call.
 */
package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lanrelio.communitycloud.adapter.DynamicAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.User;

import com.lanrelio.communitycloud.ui.ActivityApplyActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.InteractiveActivity;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.MoreServicesActivity;
import com.lanrelio.communitycloud.ui.NewImpressionActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.NewsActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.SearchActivity;
import com.lanrelio.communitycloud.ui.ServiceMapActivity;
import com.lanrelio.communitycloud.ui.ServiceWebActivity;
import com.lanrelio.communitycloud.ui.ShareDetailActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.XListView;
import com.lanrelio.communitycloud.viewflow.ViewFlow;
import com.lanrelio.communitycloud.zxing.view.MipcaActivityCapture;

import java.util.function.LongSupplier;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The main tabs, the home dashboard, community web services, news, search by tag, share and
 * favourites, each run from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * JUnit applies the rule returned by Stands.settled around every test method in this class.
	 */
	@Rule
	public final TestRule settled = Stands.settled();


	/**
	 * Runs once before the first test, so every test here talks to the same backend and sees
	 * whatever state earlier tests left in it; values that change, such as the token, are read at
	 * the moment they are checked.
	 */
	@BeforeClass
	public static void startBackend() {
		Stands.backend();
	}

	/**
	 * Tab indexes are 0 home, 1 service, 2 suggest and 3 personal; a guest never reaches the
	 * personal tab, and leaving the main screen takes two back presses.
	 */
	@Test
	public void theTabsSwitchAGuestTappingPersonGoesToLoginAndBackTwiceExits() {
		NewMainActivity main = Stands.startAsGuest();
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		assertEquals("home", tabs.getCurrentTabTag());
		tabs.getTabWidget().getChildAt(1).performClick();
		// Each tab's fragment is registered under the tab's own tag, so finding it means the
		// switch has gone through before the current tag is compared.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("service") != null);
		assertEquals("service", tabs.getCurrentTabTag());
		tabs.getTabWidget().getChildAt(2).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("suggest") != null);
		assertEquals("suggest", tabs.getCurrentTabTag());
		tabs.getTabWidget().getChildAt(3).performClick();
		// For a guest the fourth tab starts LoginActivity instead of switching, so the current tag
		// stays "suggest".
		assertStarted(LoginActivity.class, nextStarted(main));
		assertEquals("suggest", tabs.getCurrentTabTag());
		// The first back press only shows the toast and leaves the screen running; the second
		// press finishes it.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Checks where each home grid cell and recommended slot leads for a guest, and that the map
	 * and more-services cells are the last two whatever the grid's size.
	 */
	@Test
	public void theHomeGridAndSlotsOpenTheirScreens() {
		NewMainActivity main = Stands.startAsGuest();
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals("服务地图", title(grid, grid.getCount() - 2));
		assertEquals("更多服务", title(grid, grid.getCount() - 1));
		tap(grid, "社区资讯");
		assertStarted(NewsActivity.class, nextStarted(main));
		tap(grid, "社区参与");
		assertStarted(InteractiveActivity.class, nextStarted(main));
		tap(grid, "新城印象");
		assertStarted(NewImpressionActivity.class, nextStarted(main));
		tap(grid, "社区活动");
		// 社区活动 starts an intent whose url extra is the moreActivityxjw path with the current token
		// appended; only that extra is compared, not the target class.
		assertEquals(UriHelper.getPath("/moreActivityxjw") + "?tokenId=" + token(), nextStarted(main).getStringExtra("url"));
		tap(grid, "服务地图");
		assertStarted(ServiceMapActivity.class, nextStarted(main));
		tap(grid, "更多服务");
		assertStarted(MoreServicesActivity.class, nextStarted(main));

		TextView topNews = main.findViewById(R.id.recommended_tv1);
		// The headline text and slot 4's click listener are both set once the home data has
		// answered; waiting for both keeps the later taps from hitting views with no listener yet.
		waitUntil(() -> topNews.getText().length() > 0 && main.findViewById(R.id.recommended4).hasOnClickListeners());
		assertEquals("社区春季义诊本周六举行", topNews.getText().toString());
		TextView weather = main.findViewById(R.id.weather);
		// Only the start of the weather line is pinned, so the rest of its text may vary.
		waitUntil(() -> weather.getText().toString().startsWith("多云 8-15"));
		main.findViewById(R.id.recommended1).performClick();
		Intent news = nextStarted(main);
		assertStarted(ServiceWebActivity.class, news);
		// Slot 1 opens the detailed page of item 101 in ServiceWebActivity, carrying the current
		// guest token in the query.
		assertEquals(UriHelper.getPath("/detailed?id=101&tokenId=" + token()), news.getStringExtra("url"));
		main.findViewById(R.id.recommended4).performClick();
		// Slot 4 needs a member: for a guest it starts LoginActivity, while the next test shows a
		// member reaching ActivityApplyActivity from it.
		assertStarted(LoginActivity.class, nextStarted(main));
		// 便民服务 starts no screen; it switches the main tabs to index 1, the service tab.
		tap(grid, "便民服务");
		assertEquals(1, ((FragmentTabHost) main.findViewById(R.id.tabHost)).getCurrentTab());
	}

	@Test
	public void aGuestIsGatedFromMemberServicesAndActivitiesALoggedInUserIsNot() {
		NewMainActivity main = Stands.startAsGuest();
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null);
		tap(grid, "社保查询");
		assertStarted(LoginActivity.class, nextStarted(main));

		// The guest screen stays alive while Stands.logIn returns a second main screen for the
		// member; each check below uses the grid of its own screen.
		NewMainActivity member = Stands.logIn("lisi", "654321");
		GridView memberGrid = member.findViewById(R.id.serviceView);
		// Waiting for the slot's listener as well as the grid adapter ensures the member's home
		// data has loaded before the taps.
		waitUntil(() -> memberGrid.getAdapter() != null && member.findViewById(R.id.recommended4).hasOnClickListeners());
		tap(memberGrid, "社保查询");
		Intent web = nextStarted(member);
		assertStarted(ServiceWebActivity.class, web);
		// For a member the cell opens ServiceWebActivity on the gov/shebao service page with the
		// token held after login.
		assertEquals(UriHelper.SERVICE_PATH + "gov/shebao?tokenId=" + token(), web.getStringExtra("url"));
		member.findViewById(R.id.recommended4).performClick();
		Intent apply = nextStarted(member);
		assertStarted(ActivityApplyActivity.class, apply);
		// Any positive id passes; a missing extra would read as the default 0 and fail.
		assertTrue(apply.getIntExtra("id", 0) > 0);
	}

	/**
	 * Exercises the bridge methods a service page calls, both in the main screen's tab fragments
	 * and in a ServiceWebActivity opened from them, and how links leading outside the app are
	 * handled.
	 */
	@Test
	public void theServiceTabsPageCallsThePhoneAndGetsScansAndPlaces() {
		NewMainActivity main = Stands.startAsGuest();
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		tabs.getTabWidget().getChildAt(2).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("suggest") != null);
		// The suggest tab's page is compared only up to "&r="; the value after it is not checked.
		WebView about = main.getSupportFragmentManager().findFragmentByTag("suggest").getView().findViewById(R.id.webView);
		assertTrue(shadowOf(about).getLastLoadedUrl()
				.startsWith(UriHelper.SERVICE_PATH + "cc/services/contactus/xjw?tokenId=" + token() + "&r="));
		tabs.getTabWidget().getChildAt(1).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("service") != null);
		WebView web = main.getSupportFragmentManager().findFragmentByTag("service").getView().findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl()
				.startsWith(UriHelper.SERVICE_PATH + "/cc/services/fuwu/serve?tokenId=" + token() + "&r="));

		// scanCode starts MipcaActivityCapture for a result; returning "301" under the result
		// extra makes the page run signIn with that code as a double-quoted script string.
		js(web, "scanCode");
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertStarted(MipcaActivityCapture.class, scan.intent);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "301"));
		assertEquals("javascript:signIn(\"301\")", shadowOf(web).getLastLoadedUrl());

		js(web, "startLocationClient");
		// The coordinate arrives asynchronously, so the test waits for the getCoordinate call and
		// then pins its exact text: longitude first, then latitude, each in single quotes.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getCoordinate"));
		assertEquals("javascript:getCoordinate('121.4737','31.2304')", shadowOf(web).getLastLoadedUrl());

		// share shows a popup of platforms; item 7 of its grid copies the detailed link of item
		// 101, with the current token, to the clipboard.
		js(web, "share", 101, "社区春季义诊本周六举行", 100, "", "");
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		((GridView) share.getContentView().findViewById(R.id.grid_view)).performItemClick(null, 7, 7);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(UriHelper.getPath("/detailed?id=101&tokenId=" + token()),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// callPhone only opens the dialer with ACTION_DIAL and a tel: URI; it does not place the
		// call.
		js(web, "callPhone", "021-55550001");
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:021-55550001", call.getDataString());

		// the app's own pages load in place; any other site opens in the browser, away from the bridge
		String page = UriHelper.SERVICE_PATH + "gov/hukou?tokenId=" + token();
		// With false, the page loads in this same web view, with "&r=" and a value appended after
		// its token.
		js(web, "openUrl", page, false);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "&r="));
		String outside = "http://elsewhere.example/page";
		// The web view client claims a foreign link by returning true and starts an outside
		// activity whose data is that link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
		assertEquals(outside, nextStarted(main).getDataString());
		// openUrl with a foreign link takes the same path and leaves the web view on the earlier
		// page, so its last loaded URL still starts with page.
		js(web, "openUrl", outside, false);
		assertEquals(outside, nextStarted(main).getDataString());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "&r="));

		// With true, openUrl starts a new ServiceWebActivity instead; that screen is built from
		// the started intent and must offer the same bridge methods.
		js(web, "openUrl", page, true);
		Intent open = nextStarted(main);
		assertStarted(ServiceWebActivity.class, open);
		ServiceWebActivity window = Robolectric.buildActivity(ServiceWebActivity.class, open).setup().get();
		WebView windowWeb = window.findViewById(R.id.webView);
		assertTrue(shadowOf(windowWeb).getLastLoadedUrl().startsWith(page + "&r="));
		js(windowWeb, "scanCode");
		scan = shadowOf(window).getNextStartedActivityForResult();
		// A result holding a single quote reaches signIn intact inside the double-quoted script
		// argument.
		shadowOf(window).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "a'b"));
		assertEquals("javascript:signIn(\"a'b\")", shadowOf(windowWeb).getLastLoadedUrl());
		js(windowWeb, "share", 101, "社区春季义诊本周六举行", 100, "", "");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		js(windowWeb, "callPhone", "021-55550001");
		assertEquals(Intent.ACTION_DIAL, nextStarted(window).getAction());
		assertTrue(shadowOf(windowWeb).getWebViewClient().shouldOverrideUrlLoading(windowWeb, outside));
		assertEquals(outside, nextStarted(window).getDataString());
		// closeWin finishes only the window whose page called it.
		js(windowWeb, "closeWin");
		assertTrue(window.isFinishing());
		// a secure address keeps its scheme
		WebView secure = Robolectric.buildActivity(ServiceWebActivity.class,
				new Intent().putExtra("url", "https://elsewhere.example/a")).setup().get().findViewById(R.id.webView);
		// With no query in the address, the marker is added as "?r=" instead of "&r=".
		assertTrue(shadowOf(secure).getLastLoadedUrl().startsWith("https://elsewhere.example/a?r="));

		// goHome, called from the service tab's page, switches the main tabs back to index 0; the
		// switch is awaited rather than checked at once.
		js(web, "goHome");
		waitUntil(() -> tabs.getCurrentTab() == 0);
	}

	/**
	 * showLogin receives a URL prefix ending in tokenId=; once the user has logged in and the page
	 * is back in front, it reloads that prefix with the new token.
	 */
	@Test
	public void aPageAskingForLoginReloadsWithTheNewTokenOnceLoggedIn() throws ReflectiveOperationException {
		NewMainActivity main = Stands.startAsGuest();
		String guestToken = token();
		Intent intent = new Intent(main, ServiceWebActivity.class).putExtra("url",
				UriHelper.SERVICE_PATH + "gov/hukou?tokenId=" + guestToken);
		// The page is held through an ActivityController so it can be paused, stopped, restarted
		// and resumed as it would be while the login screen covers it.
		ActivityController<ServiceWebActivity> page = Robolectric.buildActivity(ServiceWebActivity.class, intent).setup();
		WebView web = page.get().findViewById(R.id.webView);
		js(web, "showLogin", UriHelper.SERVICE_PATH + "gov/hukou?tokenId=");
		Intent login = nextStarted(page.get());
		assertStarted(LoginActivity.class, login);
		// Stopping the page here matches its lifecycle while LoginActivity is on top; the reload
		// under test happens on restart and resume.
		page.pause().stop();
		// The login screen is built from the exact intent the page started, so any extras the page
		// put in it reach LoginActivity.
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) loginScreen.findViewById(R.id.etLoginAccount)).setText("lisi");
		((TextView) loginScreen.findViewById(R.id.etLoginPass)).setText("654321");
		loginScreen.findViewById(R.id.btnLogin).performClick();
		waitUntil(loginScreen::isFinishing);
		page.restart().resume();
		// The loaded URL is the prefix passed to showLogin plus the token the application now
		// holds, and the next assertion shows it differs from the guest token.
		assertEquals(UriHelper.SERVICE_PATH + "gov/hukou?tokenId=" + token(), shadowOf(web).getLastLoadedUrl());
		assertFalse(guestToken.equals(token()));

		// a page of another site asking for a login gets no token sent to its address
		js(web, "showLogin", "http://elsewhere.example/collect?tokenId=");
		// LoginActivity still starts; after the round trip the last load is still the app's own
		// page, so nothing under the foreign prefix was loaded with the token.
		assertStarted(LoginActivity.class, nextStarted(page.get()));
		page.pause().stop().restart().resume();
		assertEquals(UriHelper.SERVICE_PATH + "gov/hukou?tokenId=" + token(), shadowOf(web).getLastLoadedUrl());

		// leaving the page stops the location that it started
		js(web, "startLocationClient");
		page.pause().stop().destroy();
		// The client is a private field read by reflection; renaming mLocationClient in
		// ServiceWebActivity breaks this check.
		java.lang.reflect.Field location = ServiceWebActivity.class.getDeclaredField("mLocationClient");
		location.setAccessible(true);
		assertFalse(((LocationClient) location.get(page.get())).isStarted());
	}

	/**
	 * Opens the news screen from the home grid, checks both channel lists and the page a notice
	 * opens.
	 */
	@Test
	public void newsListsBothChannelsAndOpensAnItemsPage() {
		NewMainActivity main = Stands.startAsGuest();
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null);
		tap(grid, "社区资讯");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, nextStarted(main)).setup().get();
		TextView title = news.findViewById(R.id.tvTitle);
		waitUntil(() -> "新城资讯".equals(title.getText().toString()));
		XListView list = newsList(news);
		// The first channel holds exactly two items.
		waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("社区春季义诊本周六举行", rows(list).getItem(0).getTitle());
		// a short page: no more pages to load
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

		news.findViewById(R.id.tvTZGG).performClick();
		// tvTZGG replaces the channel fragment; comparing with the old list keeps the wait from
		// being met by the previous channel's list.
		waitUntil(() -> newsList(news) != list && rows(newsList(news)).getCount() == 1);
		XListView notices = newsList(news);
		assertEquals("停水通知", rows(notices).getItem(0).getTitle());
		// The row is built fresh by the adapter and clicked, so its listener must be set in
		// getView; it opens ServiceWebActivity on the detailed page of item 103.
		rows(notices).getView(0, null, notices).performClick();
		Intent page = nextStarted(news);
		assertStarted(ServiceWebActivity.class, page);
		ServiceWebActivity web = Robolectric.buildActivity(ServiceWebActivity.class, page).setup().get();
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()
				.startsWith(UriHelper.getPath("/detailed?id=103&tokenId=" + token() + "&r=")));
	}

	/**
	 * Reaches search from the news screen's right-hand header button, searches by tapping a tag
	 * and by typing, and checks the empty and cleared states.
	 */
	@Test
	public void searchShowsTagsFindsByTagAndSaysWhenNothingMatches() {
		NewMainActivity main = Stands.startAsGuest();
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null);
		tap(grid, "社区资讯");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, nextStarted(main)).setup().get();
		news.findViewById(R.id.rl_ActivityRight).performClick();
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, nextStarted(news)).setup();
		Activity search = screen.get();
		ListView tags = search.findViewById(R.id.listview);
		waitUntil(() -> tags.getAdapter().getCount() > 0);
		// Stays -1 if no tag reads 健康, which fails the assertion after the loop; if several tags
		// match, the last one wins.
		int health = -1;
		for (int i = 0; i < tags.getAdapter().getCount(); i++) {
			// Each tag row is built through the adapter rather than read from the list's children,
			// so rows not yet laid out are found too.
			View tag = tags.getAdapter().getView(i, null, tags);
			if ("健康".equals(((TextView) tag.findViewById(R.id.tag_name)).getText().toString())) {
				health = i;
			}
		}
		assertTrue(health >= 0);
		tags.performItemClick(null, health, health);
		XListView results = search.findViewById(R.id.newslist);
		waitUntil(() -> results.getVisibility() == View.VISIBLE && rows(results).getCount() > 0);
		// Tapping a tag copies its name into the search box before the search runs.
		assertEquals("健康", ((TextView) search.findViewById(R.id.search_edit)).getText().toString());
		assertEquals(1, rows(results).getCount());
		// The tag search finds exactly one item, id 101, the same item the home headline shows.
		assertEquals(101, rows(results).getItem(0).getId());
		assertEquals(View.GONE, search.findViewById(R.id.none_data).getVisibility());

		((TextView) search.findViewById(R.id.search_edit)).setText("没有这个标签");
		search.findViewById(R.id.search_btn).performClick();
		waitUntil(() -> rows(results).getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.none_data).getVisibility());
		((TextView) search.findViewById(R.id.search_edit)).setText("");
		assertEquals(View.VISIBLE, search.findViewById(R.id.hot_event_container).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.none_data).getVisibility());

		// closed, the screen no longer listens for community switches
		LongSupplier listening = () -> shadowOf(search.getApplication()).getRegisteredReceivers().stream()
				.filter(receiver -> receiver.broadcastReceiver instanceof SwitchBroadcastHelper).count();
		long before = listening.getAsLong();
		screen.pause().stop().destroy();
		assertEquals(before - 1, listening.getAsLong());
	}

	/**
	 * A member opens a picture story from the activity-style list, toggles its favourite state
	 * across two detail screens, then shares it to a platform and copies its link.
	 */
	@Test
	public void aMemberReadsAPictureStoryFavouritesAndSharesIt() {
		NewMainActivity main = Stands.logIn("lisi", "654321");
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null);
		tap(grid, "新城印象");
		NewImpressionActivity impression = Robolectric.buildActivity(NewImpressionActivity.class, nextStarted(main))
				.setup().get();
		impression.findViewById(R.id.activityStyleCon).performClick();
		waitUntil(() -> impression.getSupportFragmentManager().findFragmentByTag("ActivitiesStyleFragment") != null);
		XListView styles = impression.getSupportFragmentManager().findFragmentByTag("ActivitiesStyleFragment").getView()
				.findViewById(R.id.newslist);
		waitUntil(() -> styles.getAdapter().getCount() > 2);
		// XListView wraps its rows in a HeaderViewListAdapter, so the count waited for above
		// includes header and footer; the rows are read from the wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) styles.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, styles).performClick();
		Intent read = nextStarted(impression);
		assertStarted(NewsDetailActivity.class, read);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, read).setup().get();
		TextView title = detail.findViewById(R.id.tvDetailTitle);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("中秋游园会回顾", title.getText().toString());
		assertEquals("活动风采", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.tvDetailContent)).getLastLoadDataWithBaseURL().data
				.contains("感谢大家参与"));
		ViewFlow pictures = detail.findViewById(R.id.viewflow);
		waitUntil(() -> pictures.getAdapter() != null);
		// The assertion pins the picture adapter's count at Integer.MAX_VALUE rather than at the
		// number of pictures.
		assertEquals(Integer.MAX_VALUE, pictures.getAdapter().getCount());

		TextView favourite = detail.findViewById(R.id.tvShare5);
		// Loading the favourite state shows no change to wait for, so settle gives it half a
		// second before the label is read.
		settle();
		String before = favourite.getText().toString();
		// after is the opposite label: before 收藏 gives after 取消收藏, and any other label gives 收藏.
		String after = "收藏".equals(before) ? "取消收藏" : "收藏";
		// The platlistz panel is visible before the tap and hidden after it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.platlistz).getVisibility());
		detail.findViewById(R.id.platlist5).performClick();
		waitUntil(() -> after.equals(favourite.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.platlistz).getVisibility());
		// A second detail screen built from the same intent must load the new state from the
		// backend, which shows the toggle was stored and not only drawn.
		NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class, read).setup().get();
		TextView favouriteAgain = again.findViewById(R.id.tvShare5);
		waitUntil(() -> after.equals(favouriteAgain.getText().toString()));
		again.findViewById(R.id.platlist5).performClick();
		waitUntil(() -> before.equals(favouriteAgain.getText().toString()));
		// The toast names the second toggle: starting from 收藏, the first tap favourited and the
		// second removes it, so the toast is 取消收藏; from the other label, the second tap favourites
		// again, so the toast is 收藏成功.
		assertEquals("收藏".equals(before) ? "取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());

		// rl_Right shows the share popup; item 0 opens ShareDetailActivity with the item's
		// detailed link, here with no token, and a title naming the platform.
		detail.findViewById(R.id.rl_Right).performClick();
		GridView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grid_view);
		platforms.performItemClick(null, 0, 0);
		Intent share = nextStarted(detail);
		assertStarted(ShareDetailActivity.class, share);
		Activity confirm = Robolectric.buildActivity(ShareDetailActivity.class, share).setup().get();
		assertEquals(UriHelper.getPath("/detailed?id=401"),
				((TextView) confirm.findViewById(R.id.etShareDetail)).getText().toString());
		assertEquals("分享到" + confirm.getString(R.string.weixin),
				((TextView) confirm.findViewById(R.id.tvShareTitle)).getText().toString());
		confirm.findViewById(R.id.btnShareDetail).performClick();
		waitUntil(confirm::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The popup is shown again, and the grid found earlier still receives the click; its item
		// 7 copies the same tokenless link.
		detail.findViewById(R.id.rl_Right).performClick();
		platforms.performItemClick(null, 7, 7);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(UriHelper.getPath("/detailed?id=401"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * Seeds the local database as if a user had logged in earlier, with a token the backend
	 * refuses, and starts the main screen through the splash path.
	 */
	@Test
	public void anExpiredTokenOnTheHomeScreenSendsTheUserToLoginAndForgetsThem() {
		Context app = RuntimeEnvironment.getApplication();
		// isFirst set to 1 in CommunityFile marks the first run as done; commit writes it
		// synchronously, so the value is stored before the screens read it.
		app.getSharedPreferences("CommunityFile", Context.MODE_PRIVATE).edit().putInt("isFirst", 1).commit();
		DBManger db = new DBManger(app);
		User user = new User();
		user.setTokenId("expired-token");
		user.setUserId("1001");
		db.addUser(user);
		Community home = new Community();
		home.setCommunityId("310110020000");
		home.setName("新城社区");
		// A saved community is seeded too, so the test can show that it is cleared along with the
		// token.
		db.addCommunity(java.util.Collections.singletonList(home));
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, Stands.throughSplash(null)).setup().get();
		// The refused token sends the user to LoginActivity and finishes the main screen; the
		// stored token is set to null and the community list is emptied.
		assertStarted(LoginActivity.class, nextStarted(main));
		assertTrue(main.isFinishing());
		assertNull(db.queryUser().getTokenId());
		assertTrue(db.queryCommunity().isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	private static String token() {
		// Read at each call, so after a login it returns the new token rather than the guest one.
		return CcApplication.getInstance().getTokenId();
	}

	/**
	 * Fails on a null intent, then compares only the class name of the intent's component.
	 */
	private static void assertStarted(Class<? extends Activity> expected, Intent intent) {
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** The title of a grid cell as the adapter shows it. */
	private static String title(GridView grid, int position) {
		// The cell is built anew by the adapter with no view to reuse, so it exists even when the
		// grid has not laid it out.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.serviceTitle)).getText().toString();
	}

	/** Taps the grid cell with this title. */
	private static void tap(GridView grid, String name) {
		// Scans every position through the adapter, and the first cell whose title matches is
		// clicked, which relies on the listener the adapter sets on the cell; a title not found
		// fails with an AssertionError.
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell.findViewById(R.id.serviceTitle)).getText().toString())) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** The list the news screen's current channel fragment shows. */
	private static XListView newsList(NewsActivity news) {
		// findFragmentById on fl_main gives whichever channel fragment is there now, so the result
		// changes after a channel switch.
		return news.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView().findViewById(R.id.newslist);
	}

	/**
	 * Unwraps the header and footer adapter that XListView adds and casts the inner adapter to
	 * DynamicAdapter, so positions count items only.
	 */
	private static DynamicAdapter rows(XListView list) {
		return (DynamicAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Lets the requests a screen sent when it opened answer (for answers that show no change). */
	private static void settle() {
		// The deadline is fixed before polling starts; waitUntil then polls until the clock passes
		// it, about half a second later.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Calls a method of the object a page reaches as window.phone, as the page's script does: on
	 * the web view's own bridge thread, then lets the main thread run what the call handed it.
	 */
	static void js(WebView web, String method, Object... args) {
		// The bridge object is whatever the web view registered under "phone"; the first public
		// method with this name and argument count is called, so overloads with equal counts are
		// not told apart.
		Object phone = shadowOf(web).getJavascriptInterface("phone");
		for (java.lang.reflect.Method m : phone.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// setAccessible lets the call go through even when the bridge class itself is not
				// public.
				m.setAccessible(true);
				// A one-element array carries the failure out of the lambda, which cannot assign a
				// local variable.
				Throwable[] failure = new Throwable[1];
				Thread bridge = new Thread(() -> {
					try {
						m.invoke(phone, args);
					} catch (ReflectiveOperationException e) {
						// invoke wraps anything the method throws in an exception whose cause is
						// the real failure, so that cause is kept when there is one.
						failure[0] = e.getCause() == null ? e : e.getCause();
					}
				}, "JavaBridge");
				// The call runs on a separate thread named JavaBridge, as page script calls do,
				// and join waits for it to end before anything is checked.
				bridge.start();
				try {
					bridge.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				if (failure[0] != null) {
					throw new AssertionError(failure[0]);
				}
				// Work the method posted to the main thread runs now, so callers can assert its
				// effects as soon as js returns.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no method matches both the name and the argument count.
		throw new AssertionError("no " + method);
	}
}
