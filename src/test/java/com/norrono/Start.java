package com.norrono;

import com.norrono.stubs.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (mvn -q test-compile exec:java, configured in pom.xml): starts the API
 * replacement of stubs/ on the proxy port, then runs HomeScreen, which opens the launcher activity
 * under Robolectric, prints what the home screen shows and writes a PNG of it. Robolectric leaves a
 * non-daemon thread behind, hence System.exit.
 */
public final class Start {

	private Start() {
	}

	public static void main(String[] args) {
		int port = Integer.getInteger("http.proxyPort", 18080);
		ApiServer.start(port);
		System.out.println("API replacement on 127.0.0.1:" + port);
		Result result = new JUnitCore().run(HomeScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED: " + failure.getTestHeader());
			failure.getException().printStackTrace(System.out);
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
