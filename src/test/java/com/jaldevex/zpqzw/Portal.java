package com.jaldevex.zpqzw;

import com.jaldevex.zpqzw.server.PortalServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Test support: the server stand-in on the port that service_url names, and waiting for replies. */
public class Portal {
	public static final int PORT = 8765;
	private static PortalServer server;

	public static PortalServer server() {
		if (server == null) {
			server = PortalServer.start(PORT);
		}
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds (the replies arrive on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}
}
