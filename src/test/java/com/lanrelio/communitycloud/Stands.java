package com.lanrelio.communitycloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test support: the backend stand-in on the port the manifest's CC_SERVER_URL names, and a wait
 * that lets background HTTP threads answer while the paused main looper is idled.
 */
public final class Stands {
	public static final int BACKEND_PORT = 18080;
	private static BackendServer backend;

	private Stands() {
	}

	/** Starts the backend once per test JVM, from its seed data. */
	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start(BACKEND_PORT);
		}
		return backend;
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
