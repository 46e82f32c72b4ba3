/*
 * Drives the personal centre screens of the app under Robolectric, each test first logging in
 * through person(), which opens the fourth tab of NewMainActivity and waits for the profile.
 * Robolectric records started activities rather than launching them, so click() reads the Intent a
 * tap started and tap() builds the screen it names with Robolectric.buildActivity. A finished
 * screen's answer is handed back to the screen that asked with giveBack. Outcomes are checked
 * through toasts, list adapters and the local DBManger database, and server-side effects through
 * api calls to the backend that startBackend brings up once for the whole class.
 */
package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.api;
import static com.lanrelio.communitycloud.Stands.giveBack;
import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.text;
import static com.lanrelio.communitycloud.Stands.type;
import static com.lanrelio.communitycloud.Stands.viewWithText;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.AccountSafeActivity;
import com.lanrelio.communitycloud.ui.AreaListActivity;
import com.lanrelio.communitycloud.ui.AreaSelectActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.FamilyMemberDetailActivity;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.MessageListActivity;
import com.lanrelio.communitycloud.ui.MyCenterActivity;
import com.lanrelio.communitycloud.ui.MyCommunityActivity;
import com.lanrelio.communitycloud.ui.MyFamilyActivity;
import com.lanrelio.communitycloud.ui.MyFamilyMemberAddActivity;
import com.lanrelio.communitycloud.ui.MyFenXiangActivity;
import com.lanrelio.communitycloud.ui.MyInteractiveActivity;
import com.lanrelio.communitycloud.ui.MyShouCangActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.ui.PassModificationActivity;
import com.lanrelio.communitycloud.ui.PersonInfoSetActivity;
import com.lanrelio.communitycloud.ui.PhoneBindActivity;
import com.lanrelio.communitycloud.ui.ServiceWebDetailActivity;
import com.lanrelio.communitycloud.ui.ServicesActivity;
import com.lanrelio.communitycloud.ui.ServicesDetailActivity;
import com.lanrelio.communitycloud.ui.SetUpActivity;
import com.lanrelio.communitycloud.ui.SmyWebActivity;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonParser;

/**
 * The personal centre jobs, each started from the person tab of the main screen after logging in,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
	/**
	 * JUnit applies this rule around every test method, and accepts it only because the field is
	 * public.
	 */
	@Rule
	public final TestRule settled = Stands.settled();


	/**
	 * Runs once before any test, so every test talks to the same backend and whatever one test
	 * stores there stays for the tests after it.
	 */
	@BeforeClass
	public static void startBackend() {
		// Tests call Stands.backend() again later to reach authCodeFor and rootUrl.
		Stands.backend();
	}

	@Test
	public void pushMessagesAreStoredListedAndOpened() {
		NewMainActivity main = person("zhangsan", "123456");
		// The list is opened before any message arrives, so the checks below need it to refresh
		// itself as pushes are delivered.
		Activity list = tap(main, R.id.llMessage, MessageListActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		// The JSON extra picks the screen a tap opens: the "cms" message leads to a news detail
		// and the "advice" one to MyInteractiveActivity, as the assertions below show.
		JPushInterface.deliverMessage(app, "m1", "停水通知", "周三全天停水", "{\"type\":\"cms\",\"content\":\"103\"}");
		JPushInterface.deliverMessage(app, "m2", "建议已回复", "您的建议已有回复", "{\"type\":\"advice\",\"content\":\"2\"}");
		ListView rows = list.findViewById(R.id.message_listView);
		waitUntil(() -> rows.getAdapter().getCount() == 4); // header, two messages, footer
		// The "N" count is 2 once both pushes are stored and 0 after both rows have been tapped.
		assertEquals(2, new DBManger(app).getMessageCloesCounts("N"));

		// Row 0 holds m2, the later delivery, so the newest message is listed first.
		View advice = row(rows, 0);
		assertEquals("建议已回复", text(advice, R.id.message_text1));
		// An unopened row shows messageclose; after a tap it shows messageopen.
		assertEquals(R.drawable.messageclose, shadowOf(advice.findViewById(R.id.message_img1).getBackground())
				.getCreatedFromResId());
		advice.performClick();
		Intent next = nextStarted(list);
		assertEquals(MyInteractiveActivity.class.getName(), next.getComponent().getClassName());
		// The "cynr" extra carries the resource id of R.id.tsjy as a decimal string.
		assertEquals(String.valueOf(R.id.tsjy), next.getStringExtra("cynr"));

		row(rows, 1).performClick();
		next = nextStarted(list);
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("停水通知", ((News) next.getSerializableExtra("detail")).getTitle());
		// Opening the second row leaves no unopened message in the local database.
		assertEquals(0, new DBManger(app).getMessageCloesCounts("N"));
		// The row is fetched again through the adapter so that the view reflects the state after
		// the tap.
		assertEquals(R.drawable.messageopen, shadowOf(row(rows, 1).findViewById(R.id.message_img1).getBackground())
				.getCreatedFromResId());
	}

	@Test
	public void changeMyCommunity() {
		// A fresh account, because changing the community would otherwise alter an account that
		// other tests log in with.
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		Activity mine = tap(main, R.id.myCommunity, MyCommunityActivity.class);
		assertEquals("新城社区", text(mine, R.id.tvName_));

		// The Intent is kept so that giveBack can answer this exact request once the choice is
		// made.
		Intent selecting = click(mine, R.id.rlA);
		Activity select = Robolectric.buildActivity(AreaSelectActivity.class, selecting).setup().get();
		waitUntil(() -> text(select, R.id.tvCounty).equals("杨浦区")); // from the location fix
		Intent listing = click(select, R.id.rlStreet);
		Activity streets = Robolectric.buildActivity(AreaListActivity.class, listing).setup().get();
		ListView list = streets.findViewById(R.id.lvArea);
		waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1); // 江湾街道
		// Hands the chosen street back to the selection screen as the answer to listing.
		giveBack(streets, select, listing);
		// The private comm field is filled only after the community lookup for the chosen street
		// has answered.
		waitUntil(() -> "江湾社区".equals(((Community) field(select, "comm")).getName()));
		select.findViewById(R.id.rlConfirm).performClick();
		giveBack(select, mine, selecting);
		assertEquals("江湾社区", text(mine, R.id.tvName_));

		List<String> heard = new ArrayList<String>();
		// The helper is initialised before the listener is added, so the broadcast sent on confirm
		// reaches it.
		SwitchBroadcastHelper helper = new SwitchBroadcastHelper(main);
		helper.init();
		helper.addListener(new SwitchBroadcastHelper.SwitchBroadcastListenser() {
			public void changed() {
			}

			public void updateComm() {
			}

			// Records the application's first community at the moment the broadcast arrives, which
			// proves the list was already updated when listeners were told.
			public void updateComms() {
				heard.add(CcApplication.getInstance().getCommunityUser().get(0).getName());
			}
		});
		mine.findViewById(R.id.btnConfirmComm).performClick();
		waitUntil(mine::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Exactly one updateComms broadcast, carrying the new community.
		assertEquals(List.of("江湾社区"), heard);
		assertEquals("江湾社区", new DBManger(main).queryCommunity().get(0).getName());
		// Checked on the server through user/info as well as in the local database.
		assertTrue(api("GET", "user/info", "tokenId=" + CcApplication.getInstance().getTokenId()).contains("310110021000"));
	}

	@Test
	public void seePropertyInfoOfEachOfMyCommunities() {
		NewMainActivity main = person("lisi", "654321");
		Activity center = tap(main, R.id.MyCenter, MyCenterActivity.class);
		// The property details load in the background, so the test waits for the first community's
		// values.
		waitUntil(() -> text(center, R.id.propertyName).equals("新城物业管理处"));
		assertEquals("021-55550001", text(center, R.id.propertyPhone));

		center.findViewById(R.id.centerrlCenter).performClick();
		// Tapping the centre name opens a dialog listing the user's communities; item 1 is the
		// second.
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		choose.getListView().performItemClick(null, 1, 1); // 江湾社区
		waitUntil(() -> text(center, R.id.propertyName).equals("江湾物业"));
		assertEquals("江湾社区", text(center, R.id.centerName));
		assertEquals("王经理", text(center, R.id.propertyManager));
	}

	@Test
	public void addSeeAndRemoveAFamilyMember() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		Intent opening = click(main, R.id.member);
		// The controller is kept so that the list screen can be paused and resumed later, as
		// happens on returning to it.
		ActivityController<MyFamilyActivity> family = Robolectric.buildActivity(MyFamilyActivity.class, opening).setup();
		ListView list = family.get().findViewById(R.id.myFamilyList);
		waitUntil(() -> list.getAdapter() != null);
		// A new account starts with no family members.
		assertEquals(0, list.getAdapter().getCount());

		Activity add = Robolectric.buildActivity(MyFamilyMemberAddActivity.class, click(family.get(), R.id.rlRight))
				.setup().get();
		type(add, R.id.memberNameEdit, "王芳");
		((RadioButton) add.findViewById(R.id.female)).setChecked(true);
		type(add, R.id.memberMobileEdit, "13912345678");
		type(add, R.id.memberRelationshipEdit, "妻子");
		add.findViewById(R.id.memberAddbtn).performClick();
		waitUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		family.pause().resume(); // back on the list, which reloads
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// This list has no header offset here, so position 0 is the first member.
		View row = list.getAdapter().getView(0, null, list);
		// Rows read as relation followed by the name in brackets.
		assertEquals("妻子(王芳)", text(row, R.id.member));
		list.performItemClick(row, 0, 0);
		Activity detail = Robolectric.buildActivity(FamilyMemberDetailActivity.class, nextStarted(family.get()))
				.setup().get();
		assertEquals("王芳", text(detail, R.id.memberNameText));
		assertEquals("女", text(detail, R.id.memberSexText));
		assertEquals("13912345678", text(detail, R.id.memberPhoneText));

		// The delete button sits on the same row view that was tapped, and the list then reloads
		// to empty.
		row.findViewById(R.id.guanzhu).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// The server's member list must be empty too, not just the screen.
		assertTrue(api("GET", "family/familyMemberList", "tokenId=" + CcApplication.getInstance().getTokenId())
				.contains("\"data\":[]"));
	}

	@Test
	public void aFamilyMemberNeedsANameAndARelationAndAValidPhone() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		Activity family = tap(main, R.id.member, MyFamilyActivity.class);
		Activity add = tap(family, R.id.rlRight, MyFamilyMemberAddActivity.class);
		// The checks run in order (name, then relation, then phone), and each failing check shows
		// its toast and keeps the screen open.
		add.findViewById(R.id.memberAddbtn).performClick();
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.memberNameEdit, "王芳");
		add.findViewById(R.id.memberAddbtn).performClick();
		assertEquals("关系不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.memberRelationshipEdit, "妻子");
		// Eleven digits that are still refused, so the phone check tests more than length.
		type(add, R.id.memberMobileEdit, "12345678901");
		add.findViewById(R.id.memberAddbtn).performClick();
		assertEquals("请输入正确号码格式!", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void seeMyFavouritesAndMyShares() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		String token = "tokenId=" + CcApplication.getInstance().getTokenId();
		// The favourite and the share are stored straight through the API, so the screens only
		// need to list them.
		api("POST", "addFavorite", token + "&contentId=101");
		api("POST", "shareContent", token + "&contentId=102&sharePlatform=微信");
		Activity favourites = tap(main, R.id.smy_shoucang, MyShouCangActivity.class);
		assertEquals("社区春季义诊本周六举行", openFirst(favourites).getTitle());
		Activity shares = tap(main, R.id.smy_fenxiang_, MyFenXiangActivity.class);
		assertEquals("垃圾分类宣传进小区", openFirst(shares).getTitle());
		// past a page of ten favourites, the list's footer loads the rest
		for (int id : new int[] {102, 103, 104, 201, 202, 301, 302, 303, 304, 305, 401}) {
			api("POST", "addFavorite", token + "&contentId=" + id);
		}
		ListView all = tap(main, R.id.smy_shoucang, MyShouCangActivity.class).findViewById(R.id.msnewslist);
		// both first loads (on create and on resume) have answered: header, ten favourites, footer
		waitUntil(() -> HttpUtil.getClient().getUnderWayCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
				&& all.getAdapter().getCount() == 12);
		// Position 11 is the footer: header at 0, ten favourites at 1 to 10.
		all.getAdapter().getView(11, null, all).performClick();
		// 14 rows are the header, all twelve favourites and the footer, once the footer has loaded
		// the last two.
		waitUntil(() -> all.getAdapter().getCount() == 14);
	}

	@Test
	public void anExpiredTokenOnMyFavouritesSendsMeToLogIn() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		// The app still holds the old token, so its next request is refused.
		api("POST", "logout", "tokenId=" + CcApplication.getInstance().getTokenId()); // the session ends on the server
		Activity favourites = tap(main, R.id.smy_shoucang, MyShouCangActivity.class);
		// The refused request sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted(favourites).getComponent().getClassName());
		// The locally stored communities are cleared along with the login.
		assertEquals(0, new DBManger(main).queryCommunity().size());
	}

	@Test
	public void changeMyPasswordAndMyPhone() {
		String account = Stands.newUser("123456");
		NewMainActivity main = person(account, "123456");
		Activity safe = tap(main, R.id.accountSafe, AccountSafeActivity.class);
		// The account screen shows some last-login time; its value is not checked.
		assertTrue(text(safe, R.id.tvLastLoginTime).length() > 0);

		Activity pass = tap(safe, R.id.passSet, PassModificationActivity.class);
		type(pass, R.id.etOldPass, "123456");
		type(pass, R.id.etNewPass, "abcdef");
		type(pass, R.id.etPassAgin, "abcdef");
		pass.findViewById(R.id.btnModifyConfirm).performClick();
		waitUntil(pass::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password through the API proves the server changed it.
		assertTrue(api("POST", "login", "account=" + account + "&password=abcdef").contains("\"success\":true"));

		Activity phone = tap(safe, R.id.phoneBind, PhoneBindActivity.class);
		String mobile = Stands.newMobile();
		// The phone change asks for the current password, which is now abcdef.
		type(phone, R.id.etBindPhonePass, "abcdef");
		type(phone, R.id.etNewPhone, mobile);
		phone.findViewById(R.id.ivBindPhoneVertifyCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// authCodeFor reads the code the backend issued to this number, as if the user had
		// received it.
		type(phone, R.id.etPhoneVertifyCode, Stands.backend().authCodeFor(mobile));
		phone.findViewById(R.id.btnBindPhoneConfirm).performClick();
		waitUntil(phone::isFinishing);
		assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
		// The new mobile number now works as the login account.
		assertTrue(api("POST", "login", "account=" + mobile + "&password=abcdef").contains("\"success\":true"));
	}

	@Test
	public void accountChangesNeedTheRightOldPasswordAndTheRightCode() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		Activity safe = tap(main, R.id.accountSafe, AccountSafeActivity.class);
		Activity pass = tap(safe, R.id.passSet, PassModificationActivity.class);
		// Both the old password and the confirmation are wrong here; the mismatch is caught on the
		// device first, so its toast needs no wait.
		type(pass, R.id.etOldPass, "654321");
		type(pass, R.id.etNewPass, "abcdef");
		type(pass, R.id.etPassAgin, "abcdeg");
		pass.findViewById(R.id.btnModifyConfirm).performClick();
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(pass, R.id.etPassAgin, "abcdef");
		pass.findViewById(R.id.btnModifyConfirm).performClick();
		// With matching entries the old password goes to the server, whose refusal arrives later,
		// hence the wait.
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!pass.isFinishing());

		Activity phone = tap(safe, R.id.phoneBind, PhoneBindActivity.class);
		String mobile = Stands.newMobile();
		type(phone, R.id.etBindPhonePass, "123456");
		type(phone, R.id.etNewPhone, mobile);
		phone.findViewById(R.id.ivBindPhoneVertifyCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code sure to differ from the issued one: 111111 if the backend issued 000000,
		// otherwise 000000.
		type(phone, R.id.etPhoneVertifyCode, "000000".equals(Stands.backend().authCodeFor(mobile)) ? "111111" : "000000");
		phone.findViewById(R.id.btnBindPhoneConfirm).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!phone.isFinishing());
	}

	@Test
	public void editMyNickSexBirthdayAndIdCard() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		assertNotNull(((ImageView) main.findViewById(R.id.ivHead)).getDrawable()); // the placeholder
		// A saved nickname shows in both tvNick and tvNickName.
		editProfile(main, R.id.rl_nick, "小明");
		assertEquals("小明", text(main, R.id.tvNick));
		assertEquals("小明", text(main, R.id.tvNickName));
		main.findViewById(R.id.rl_sex).performClick();
		// The sex dialog saves on a tap, with no separate confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.llGirl).performClick();
		waitUntil(() -> text(main, R.id.tvSex).equals("女")); // new users are 男
		editProfile(main, R.id.rl_birth, "1990-01-01");
		assertEquals("1990-01-01", text(main, R.id.tvBirth));
		editProfile(main, R.id.rl_personId, "31011019900101001X");
		assertEquals("31011019900101001X", text(main, R.id.tvPersonId));
		String info = api("GET", "user/info", "tokenId=" + CcApplication.getInstance().getTokenId());
		// After choosing the female option the server holds gender false.
		assertTrue(info, info.contains("\"realname\":\"小明\"") && info.contains("31011019900101001X")
				&& info.contains("\"gender\":false"));
		// shown again, the tab shows what user/info holds
		showAgain(main);
		waitUntil(() -> text(main, R.id.tvNick).equals("小明") && text(main, R.id.tvSex).equals("女")
				&& text(main, R.id.tvBirth).equals("1990-01-01") && text(main, R.id.tvPersonId).equals("31011019900101001X"));
	}

	@Test
	public void changeMyHeadPicture() throws IOException {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		// Tapping the head row starts a picker Intent rather than a screen of the app.
		Intent pick = click(main, R.id.rl_head);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("head", ".png");
		photo.deleteOnExit();
		// An 8×8 PNG written to a temp file serves as the picked picture, so its size can later
		// tell it apart from the placeholder.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Delivers the file's Uri to the main screen as the picker's result for that request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// getAdvter stays null until the picked image has been processed.
		waitUntil(() -> CcApplication.getInstance().getAdvter() != null);
		ImageView head = main.findViewById(R.id.ivHead);
		// The head view shows the very bitmap the application keeps.
		assertEquals(CcApplication.getInstance().getAdvter(), ((BitmapDrawable) head.getDrawable()).getBitmap());
		String info = api("GET", "user/info", "tokenId=" + CcApplication.getInstance().getTokenId());
		// userImg is a path relative to the backend's root URL.
		String path = JsonParser.parseString(info).getAsJsonObject().getAsJsonObject("data").get("userImg").getAsString();
		try (InputStream in = new URL(Stands.backend().rootUrl() + path).openStream()) {
			// The stored picture must be byte for byte the file that was picked.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
		// shown again, the image loader brings the 8×8 picture in place of the 48×48 placeholder
		showAgain(main);
		waitUntil(() -> {
			ImageView shown = main.findViewById(R.id.ivHead);
			// A width of 8 tells the loaded picture apart from the placeholder.
			return shown.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 8;
		});
	}

	@Test
	public void anEmptyNickOrAWrongIdCardIsRefused() {
		NewMainActivity main = person(Stands.newUser("123456"), "123456");
		Activity set = tap(main, R.id.rl_nick, PersonInfoSetActivity.class);
		// Saving with nothing typed is refused.
		set.findViewById(R.id.rlSave).performClick();
		waitUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		set = tap(main, R.id.rl_personId, PersonInfoSetActivity.class);
		// Five digits, far too short for an identity card number.
		type(set, R.id.etPersonType, "12345");
		set.findViewById(R.id.rlSave).performClick();
		waitUntil(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the edit screen stays open.
		assertTrue(!set.isFinishing());
	}

	@Test
	public void openTheSettings() {
		NewMainActivity main = person("zhangsan", "123456");
		Activity setUp = tap(main, R.id.setUp, SetUpActivity.class);
		assertEquals("设置", text(setUp, R.id.title));
		CheckBox sound = setUp.findViewById(R.id.new_msg_sound_switch);
		boolean was = sound.isChecked();
		sound.performClick();
		// One click flips the switch, whichever state it started in.
		assertEquals(!was, sound.isChecked());
		// The left title button closes the settings screen.
		setUp.findViewById(R.id.rlLeft).performClick();
		assertTrue(setUp.isFinishing());
	}

	@Test
	public void citizenCloudServicesOpenForTheCitizenCloudUserAServicePageSet() throws Exception {
		NewMainActivity main = person("zhangsan", "123456");
		// 我的服务 → 社保查询 → 指南 → 办事指南: the service page hands the app its citizen-cloud login through JS
		Activity services = tap(main, R.id.myService, ServicesActivity.class);
		AbsListView grid = services.findViewById(R.id.gvServices);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // 社保查询, 添加服务
		grid.performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(ServicesDetailActivity.class, nextStarted(services)).setup().get();
		detail.findViewById(R.id.btnNews).performClick();
		// btnNews opens a popup window; the entry is found by its text.
		viewWithText(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), "办事指南").performClick();
		Activity page = Robolectric.buildActivity(ServiceWebDetailActivity.class, nextStarted(detail)).setup().get();
		// The page registers its JavaScript bridge under the name ServicesDetail.
		Object js = shadowOf((WebView) page.findViewById(R.id.webDetail)).getJavascriptInterface("ServicesDetail");
		// setSmyInfo is found by name and called reflectively, as the page's script would call it.
		Method setSmyInfo = js.getClass().getMethod("setSmyInfo", String.class, String.class);
		setSmyInfo.setAccessible(true);
		setSmyInfo.invoke(js, "smy-token-1001", "smy_zhangsan");

		// the citizen cloud knows the user: the page opens with the user's name and key
		Activity smy = tap(main, R.id.smy_gjj, SmyWebActivity.class);
		assertEquals("公积金", text(smy, R.id.title));
		WebView web = smy.findViewById(R.id.wv_smy);
		// The page loads its URL after opening, so the test waits for it.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The URL carries the username and key that setSmyInfo stored.
		assertEquals("http://wap.citizen-service.example/gjj?username=smy_zhangsan&key=smy-token-1001",
				shadowOf(web).getLastLoadedUrl());

		// a token the citizen cloud does not know: the user is asked to log in again, nothing opens
		setSmyInfo.invoke(js, "smy-token-old", "smy_zhangsan");
		WebView other = tap(main, R.id.smy_sdf, SmyWebActivity.class).findViewById(R.id.wv_smy);
		waitUntil(() -> "市民云用户已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// With an unknown token the page never loads any URL.
		assertEquals(null, shadowOf(other).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in and opens the person tab of the main screen, as a user taps it; waits for the profile. */
	private static NewMainActivity person(String account, String password) {
		NewMainActivity main = Stands.logIn(account, password);
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		// Child 3 of the tab widget is the person tab.
		tabs.getTabWidget().getChildAt(3).performClick();
		// the profile from user/info has arrived, so it cannot overwrite an edit made after this
		waitUntil(() -> main.findViewById(R.id.quit) != null && account.equals(text(main, R.id.tvName)));
		return main;
	}

	/** Taps 首页, then the person tab again, which builds the personal centre anew. */
	private static void showAgain(NewMainActivity main) {
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		// Child 0 is the home tab; waiting until quit is gone ensures the personal centre view was
		// torn down before it is shown again.
		tabs.getTabWidget().getChildAt(0).performClick();
		waitUntil(() -> main.findViewById(R.id.quit) == null);
		tabs.getTabWidget().getChildAt(3).performClick();
		// The quit view exists only while the personal centre is on screen.
		waitUntil(() -> main.findViewById(R.id.quit) != null);
	}

	/** Taps a view and starts the screen it opens, which must be of the given class. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
		Intent next = click(from, id);
		// Fails at once if the tap opened a different screen than expected.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup() runs the new screen through create, start and resume, as a real launch would.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Clicks a view of a screen and takes the Intent it starts. */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Only the Intent the click started is returned; the screen itself is left to the caller
		// to build.
		return nextStarted(screen);
	}

	/** Opens the first item of a favourites or shares list; returns the item the detail gets. */
	private static News openFirst(Activity screen) {
		// The list sits inside msfl_main, so it is looked up there.
		ListView list = screen.findViewById(R.id.msfl_main).findViewById(R.id.msnewslist);
		waitUntil(() -> list.getAdapter().getCount() > 2); // header, items, footer
		row(list, 0).performClick();
		Intent next = nextStarted(screen);
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// Both favourites and shares open the detail with shoucang set to "1".
		assertEquals("1", next.getStringExtra("shoucang"));
		return (News) next.getSerializableExtra("detail");
	}

	/** Edits one profile row through PersonInfoSetActivity and hands its result back. */
	private static void editProfile(NewMainActivity main, int row, String value) {
		Intent request = click(main, row);
		// Every profile row opens the same PersonInfoSetActivity; the request Intent decides which
		// value it edits.
		Activity set = Robolectric.buildActivity(PersonInfoSetActivity.class, request).setup().get();
		type(set, R.id.etPersonType, value);
		set.findViewById(R.id.rlSave).performClick();
		waitUntil(set::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Returns the edit to the main screen as the answer to request, which updates its profile
		// rows.
		giveBack(set, main, request);
	}

	/** A screen's private field, read only to know when a background answer has arrived. */
	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, so the field must be declared
			// there and not inherited.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become an AssertionError, failing the test without checked
			// exceptions.
			throw new AssertionError(e);
		}
	}

	/** The view of the list's row at a position after its headers. */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// The position is offset past the header views; footers are never counted.
		return adapter.getView(list.getHeaderViewsCount() + position, null, list);
	}
}
