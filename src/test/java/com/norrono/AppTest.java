package com.norrono;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * What every test of the app needs: the API replacement of stubs/ running, and the work a test
 * started ended before the next one.
 */
public abstract class AppTest {

	/**
	 * Starts com.norrono.stubs.ApiServer once per JVM. Robolectric loads test classes in sandbox
	 * class loaders, each of which would see its own copy of the server class; loading it through
	 * the system class loader keeps a single server whose state (users, collections, comments...)
	 * lasts for the whole run. The port is the proxy port the app is pointed at (surefire sets
	 * http.proxyHost/http.proxyPort).
	 */
	@BeforeClass
	public static void server() throws ReflectiveOperationException {
		Class<?> server = Class.forName("com.norrono.stubs.ApiServer", true,
				ClassLoader.getSystemClassLoader());
		server.getMethod("start", int.class).invoke(null,
				Integer.getInteger("http.proxyPort", 18080));
	}

	@After
	public void settle() {
		Host.settle();
	}
}
