package com.norrono;

/**
 * Starts the API replacement of stubs/ (com.norrono.stubs.ApiServer) for the tests, once per JVM.
 * Robolectric loads test classes in sandbox class loaders, each of which would see its own copy of
 * the server class; loading it through the system class loader keeps a single server whose state
 * (users, collections, comments...) lasts for the whole run. The port is the proxy port the app is
 * pointed at (surefire sets http.proxyHost/http.proxyPort).
 */
public final class ApiTestServer {

	private ApiTestServer() {
	}

	public static void ensureStarted() {
		try {
			Class<?> server = Class.forName("com.norrono.stubs.ApiServer", true, ClassLoader.getSystemClassLoader());
			server.getMethod("start", int.class).invoke(null, Integer.getInteger("http.proxyPort", 18080));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot start the API replacement", e);
		}
	}
}
