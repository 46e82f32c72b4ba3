/*
 * Robolectric tests that drive the app's screens as a user would, starting from a guest or
 * logged-in main screen and going through update, login, registration, password recovery, logout
 * and exit. Robolectric does not start the next activity itself, so each step reads the Intent
 * with nextStarted and builds that activity from it, and giveBack returns a screen's result to the
 * screen that opened it. Network answers come asynchronously, so checks on them go through
 * waitUntil. Results are checked in the CcApplication singleton, in the database through DBManger,
 * in shared preferences and in toasts.
 */
package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.api;
import static com.lanrelio.communitycloud.Stands.giveBack;
import static com.lanrelio.communitycloud.Stands.newMobile;
import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.text;
import static com.lanrelio.communitycloud.Stands.type;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.ui.AreaListActivity;
import com.lanrelio.communitycloud.ui.AreaSelectActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.DownloadDialog;
import com.lanrelio.communitycloud.ui.ExitDialog;
import com.lanrelio.communitycloud.ui.FindPassActivity;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.MessageListActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.RegistActivity;
import com.lanrelio.communitycloud.ui.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Update the app, choose a community, log in, register, recover the password, log out and leave
 * the app: each from the program's start, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	@Rule
	public final TestRule settled = Stands.settled();


	@BeforeClass
	public static void startBackend() {
		// Started once before any test; the tests then read SMS codes and messages from
		// Stands.backend().
		Stands.backend();
	}

	@Test
	public void theMainScreenOffersTheNewerVersionAndInstallsTheDownload() throws IOException {
		NewMainActivity main = Stands.startAsGuest();
		// The update dialog appears only after the version check answers, so the test polls for
		// it.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		// Tapping download starts the download, and the install Intent is the next activity
		// started from main.
		update.findViewById(R.id.down_bt).performClick();
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName().endsWith(".apk"));
		try (InputStream in = new FileInputStream(apk)) {
			// An APK is a zip archive, so a complete download starts with the zip signature PK.
			assertEquals("PK", new String(in.readNBytes(2), StandardCharsets.ISO_8859_1));
		}
		assertFalse(update.isShowing());
	}

	@Test
	public void aGuestChoosesACommunityFromTheLocatedDistrictAndRegistersThere() {
		// As a guest, main's person tab opens login, and login's register button opens
		// registration.
		RegistActivity regist = openRegist(openLogin(Stands.startAsGuest()));
		regist.findViewById(R.id.rtvName_).performClick();
		Intent selectIntent = nextStarted(regist);
		Activity select = Robolectric.buildActivity(AreaSelectActivity.class, selectIntent).setup().get();
		// The county is filled in only after the location lookup answers, so province and city are
		// checked once it shows.
		waitUntil(() -> text(select, R.id.tvCounty).equals("杨浦区"));
		assertEquals("上海市", text(select, R.id.tvProvince));
		assertEquals("市辖区", text(select, R.id.tvCity));

		select.findViewById(R.id.rlStreet).performClick();
		Intent listIntent = nextStarted(select);
		Activity list = Robolectric.buildActivity(AreaListActivity.class, listIntent).setup().get();
		ListView streets = list.findViewById(R.id.lvArea);
		waitUntil(() -> streets.getAdapter() != null);
		// The located district yields exactly two streets, and the row is then chosen by name
		// rather than by position.
		assertEquals(2, streets.getAdapter().getCount());
		clickRow(streets, "江湾街道");
		giveBack(list, select, listIntent);
		// the street shows once its community has arrived from region/community
		waitUntil(() -> text(select, R.id.tvStreet).equals("江湾街道"));

		// the street's first community arrives from region/community; confirm hands it back
		waitUntil(() -> {
			// Confirm is clicked again on every poll, so the latest result Intent is read until it
			// carries a community id.
			select.findViewById(R.id.rlConfirm).performClick();
			Community chosen = (Community) shadowOf(select).getResultIntent().getSerializableExtra("community");
			return chosen.getCommunityId() != null;
		});
		giveBack(select, regist, selectIntent);
		assertEquals("江湾社区", text(regist, R.id.rtvName_));

		// registered there, the app starts again in that community
		String mobile = newMobile();
		fillRegistration(regist, mobile, "secret1");
		type(regist, R.id.etRegisteVertifyCode, Stands.backend().authCodeFor(mobile));
		regist.findViewById(R.id.btnConfirm).performClick();
		// Registration restarts the app through the splash screen; throughSplash yields the Intent
		// that the splash starts next.
		Intent next = Stands.throughSplash(nextStarted(regist));
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("江湾社区", CcApplication.getInstance().getCurrentComm().getName());
	}

	@Test
	public void aGuestLogsInFromThePersonTab() {
		String mobile = Stands.newUser("login1");
		LoginActivity login = openLogin(Stands.startAsGuest());
		// logIn returns only once the login screen finishes, that is, after the backend has
		// accepted the password.
		logIn(login, mobile, "login1");
		assertEquals(mobile, CcApplication.getInstance().getUserAccount());
		// A positive user id marks a logged-in session; the refusal tests below expect a negative
		// one for a guest.
		assertTrue(Integer.parseInt(CcApplication.getInstance().getUserId_2()) > 0);
		assertEquals("310110020000", CcApplication.getInstance().getCurrentComm().getCommunityId());
		assertEquals(CcApplication.getInstance().getTokenId(), storedUser().getTokenId());
		// Login stores exactly one community row in the local database.
		assertEquals(1, storedCommunities().size());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = openLogin(Stands.startAsGuest());
		login.findViewById(R.id.btnLogin).performClick();
		// These two toasts come from local checks, so no wait is needed, and an empty account is
		// reported before an empty password.
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etLoginAccount, "lisi");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

		type(login, R.id.etLoginPass, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// The wrong-password answer comes from the backend, so its toast is awaited.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0);
	}

	@Test
	public void aGuestRegistersWithTheSmsCodeAndStartsAgain() {
		RegistActivity regist = openRegist(openLogin(Stands.startAsGuest()));
		String mobile = newMobile();
		fillRegistration(regist, mobile, "secret1");
		type(regist, R.id.etRegisteVertifyCode, Stands.backend().authCodeFor(mobile));
		regist.findViewById(R.id.btnConfirm).performClick();
		assertEquals(SplashActivity.class.getName(), nextStarted(regist).getComponent().getClassName());
		assertTrue(regist.isFinishing());
		assertTrue(Integer.parseInt(CcApplication.getInstance().getUserId_2()) > 0);
		assertEquals(CcApplication.getInstance().getTokenId(), storedUser().getTokenId());
		assertEquals(mobile, storedUser().getUsername());
		assertEquals("310110020000", CcApplication.getInstance().getCurrentComm().getCommunityId());
	}

	@Test
	public void registrationRefusesAShortPasswordAndAWrongCode() {
		RegistActivity regist = openRegist(openLogin(Stands.startAsGuest()));
		String mobile = newMobile();
		fillRegistration(regist, mobile, "12345");
		type(regist, R.id.etRegisteVertifyCode, "000000");
		regist.findViewById(R.id.btnConfirm).performClick();
		// The short password is rejected before the code is checked, even though the code here is
		// also wrong.
		assertEquals("密码长度至少6个字符!", ShadowToast.getTextOfLatestToast());

		type(regist, R.id.etRegistePass, "123456");
		String code = Stands.backend().authCodeFor(mobile);
		// Changing only the first digit always gives a wrong code of the same length: 123456
		// becomes 023456, and 012345 becomes 112345.
		type(regist, R.id.etRegisteVertifyCode, code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
		regist.findViewById(R.id.btnConfirm).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
		assertTrue(Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0);
	}

	@Test
	public void aUserGetsANewPasswordBySmsAndLogsInWithIt() {
		String mobile = Stands.newUser("oldpass");
		LoginActivity login = openLogin(Stands.startAsGuest());
		login.findViewById(R.id.fogetPass).performClick();
		Activity find = Robolectric.buildActivity(FindPassActivity.class, nextStarted(login)).setup().get();
		find.findViewById(R.id.btnFindPass).performClick();
		// With the account empty, the request is refused with a toast before any SMS is asked for.
		assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
		type(find, R.id.etAccount, mobile);
		type(find, R.id.etPhone, mobile);
		find.findViewById(R.id.ivVertifyCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.etVertifyCode, Stands.backend().authCodeFor(mobile));
		find.findViewById(R.id.btnFindPass).performClick();
		// The screen finishing marks a successful reset.
		waitUntil(find::isFinishing);

		String sms = Stands.backend().lastSmsTo(mobile);
		// The new password is the last six characters of the SMS sent to that number, so an SMS
		// ending in 654321 gives 654321.
		logIn(login, mobile, sms.substring(sms.length() - 6));
		assertEquals(mobile, CcApplication.getInstance().getUserAccount());
	}

	@Test
	public void loggingOutFromThePersonTabClearsTheSessionAndRestarts() {
		String mobile = Stands.newUser("logout1");
		NewMainActivity main = Stands.logIn(mobile, "logout1");
		// The token is kept so that the backend can be asked afterwards whether it still accepts
		// it.
		String token = CcApplication.getInstance().getTokenId();
		// 我的消息, opened and left by 返回 first, is not finished again
		personTab(main).performClick();
		waitUntil(() -> main.findViewById(R.id.llMessage) != null);
		main.findViewById(R.id.llMessage).performClick();
		// The message list is built and then left through its rlLeft back row before the exit
		// dialog is opened.
		Robolectric.buildActivity(MessageListActivity.class, nextStarted(main)).setup().get()
				.findViewById(R.id.rlLeft).performClick();
		ExitDialog exit = openExitDialog(main);
		exit.findViewById(R.id.llExitLogin).performClick();
		assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Logout clears the token in memory and in the stored user, deletes the stored communities
		// and makes the backend reject the old token.
		assertNull(CcApplication.getInstance().getTokenId());
		assertNull(storedUser().getTokenId());
		assertTrue(storedCommunities().isEmpty());
		assertTrue(api("GET", "user/info", "tokenId=" + token).contains("无效令牌"));
	}

	@Test
	public void leavingTheAppTakesTheCloseRowOrTwoBacks() {
		NewMainActivity main = Stands.logIn(Stands.newUser("leave1"), "leave1");
		openExitDialog(main).findViewById(R.id.llCloseApp).performClick();
		assertTrue(main.isFinishing());
		// Closing the app keeps the last community in the CommunityFile preferences.
		assertEquals("310110020000", RuntimeEnvironment.getApplication()
				.getSharedPreferences("CommunityFile", Context.MODE_PRIVATE).getString("LastLoginComm", null));

		// A fresh main screen tests the double-back exit: the first back only shows the toast, and
		// the second finishes.
		NewMainActivity again = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		again.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	/** A guest taps the person tab, which opens the login screen. */
	private static LoginActivity openLogin(NewMainActivity main) {
		personTab(main).performClick();
		return Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().get();
	}

	private static RegistActivity openRegist(LoginActivity login) {
		login.findViewById(R.id.btnRegist).performClick();
		return Robolectric.buildActivity(RegistActivity.class, nextStarted(login)).setup().get();
	}

	private static View personTab(NewMainActivity main) {
		// The person tab is the fourth tab, at index 3 of the tab widget.
		return ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildAt(3);
	}

	/** A logged-in user opens the person tab and taps "quit". */
	private static ExitDialog openExitDialog(NewMainActivity main) {
		personTab(main).performClick();
		// The quit row exists only once the person fragment has attached, so the test polls for
		// it.
		waitUntil(() -> main.findViewById(R.id.quit) != null);
		main.findViewById(R.id.quit).performClick();
		return (ExitDialog) ShadowDialog.getLatestDialog();
	}

	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.etLoginAccount, account);
		type(login, R.id.etLoginPass, password);
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
	}

	/** Types phone and password and asks for an SMS code. */
	private static void fillRegistration(RegistActivity regist, String mobile, String password) {
		type(regist, R.id.etRegistePhone, mobile);
		type(regist, R.id.etRegistePass, password);
		// Waiting for the sent toast means the backend holds a code for this number before the
		// test reads it with authCodeFor.
		regist.findViewById(R.id.btnVertifyCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew from the adapter, with no convertView, to read its name, and
			// is then clicked with its position as both position and id.
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tvAreaName);
			if (row.getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A name with no matching row fails the test rather than clicking nothing.
		throw new AssertionError("no row " + name);
	}

	private static User storedUser() {
		// Each lookup opens its own DBManger and closes it after the query.
		DBManger db = new DBManger(RuntimeEnvironment.getApplication());
		User user = db.queryUser();
		db.closeDB();
		return user;
	}

	private static List<Community> storedCommunities() {
		DBManger db = new DBManger(RuntimeEnvironment.getApplication());
		List<Community> communities = db.queryCommunity();
		db.closeDB();
		return communities;
	}
}
