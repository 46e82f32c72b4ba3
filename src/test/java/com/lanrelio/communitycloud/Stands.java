package com.lanrelio.communitycloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.SplashActivity;

import java.io.IOException;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import sdkserver.SdkServer;

/**
 * Test support: the backend stand-in on the port the manifest's CC_SERVER_URL names, and a wait
 * that lets background HTTP threads answer while the paused main looper is idled.
 */
public final class Stands {
	public static final int BACKEND_PORT = 18080;
	public static final int SDK_PORT = 18090;
	private static BackendServer backend;
	private static SdkServer sdk;

	private Stands() {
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
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		nextStarted(splash);
		return Robolectric.buildActivity(NewMainActivity.class).setup().get();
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
}
