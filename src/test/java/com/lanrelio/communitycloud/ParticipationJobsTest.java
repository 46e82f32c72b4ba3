/*
 * Walks the participation features as a user would, tapping from the main screen into each screen
 * and checking labels, toasts and started intents against the shared backend. Most steps go
 * through open, which taps a view and builds the activity its intent names with setup. open
 * returns the controller, so a test can pause and resume that screen. row, homeService, hotSlot
 * and personal find the views to tap, waiting and scrolling until those views are laid out, and
 * tap idles the main looper after each click. HostGallery answers media queries with one photo for
 * the upload path.
 */
package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.viewContainingText;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.zxing.view.MipcaActivityCapture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The community participation jobs, each run from the main screen as a user taps
 * through it: the home dashboard's services and hot activities, the personal centre, and for the
 * CMS activity and welfare screens a pushed message in the message list (the live way the program
 * opens them). Then the rules those jobs rest on. Each job registers its own resident, since the
 * backend keeps its state across test classes; reviewing my participation only reads the seeded 李四.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipationJobsTest {
	/**
	 * JUnit applies the rule returned by Stands.settled around every test method in this class.
	 */
	@Rule
	public final TestRule settled = Stands.settled();


	/**
	 * Runs once before the first test of the class; nothing here resets the backend between tests.
	 */
	@BeforeClass
	public static void startBackend() {
		Stands.backend();
	}

	/**
	 * A fresh resident applies from the activity tab, cancels through the home hot slot, applies
	 * to a second activity on the commit screen, then signs in with a scanned code.
	 */
	@Test
	public void takePartInAnActivity() {
		// Stands.newUser registers an account with this password, and its result is the name used
		// to log in.
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		// the list on the activity tab, a detail, one tap to apply
		TextView join = tapApply(main, "亲子手工课");
		waitUntil(() -> "已报名".equals(join.getText().toString()));
		// the home hot slot of that activity offers to cancel
		ActivityController<?> apply = open(main, hotSlot(main, "亲子手工课"));
		TextView button = apply.get().findViewById(R.id.joinButton);
		waitUntil(() -> "取消报名".equals(button.getText().toString()));
		tap(button);
		waitUntil(() -> "我要参加".equals(button.getText().toString()));
		assertTrue(ShadowToast.showedToast("已取消"));
		// apply on the commit screen with a committee, then sign in with the code at the place
		apply = open(main, hotSlot(main, "晨练打卡"));
		TextView button2 = apply.get().findViewById(R.id.joinButton);
		waitUntil(() -> "我要参加".equals(button2.getText().toString()));
		tap(apply.get().findViewById(R.id.activity_tell));
		assertEquals("tel:021-55550304", nextStarted(apply.get()).getData().toString());
		// Here the button does not apply at once; it opens the commit screen, where phone, name
		// and committee are filled in.
		Activity commit = open(apply.get(), button2).get();
		TextView phone = commit.findViewById(R.id.phone_edit);
		// The phone field fills in asynchronously, and it is replaced only after that fill has
		// happened.
		waitUntil(() -> phone.getText().length() > 0);
		phone.setText("17712345678"); // a 17x mobile is as valid as a 13x one
		// the committees arrive from region/community; a tap before that shows a dialog without a list
		waitUntil(() -> {
			tap(commit.findViewById(R.id.rc_container));
			return ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
		});
		ShadowAlertDialog committees = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("新城一居委", committees.getItems()[0].toString());
		committees.clickOnItem(0);
		((TextView) commit.findViewById(R.id.name_edit)).setText("王五");
		TextView submit = commit.findViewById(R.id.joinButton);
		tap(submit);
		waitUntil(() -> "已报名".equals(submit.getText().toString()));
		// Pausing and resuming the apply screen makes it read its state again, so after the commit
		// screen's application the button turns to 我要签到.
		apply.pause().resume();
		waitUntil(() -> "我要签到".equals(button2.getText().toString()));
		tap(button2);
		// The sign-in tap starts the scanner, which is only built; the result "304" is delivered
		// straight back to the apply screen, and that screen then shows 签到成功！.
		Intent scan = nextStarted(apply.get());
		Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
		shadowOf(apply.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "304"));
		waitUntil(() -> ShadowToast.showedToast("签到成功！"));
	}

	/**
	 * The activity detail is opened the way a pushed message opens it: the cms message for content
	 * 301 is delivered, then picked from the personal centre's message list.
	 */
	@Test
	public void commentOnAnActivityFromAPushedMessage() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		// The extras JSON carries type cms and the content id of the activity, and each test
		// passes its own message id.
		JPushInterface.deliverMessage(main, "9141", "活动通知", "亲子手工课开始报名", "{\"type\":\"cms\",\"content\":\"301\"}");
		Activity messages = open(main, personal(main, R.id.llMessage)).get();
		Activity detail = open(messages, row(messages.findViewById(R.id.message_listView), "活动通知")).get();
		TextView title = detail.findViewById(R.id.tvActivityTitle);
		waitUntil(() -> "亲子手工课".equals(title.getText().toString()));
		TextView count = detail.findViewById(R.id.tvPostsNum);
		ViewGroup posts = detail.findViewById(R.id.llPosts);
		// Once posts have loaded, the count label must equal the number of post views.
		waitUntil(() -> posts.getChildCount() > 0 && count.getText().toString().equals("" + posts.getChildCount()));
		assertTrue(viewContainingText(posts, "孩子很喜欢！") != null);
		((TextView) detail.findViewById(R.id.etPost)).setText("我也报名了");
		// A posted comment appears in the post list without the screen being reopened.
		tap(detail.findViewById(R.id.ivAddPost));
		waitUntil(() -> viewContainingText(posts, "我也报名了") != null);
		TextView apply = detail.findViewById(R.id.btnActivityApply);
		// The detail screen's own apply button applies too, turning to 已报名.
		tap(apply);
		waitUntil(() -> "已报名".equals(apply.getText().toString()));
	}

	/**
	 * Welfare recruitment 201 is reached through a pushed message: the test checks its detail,
	 * shares it through the share screen, applies, then finds it in the user's own welfare list.
	 */
	@Test
	public void applyForWelfareFromAPushedMessage() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		JPushInterface.deliverMessage(main, "9151", "公益招募", "关爱独居老人", "{\"type\":\"cms\",\"content\":\"201\"}");
		Activity messages = open(main, personal(main, R.id.llMessage)).get();
		Activity charity = open(messages, row(messages.findViewById(R.id.message_listView), "公益招募")).get();
		TextView title = charity.findViewById(R.id.tvCharitylTitle);
		waitUntil(() -> "关爱独居老人志愿者招募".equals(title.getText().toString()));
		assertEquals("招募 :20人", ((TextView) charity.findViewById(R.id.tvApplyNum)).getText().toString());
		// rl_CharityRight opens a share screen whose gvShare grid lists platforms; the 微信 row
		// leads to the share confirm screen, which finishes once sent.
		Activity share = open(charity, charity.findViewById(R.id.rl_CharityRight)).get();
		AdapterView<?> platforms = share.findViewById(R.id.gvShare);
		Activity shareDetail = open(share, row(platforms, "微信")).get();
		tap(shareDetail.findViewById(R.id.btnShareDetail));
		waitUntil(shareDetail::isFinishing);
		// A successful application finishes the welfare screen and shows 报名成功.
		tap(charity.findViewById(R.id.btnCharityApply));
		waitUntil(charity::isFinishing);
		assertTrue(ShadowToast.showedToast("报名成功"));
		Activity mine = open(main, personal(main, R.id.myGongYi)).get();
		// In the user's welfare list the new application reads 审核中 and opens the same recruitment.
		Activity mineDetail = open(mine, row(mine.findViewById(R.id.xlvMyWelfare), "审核中")).get();
		TextView mineTitle = mineDetail.findViewById(R.id.tvCharitylTitle);
		waitUntil(() -> "关爱独居老人志愿者招募".equals(mineTitle.getText().toString()));
	}

	/**
	 * Answers both questions of an open questionnaire with their first options and checks that the
	 * screen then shows results.
	 */
	@Test
	public void answerAQuestionnaire() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		Activity vote = open(interactive, row(interactive.findViewById(R.id.xlvQuestion), "社区健身器材增设调查")).get();
		ListView answers = vote.findViewById(R.id.lvQuestions);
		// The questionnaire has exactly two questions, and their rows must be laid out as children
		// before their RadioGroups can be reached.
		waitUntil(() -> answers.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			RadioGroup options = answers.getChildAt(i).findViewById(R.id.append_vote_option);
			// Checking the first child's id selects that option, setting the group's checked id as
			// a tap would.
			options.check(options.getChildAt(0).getId());
		}
		View submit = vote.findViewById(R.id.btnApply);
		tap(submit);
		// The submit button hides after a successful vote, and vote_num appearing afterwards means
		// results are shown in place of the options.
		waitUntil(() -> submit.getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("投票成功"));
		waitUntil(() -> answers.findViewById(R.id.vote_num) != null);
	}

	/**
	 * A guest can read the property contacts: the name, the phone and an intent with a tel: URI
	 * when the phone is tapped.
	 */
	@Test
	public void seeTheCommunityContacts() {
		NewMainActivity main = Stands.startAsGuest();
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		tap(interactive.findViewById(R.id.interactiveSQGY2));
		TextView phone = interactive.findViewById(R.id.propertyPhone);
		// The phone text arrives from the backend, so the test waits for it before reading the
		// name.
		waitUntil(() -> "021-55550001".equals(phone.getText().toString()));
		assertEquals("新城物业管理处", ((TextView) interactive.findViewById(R.id.propertyName)).getText().toString());
		tap(phone);
		assertEquals("tel:021-55550001", nextStarted(interactive).getData().toString());
	}

	/**
	 * A fresh resident reads the open suggestion list, files a complaint, finds it in the history
	 * as type 投诉 and deletes it with a long press.
	 */
	@Test
	public void seeOpenSuggestionsMakeAComplaintThenDeleteIt() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		tap(interactive.findViewById(R.id.interactiveSHHD2));
		View goSuggest = interactive.findViewById(R.id.goSuggest);
		assertEquals(View.VISIBLE, goSuggest.getVisibility());
		tap(goSuggest);
		AdapterView<?> open = interactive.findViewById(R.id.suggestlist);
		// row waits, scrolling, until each text is on a laid-out row; the returned views are not
		// used.
		row(open, "已列入本季度计划。");
		row(open, "夜间广场噪音太大。");
		// The entry filed from complaintsbutton later shows the type 投诉 in the history, while
		// suggestbutton is used further down only to reach that history.
		Activity commit = open(interactive, interactive.findViewById(R.id.complaintsbutton)).get();
		((TextView) commit.findViewById(R.id.comitcontent)).setText("楼道灯坏了");
		tap(commit.findViewById(R.id.comitbutton));
		waitUntil(commit::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		commit = open(interactive, interactive.findViewById(R.id.suggestbutton)).get();
		Activity mine = open(commit, commit.findViewById(R.id.historysuggest)).get();
		AdapterView<?> list = mine.findViewById(R.id.xlvMyAdvices);
		View row = row(list, "楼道灯坏了");
		assertEquals("投诉", Stands.text(row, R.id.dtvAddress));
		// The long press is made by calling the list's long-click listener directly, with the
		// row's adapter position and id 0.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0); // a long press
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.showedToast("删除成功!"));
		// indexOf looks only at laid-out rows, so the wait ends when no row on screen shows the
		// text.
		waitUntil(() -> indexOf(list, "楼道灯坏了") < 0);
	}

	/**
	 * Reads the seeded member's history: an application that can still be cancelled, a
	 * questionnaire marked 已参与, a suggestion under both personal rows and a full activity under
	 * one of them.
	 */
	@Test
	public void reviewMyParticipation() {
		NewMainActivity main = Stands.logIn("lisi", "654321");
		Activity mine = open(main, personal(main, R.id.smy_hddc)).get();
		Activity apply = open(mine, row(mine.findViewById(R.id.xlvMyActivity), "亲子手工课")).get();
		waitUntil(() -> "取消报名".equals(((TextView) apply.findViewById(R.id.joinButton)).getText().toString()));
		mine = open(main, personal(main, R.id.smy_myzj)).get();
		row(mine.findViewById(R.id.xlvQuestion), "已参与");
		// Tapping interactiveSQGY brings the advice list into view on the same screen.
		tap(mine.findViewById(R.id.interactiveSQGY));
		row(mine.findViewById(R.id.xlvMyAdvices), "建议在小区增加自行车棚。");
		mine = open(main, personal(main, R.id.smy_tsjy)).get();
		row(mine.findViewById(R.id.xlvMyAdvices), "建议在小区增加自行车棚。");
		// Tapping interactiveSHHD brings the activity list into view on this screen.
		tap(mine.findViewById(R.id.interactiveSHHD));
		row(mine.findViewById(R.id.xlvMyActivity), "健康讲座（限2人）");
	}

	/**
	 * Lists picture stories and themes, sorts a theme's contributions by popularity and by time,
	 * uploads a photo from the gallery, and praises it then takes the praise back.
	 */
	@Test
	public void photoThemesUploadAndLikes() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		Activity impression = open(main, homeService(main, "新城印象")).get();
		tap(impression.findViewById(R.id.activityStyleCon));
		// Both impression tabs hold a newslist, so shown picks the one on the visible tab.
		row(shown(impression, R.id.newslist), "中秋游园会回顾");
		tap(impression.findViewById(R.id.newImpressionCon));
		ActivityController<?> theme = open(impression, row(shown(impression, R.id.newslist), "活动还有"));
		GridView grid = theme.get().findViewById(R.id.grid_view);
		loaded(grid, 2);
		tap(theme.get().findViewById(R.id.hot_text_btn));
		loaded(grid, 2);
		// Under hot sorting the first contribution has at least as many praises as the second.
		assertTrue(praises(grid, 0) >= praises(grid, 1));
		tap(theme.get().findViewById(R.id.new_text_btn));
		// before is the count under time sorting, the base for the upload check.
		int before = loaded(grid, 2);
		// the host's gallery holds one photo
		Robolectric.setupContentProvider(HostGallery.class, MediaStore.AUTHORITY);
		Activity album = open(theme.get(), theme.get().findViewById(R.id.taking_photo)).get();
		AdapterView<?> photos = album.findViewById(R.id.photo_grid);
		waitUntil(() -> photos.getChildCount() == 1);
		// An item click on the only child selects it for upload.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		((TextView) album.findViewById(R.id.etContent)).setText("我家阳台");
		tap(album.findViewById(R.id.photo_bt_enter));
		waitUntil(album::isFinishing);
		assertTrue(ShadowToast.showedToast("上传成功"));
		// Pausing and resuming the theme screen reloads its grid, and the count must then reach
		// before + 1, so 2 becomes 3.
		theme.pause().resume();
		loaded(grid, before + 1);
		// The newest contribution comes first under time sorting, so child 0 is the uploaded photo
		// with its caption.
		Activity picture = open(theme.get(), grid.getChildAt(0)).get();
		assertEquals("我家阳台", ((TextView) picture.findViewById(R.id.description)).getText().toString());
		TextView like = picture.findViewById(R.id.praise_text);
		TextView count = picture.findViewById(R.id.time_praise);
		ImageView heart = picture.findViewById(R.id.praise_icon);
		// the screen's own check of the praise state has answered (it sets the heart)
		waitUntil(() -> heart.getDrawable() != null && "点赞".equals(like.getText().toString()));
		tap(picture.findViewById(R.id.praise_container));
		// Praise toggles: the label turns to 取消 and the count ends in " 1人点赞", then a second tap
		// returns it to 点赞 and " 0人点赞".
		waitUntil(() -> "取消".equals(like.getText().toString()) && count.getText().toString().endsWith(" 1人点赞"));
		tap(picture.findViewById(R.id.praise_container));
		waitUntil(() -> "点赞".equals(like.getText().toString()) && count.getText().toString().endsWith(" 0人点赞"));
	}

	/**
	 * A full activity and a full welfare item refuse applications, on the apply screen, on the
	 * detail screen and on the welfare screen.
	 */
	@Test
	public void fullActivitiesAndWelfareRefuseApplications() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		Activity apply = open(main, hotSlot(main, "健康讲座（限2人）")).get();
		TextView button = apply.findViewById(R.id.joinButton);
		waitUntil(() -> "报名人数已达上限".equals(button.getText().toString()));
		// The full state shows as text on a button that is not clickable.
		assertFalse(button.isClickable());
		// the detail screen lets the user try; the backend refuses
		TextView join = tapApply(main, "健康讲座（限2人）");
		waitUntil(() -> ShadowToast.showedToast("原因：报名人数已满"));
		// The refused application leaves the button at 我要报名.
		assertEquals("我要报名", join.getText().toString());
		JPushInterface.deliverMessage(main, "9152", "旧衣捐赠", "名额有限", "{\"type\":\"cms\",\"content\":\"202\"}");
		Activity messages = open(main, personal(main, R.id.llMessage)).get();
		Activity charity = open(messages, row(messages.findViewById(R.id.message_listView), "旧衣捐赠")).get();
		TextView remain = charity.findViewById(R.id.tvRemain);
		// Welfare 202 has no places left; its apply tap shows 报名人数已满 and the screen stays open,
		// where a successful application would finish it.
		waitUntil(() -> "剩余0名额".equals(remain.getText().toString()));
		tap(charity.findViewById(R.id.btnCharityApply));
		waitUntil(() -> ShadowToast.showedToast("报名人数已满"));
		assertFalse(charity.isFinishing());
	}

	/**
	 * A guest sees a closed questionnaire's results with no submit button, a finished activity's
	 * closed button and an ended theme with no upload.
	 */
	@Test
	public void closedActivitiesQuestionnairesAndThemesOfferNoAction() {
		NewMainActivity main = Stands.startAsGuest();
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		Activity vote = open(interactive, row(interactive.findViewById(R.id.xlvQuestion), "春节联欢会节目征集")).get();
		ListView answers = vote.findViewById(R.id.lvQuestions);
		waitUntil(() -> answers.findViewById(R.id.vote_num) != null);
		assertEquals(View.GONE, vote.findViewById(R.id.btnApply).getVisibility());
		tap(interactive.findViewById(R.id.interactiveSHHD2));
		Activity detail = open(interactive, row(interactive.findViewById(R.id.newslist), "广场舞比赛")).get();
		TextView join = detail.findViewById(R.id.joinButton);
		waitUntil(() -> "报名已结束".equals(join.getText().toString()));
		assertFalse(join.isClickable());
		Activity impression = open(main, homeService(main, "新城印象")).get();
		// The row is picked by its 已结束 text; the theme screen's endDate shows the same words and
		// hides the upload button.
		Activity theme = open(impression, row(shown(impression, R.id.newslist), "已结束")).get();
		assertEquals("已结束", ((TextView) theme.findViewById(R.id.endDate)).getText().toString());
		assertEquals(View.GONE, theme.findViewById(R.id.taking_photo).getVisibility());
	}

	/**
	 * A fresh resident applies to an activity, then finds it in my activities as applied with the
	 * button disabled.
	 */
	@Test
	public void signInIsOfferedOnlyInsideTheSignInWindow() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		TextView join = tapApply(main, "敬老院探访");
		waitUntil(() -> "已报名".equals(join.getText().toString()));
		// applications close within a day, so it can no longer be cancelled; the activity starts in three days
		Activity mine = open(main, personal(main, R.id.smy_hddc)).get();
		Activity apply = open(mine, row(mine.findViewById(R.id.xlvMyActivity), "敬老院探访")).get();
		TextView button = apply.findViewById(R.id.joinButton);
		waitUntil(() -> "已报名".equals(button.getText().toString()));
		// Disabled means the screen offers neither cancel nor sign-in.
		assertFalse(button.isEnabled());
	}

	/**
	 * An empty comment and an empty suggestion are stopped on the device with a toast; nothing is
	 * added and the commit screen stays open.
	 */
	@Test
	public void anEmptyCommentOrSuggestionIsNotSent() {
		NewMainActivity main = Stands.logIn(Stands.newUser("123456"), "123456");
		JPushInterface.deliverMessage(main, "9142", "活动通知", "亲子手工课开始报名", "{\"type\":\"cms\",\"content\":\"301\"}");
		Activity messages = open(main, personal(main, R.id.llMessage)).get();
		Activity detail = open(messages, row(messages.findViewById(R.id.message_listView), "活动通知")).get();
		ViewGroup posts = detail.findViewById(R.id.llPosts);
		waitUntil(() -> posts.getChildCount() > 0);
		int shown = posts.getChildCount();
		tap(detail.findViewById(R.id.ivAddPost));
		assertEquals("请输入评论类容", ShadowToast.getTextOfLatestToast());
		// The number of post views is unchanged after the empty tap.
		assertEquals(shown, posts.getChildCount());
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		tap(interactive.findViewById(R.id.interactiveSHHD2));
		tap(interactive.findViewById(R.id.goSuggest));
		Activity commit = open(interactive, interactive.findViewById(R.id.suggestbutton)).get();
		tap(commit.findViewById(R.id.comitbutton));
		assertEquals("请填写内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(commit.isFinishing());
	}

	/**
	 * Each member-only entry a guest can reach here opens LoginActivity: the hot slot, the
	 * questionnaire submit, the suggestion entry, the theme upload and a contribution picture.
	 */
	@Test
	public void guestsAreSentToLogin() {
		NewMainActivity main = Stands.startAsGuest();
		assertLogin(open(main, hotSlot(main, "亲子手工课")).get());
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		Activity vote = open(interactive, row(interactive.findViewById(R.id.xlvQuestion), "社区健身器材增设调查")).get();
		assertLogin(open(vote, vote.findViewById(R.id.btnApply)).get());
		tap(interactive.findViewById(R.id.interactiveSHHD2));
		assertLogin(open(interactive, interactive.findViewById(R.id.goSuggest)).get());
		Activity impression = open(main, homeService(main, "新城印象")).get();
		Activity theme = open(impression, row(shown(impression, R.id.newslist), "活动还有")).get();
		assertLogin(open(theme, theme.findViewById(R.id.taking_photo)).get());
		GridView grid = theme.findViewById(R.id.grid_view);
		// A contribution must have loaded before its picture can be tapped.
		loaded(grid, 1);
		assertLogin(open(theme, grid.getChildAt(0)).get());
	}

	// ---------------------------------------------------------------- helpers

	/** The tile of the home service grid with this title, once the grid has loaded. */
	private static View homeService(NewMainActivity main, String title) {
		// Switches to the home tab first, since an earlier step may have left another tab showing,
		// then waits for laid-out cells and returns the child itself, so a tap reaches its real
		// listener.
		tap(((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildAt(0));
		GridView grid = main.findViewById(R.id.serviceView);
		waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(R.id.serviceTitle);
			if (title.equals(t.getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps 我要报名 on the detail of the activity with this title, from the activity tab of 社区参与; returns the button. */
	private static TextView tapApply(NewMainActivity main, String title) {
		// Goes home, opens 社区参与, switches to the activity tab and opens the activity's detail; the
		// button must read 我要报名 before the tap, and the caller waits for the result.
		Activity interactive = open(main, homeService(main, "社区参与")).get();
		tap(interactive.findViewById(R.id.interactiveSHHD2));
		Activity detail = open(interactive, row(interactive.findViewById(R.id.newslist), title)).get();
		TextView join = detail.findViewById(R.id.joinButton);
		waitUntil(() -> "我要报名".equals(join.getText().toString()));
		tap(join);
		return join;
	}

	/** The row of a list that shows this text, once it is there; a tap on it taps the item. */
	private static View row(AdapterView<?> list, String text) {
		// Each failed check scrolls a page and reports false, so the wait keeps polling and walks
		// the list until the text is on a laid-out row.
		waitUntil(() -> indexOf(list, text) >= 0 || scroll(list));
		View row = list.getChildAt(indexOf(list, text));
		// Adapter rows often carry no click listener of their own, so one is added that performs
		// the list's item click at the row's position; open and tap then work on rows as on
		// buttons.
		if (!row.hasOnClickListeners()) {
			row.setOnClickListener(v -> list.performItemClick(v, list.getPositionForView(v), 0));
		}
		return row;
	}

	/** Scrolls the list a page down, or back to the top at its end; never done waiting. */
	private static boolean scroll(AdapterView<?> list) {
		// Selecting the last visible position brings it to the top: with 10 items and rows 0 to 3
		// shown, selection 3; once row 9 is visible, back to 0. An empty list is left alone.
		if (list.getChildCount() > 0) {
			list.setSelection(list.getLastVisiblePosition() < list.getCount() - 1 ? list.getLastVisiblePosition() : 0);
		}
		return false;
	}

	/**
	 * Searches laid-out children only and returns a child index, not an adapter position, giving
	 * -1 when no child holds the text.
	 */
	private static int indexOf(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (viewContainingText(list.getChildAt(i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	private static void assertLogin(Activity a) {
		// Compares the exact class of the built activity.
		assertEquals(LoginActivity.class, a.getClass());
	}

	/** Opens a row of the personal centre, as the logged-in user switches to that tab. */
	private static View personal(NewMainActivity main, int row) {
		// The fourth tab is the personal centre; a guest would get the login screen instead, so
		// only logged-in users are sent through here.
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		tap(tabs.getTabWidget().getChildAt(3));
		return main.findViewById(row);
	}

	/** Waits until the grid holds at least this many contributions and shows them; returns how many. */
	private static int loaded(GridView grid, int count) {
		// Waits on the adapter count, then idles the main looper so the grid lays the new items
		// out as children; the returned count may exceed the one asked for.
		waitUntil(() -> grid.getAdapter().getCount() >= count);
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getAdapter().getCount();
	}

	/** The praise count a contribution of the theme's grid shows. */
	private static int praises(GridView grid, int i) {
		// Parses the praise label as an integer, so a label that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(((TextView) grid.getChildAt(i).findViewById(R.id.praise_text)).getText().toString());
	}

	/** The host's photo library (MediaStore), holding one picture. */
	public static class HostGallery extends ContentProvider {
		/**
		 * Fixed image bytes, written out on each query.
		 */
		private static final byte[] PNG = Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each query rewrites the file in the app's cache directory, so the path in the
			// returned row points at a file that exists.
			File photo = new File(getContext().getCacheDir(), "IMG_0001.png");
			try {
				Files.write(photo.toPath(), PNG);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			// The cursor takes whatever columns the caller asked for and one row of the id "1" and
			// the file path, so it fits a query for exactly those two columns in that order.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "1", photo.getPath() });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider ready.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not kept: insert stores nothing, and delete and update change no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The view with this id that is on screen (fragments on hidden tabs hold the same ids). */
	private static <T extends View> T shown(Activity a, int id) {
		// Starts from the decor view so the whole window is searched, with hidden subtrees
		// skipped.
		return find(a.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, int id) {
		// A view that is not VISIBLE hides its whole subtree, so GONE and INVISIBLE branches are
		// never entered.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The search is depth first, and the first visible match in child order wins.
		if (v.getId() == id) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), id);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the view and lets the screen answer. */
	private static void tap(View v) {
		v.performClick();
		// Idling the main looper runs what the click posted, so the caller sees its effect at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture of the home hot activity slot (3 to 5) that shows this title. */
	private static View hotSlot(NewMainActivity main, String title) {
		// The three slots use ids 4, 5 and 6 for both texts and pictures, so texts[i] and
		// images[i] belong to the same slot.
		int[] texts = { R.id.recommended_tv4, R.id.recommended_tv5, R.id.recommended_tv6 };
		int[] images = { R.id.recommended4, R.id.recommended5, R.id.recommended6 };
		for (int i = 0; i < 3; i++) {
			TextView t = main.findViewById(texts[i]);
			// Each slot's text must load before it is compared, because an empty text would never
			// match.
			waitUntil(() -> t.getText().length() > 0);
			if (title.equals(t.getText().toString())) {
				return main.findViewById(images[i]);
			}
		}
		throw new AssertionError("no hot slot " + title);
	}

	/** Taps the view and starts the screen it opens. */
	private static ActivityController<? extends Activity> open(Activity from, View tap) {
		// The tap must start an activity; its class is resolved from the intent's component name
		// and built with setup, which creates, starts and resumes it, and the controller is
		// returned so callers can drive later lifecycle steps.
		tap.performClick();
		Intent next = nextStarted(from);
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
