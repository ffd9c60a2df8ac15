package com.jaldevex.zpqzw;

import com.jaldevex.zpqzw.server.PortalServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: the server stand-in on its loopback port, then the app under Robolectric. */
public class Start {
	public static void main(String[] args) {
		PortalServer server = PortalServer.start(Portal.PORT);
		Result result = JUnitCore.runClasses(StartScreen.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
