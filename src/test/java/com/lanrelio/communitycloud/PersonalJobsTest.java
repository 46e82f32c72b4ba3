package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.ui.AreaListActivity;
import com.lanrelio.communitycloud.ui.AreaSelectActivity;
import com.lanrelio.communitycloud.ui.MessageListActivity;
import com.lanrelio.communitycloud.ui.MyCommunityActivity;
import com.lanrelio.communitycloud.ui.MyInteractiveActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.NewsDetailActivity;
import com.lanrelio.communitycloud.utils.JpushReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * Issue 11: the personal centre jobs (J24–J31, J33), each started from the person tab of the main
 * screen after logging in, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	private static int users;

	@BeforeClass
	public static void startBackend() {
		Stands.backend();
	}

	@Test
	public void j24PushMessagesAreStoredListedAndOpened() {
		NewMainActivity main = Stands.logIn("zhangsan", "123456");
		Activity list = tap(main, person(main), R.id.llMessage, MessageListActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		JPushInterface.deliverMessage(app, "m1", "停水通知", "周三全天停水", "{\"type\":\"cms\",\"content\":\"103\"}");
		JPushInterface.deliverMessage(app, "m2", "建议已回复", "您的建议已有回复", "{\"type\":\"advice\",\"content\":\"2\"}");
		ListView rows = list.findViewById(R.id.message_listView);
		waitUntil(() -> rows.getAdapter().getCount() == 4); // header, two messages, footer
		assertEquals(2, new DBManger(app).getMessageCloesCounts("N"));

		View advice = row(rows, 0);
		assertEquals("建议已回复", text(advice, R.id.message_text1));
		assertEquals(R.drawable.messageclose, shadowOf(advice.findViewById(R.id.message_img1).getBackground())
				.getCreatedFromResId());
		advice.performClick();
		Intent next = nextStarted(list);
		assertEquals(MyInteractiveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(R.id.tsjy), next.getStringExtra("cynr"));

		row(rows, 1).performClick();
		next = nextStarted(list);
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("停水通知", ((News) next.getSerializableExtra("detail")).getTitle());
		assertEquals(0, new DBManger(app).getMessageCloesCounts("N"));
		assertEquals(R.drawable.messageopen, shadowOf(row(rows, 1).findViewById(R.id.message_img1).getBackground())
				.getCreatedFromResId());
	}

	@Test
	public void j25ChangeMyCommunity() {
		NewMainActivity main = Stands.logIn(newUser(), "123456");
		Activity mine = tap(main, person(main), R.id.myCommunity, MyCommunityActivity.class);
		assertEquals("新城社区", text(mine, R.id.tvName_));

		Activity select = tap(mine, mine.getWindow().getDecorView(), R.id.rlA, AreaSelectActivity.class);
		dump(select);
		Activity streets = tap(select, select.getWindow().getDecorView(), R.id.rlStreet, AreaListActivity.class);
		ListView lv = streets.findViewById(R.id.lvArea);
		waitUntil(() -> lv.getAdapter() != null);
		dump(streets);
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the person tab of the main screen; returns the tab's view. */
	private static View person(NewMainActivity main) {
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		tabs.getTabWidget().getChildAt(3).performClick();
		waitUntil(() -> main.findViewById(R.id.quit) != null);
		return main.findViewById(R.id.tabcontent);
	}

	/** Taps a view and starts the screen it opens, which must be of the given class. */
	private static <T extends Activity> T tap(Activity from, View root, int id, Class<T> cls) {
		root.findViewById(id).performClick();
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The view of the list's row at a position after its headers. */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Registers a new resident of 新城社区 through the backend; returns the account name. */
	private static String newUser() {
		String name = "j11user" + (++users) + System.nanoTime() % 100000;
		String mobile = "137" + String.format("%08d", Math.abs(name.hashCode()) % 100000000);
		post("sendAuthCode", "mobile=" + mobile);
		post("register", "username=" + name + "&mobile=" + mobile
				+ "&password=123456&communityIds=310110020000&authCode=" + Stands.backend().authCodeFor(mobile));
		return name;
	}

	private static String post(String api, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Stands.backend().rootUrl() + "cc/mobile/" + api)
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void dump(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		System.out.println("DUMP " + a.getClass().getSimpleName() + ":" + b);
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), b);
	}
}
