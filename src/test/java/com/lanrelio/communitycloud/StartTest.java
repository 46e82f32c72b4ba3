/*
 * The app's start path is driven screen by screen under Robolectric. With no stored state,
 * SplashActivity logs in as a guest and starts AdvertisingActivity, which starts NewMainActivity.
 * With the first-run flag and a stored user, the splash goes straight to NewMainActivity. Each hop
 * builds the next screen from the intent the previous one started, taken with Stands.nextStarted.
 * The paused main looper is advanced by the splash and ad delays so that their timed posts run.
 */
package com.lanrelio.communitycloud;

import static com.lanrelio.communitycloud.Stands.nextStarted;
import static com.lanrelio.communitycloud.Stands.textViews;
import static com.lanrelio.communitycloud.Stands.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.ui.AdvertisingActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.SplashActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts in its host (Robolectric creates CcApplication from the manifest) and goes
 * from the splash through the guest login and the launch ads to the main screen. Run alone, it
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestRule settled = Stands.settled();


	/**
	 * Runs once before this class; Stands.backend starts the server only on the first call in the
	 * JVM, so later classes reuse it and its data.
	 */
	@BeforeClass
	public static void startBackend() {
		Stands.backend();
	}

	@Test
	public void firstRunLogsInAsGuestThenShowsAdsThenTheMainScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		// Stands.waitUntil only runs tasks already due, so the looper clock must be moved past the
		// splash delay here or the splash would never start its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(splash);
		assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());
		// A guest login leaves a negative user id (Stands.logIn makes the same check) and a token
		// in CcApplication.
		assertTrue(Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0);
		assertNotNull(CcApplication.getInstance().getTokenId());

		Activity ads = Robolectric.buildActivity(AdvertisingActivity.class, next).setup().get();
		AdapterView<?> pictures = ads.findViewById(R.id.viewflow);
		// The ad pictures come over HTTP, so the adapter is awaited before five seconds of looper
		// time let the ad screen start the main screen.
		waitUntil(() -> pictures.getAdapter() != null);
		show(ads);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		next = nextStarted(ads);
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
		FragmentTabHost tabs = main.findViewById(R.id.tabHost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		show(main);
	}

	@Test
	public void aReturningUserGoesStraightToTheMainScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// The isFirst flag in the CommunityFile preferences, together with a user row written
		// through DBManger, is the stored state the splash reads; the token, user id and SMY name
		// asserted below must come back from that row.
		app.getSharedPreferences("CommunityFile", Context.MODE_PRIVATE).edit().putInt("isFirst", 1).commit();
		User user = new User();
		user.setTokenId("stored-token");
		user.setUserId("7");
		user.setUsername("zhangsan");
		user.setSmyUsername("smy-zhangsan");
		new DBManger(app).addUser(user);

		assertEquals(NewMainActivity.class.getName(), Stands.throughSplash(null).getComponent().getClassName());
		assertEquals("stored-token", CcApplication.getInstance().getTokenId());
		assertEquals("7", CcApplication.getInstance().getUserId_2());
		assertEquals("smy-zhangsan", CcApplication.getInstance().getSmyUsername());
	}

	/** Prints the screen's name and the texts it shows. */
	private static void show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		for (TextView view : textViews(activity.getWindow().getDecorView(), true)) {
			// Only visible views with non-empty text are printed, so hidden and blank placeholders
			// add nothing to the line.
			if (view.getText().length() > 0) {
				texts.append(" [").append(view.getText()).append(']');
			}
		}
		System.out.println(activity.getClass().getSimpleName() + " shows:" + texts);
	}
}
