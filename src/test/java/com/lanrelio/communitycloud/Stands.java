package com.lanrelio.communitycloud;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;
import sdkserver.SdkServer;

/**
 * Test support: the backend stand-in on the port the manifest's CC_SERVER_URL names, calls to it
 * and users registered on it, a wait that lets background HTTP threads answer while the paused
 * main looper is idled, the rule that lets each test's requests end within it, and what the tests
 * read and type on screens.
 */
public final class Stands {
	public static final int BACKEND_PORT = 18080;
	public static final int SDK_PORT = 18090;
	private static BackendServer backend;
	private static SdkServer sdk;
	private static final AtomicInteger MOBILES = new AtomicInteger();
	private static final AtomicInteger TASKS_UNDER_WAY = new AtomicInteger();

	private Stands() {
	}

	/**
	 * The rule every test class holds: after each test, waits until neither the app's HttpUtil client
	 * nor an AsyncTask (the SDK's requests) has anything under way, and runs what they posted to the
	 * main looper, so that no answer of one test runs in the next.
	 */
	public static TestRule settled() {
		return new ExternalResource() {
			@Override
			protected void after() {
				waitUntil(() -> HttpUtil.getClient().getUnderWayCount() == 0 && TASKS_UNDER_WAY.get() == 0
						&& shadowOf(Looper.getMainLooper()).isIdle());
			}
		};
	}

	/**
	 * AsyncTask as Robolectric runs it, on the executor the code gives, counted from its start until it
	 * has posted its result (robolectric.properties names it).
	 */
	@Implements(AsyncTask.class)
	public static class CountedAsyncTask<P, Q, R> extends ShadowPausedAsyncTask<P, Q, R> {
		@Override
		@Implementation
		@SuppressWarnings("unchecked")
		protected AsyncTask<P, Q, R> executeOnExecutor(Executor executor, P... params) {
			return super.executeOnExecutor(task -> {
				TASKS_UNDER_WAY.incrementAndGet();
				executor.execute(() -> {
					try {
						task.run();
					} finally {
						TASKS_UNDER_WAY.decrementAndGet();
					}
				});
			}, params);
		}
	}

	/** Starts the backend once per test JVM, from its seed data. */
	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start(BACKEND_PORT);
		}
		return backend;
	}

	/**
	 * Starts the SDK's server stand-in once per test JVM (the manifest's BASE_URL names its port),
	 * and mounts the host's external storage, where the SDK caches its images.
	 */
	public static synchronized void sdkServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (sdk == null) {
			try {
				sdk = SdkServer.start(SDK_PORT);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the first start as a user does: splash, guest login, then the main screen. */
	public static NewMainActivity startAsGuest() {
		backend();
		throughSplash(null);
		return Robolectric.buildActivity(NewMainActivity.class).setup().get();
	}

	/** Runs SplashActivity (from the intent, or as the launcher starts it) past its wait; returns what it starts. */
	public static Intent throughSplash(Intent start) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return nextStarted(splash);
	}

	/** Starts as a guest, then logs in on LoginActivity with the given account. */
	public static NewMainActivity logIn(String account, String password) {
		NewMainActivity main = startAsGuest();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.etLoginAccount)).setText(account);
		((TextView) login.findViewById(R.id.etLoginPass)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
			fail("not logged in");
		}
		return main;
	}

	/** Waits for the next activity the given one starts, and takes it. */
	public static Intent nextStarted(Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * One request to the backend stand-in's API (cc/mobile/PATH) with a form, as the query of a GET
	 * or the body of a POST; returns the body of the answer.
	 */
	public static String api(String method, String path, String form) {
		try {
			URL url = new URL(backend().rootUrl() + "cc/mobile/" + path + ("GET".equals(method) ? "?" + form : ""));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A mobile number no user has yet (none the seed holds, none given before in this JVM). */
	public static String newMobile() {
		return String.format("139%08d", MOBILES.incrementAndGet());
	}

	/** Registers a new resident of 新城社区 straight at the backend; returns the account (its mobile). */
	public static String newUser(String password) {
		return newUser(password, "310110020000");
	}

	/**
	 * Registers a new user of the given communities (ids joined by commas, the default first)
	 * straight at the backend, with an SMS code; returns the account, which is the user's name and mobile.
	 */
	public static String newUser(String password, String communityIds) {
		String mobile = newMobile();
		api("POST", "sendAuthCode", "mobile=" + mobile);
		String reply = api("POST", "register", "username=" + mobile + "&mobile=" + mobile + "&password=" + password
				+ "&communityIds=" + communityIds + "&authCode=" + backend().authCodeFor(mobile));
		assertTrue(reply, reply.contains("\"success\":true"));
		return mobile;
	}

	/** The text a TextView of the screen shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text a TextView in or below the view shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Types the text into a field of the screen. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Hands the result a finished screen set back to the screen that started it, and lets it answer. */
	public static void giveBack(Activity finished, Activity caller, Intent request) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text views in or below the view, in layout order; with onlyVisible, none that is hidden or
	 * inside a hidden view.
	 */
	public static List<TextView> textViews(View view, boolean onlyVisible) {
		List<TextView> found = new ArrayList<TextView>();
		addTextViews(view, onlyVisible, found);
		return found;
	}

	private static void addTextViews(View view, boolean onlyVisible, List<TextView> found) {
		if (onlyVisible && view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTextViews(((ViewGroup) view).getChildAt(i), onlyVisible, found);
			}
		}
	}

	/** The first text view in or below the view that shows exactly this text, or null. */
	public static TextView viewWithText(View view, String text) {
		return firstTextView(view, shown -> shown.equals(text));
	}

	/** The first text view in or below the view whose text holds this part, or null. */
	public static TextView viewContainingText(View view, String part) {
		return firstTextView(view, shown -> shown.contains(part));
	}

	private static TextView firstTextView(View view, Predicate<String> matches) {
		for (TextView textView : textViews(view, false)) {
			if (matches.test(textView.getText().toString())) {
				return textView;
			}
		}
		return null;
	}
}
