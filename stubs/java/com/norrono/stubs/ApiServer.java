/*
 * Stands in for the app's API server (api.easyzw.com/index.php and the same API under the other host
 * names the app uses, plus the download hosts), which can't be had. A small working replacement on
 * 127.0.0.1: the app's JVM reaches it through the standard proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so every request arrives with its full URL and is answered by path and query
 * whatever host it names. The calls themselves, their data and state are in ApiStore.
 *
 * Start: ApiServer.start(port) (idempotent), or java com.norrono.stubs.ApiServer [port] (default 18080)
 * with org.json (android-all) on the class path. Data: system property api.data, else
 * stubs/api_data.json relative to the working directory.
 */
package com.norrono.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

	/** One uploaded file part of a multipart request, or one file the server serves. */
	public static final class Part {
		final String name, filename, type;
		final byte[] bytes;

		Part(String name, String filename, String type, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static ApiServer instance;

	private final HttpServer http;
	private final ExecutorService pool;
	private final ApiStore store;

	/** Starts the server on 127.0.0.1:port once; later calls return the running one. */
	public static synchronized ApiServer start(int port) {
		if (instance == null) {
			try {
				instance = new ApiServer(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance.pool.shutdownNow();
			instance = null;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("API replacement listening on 127.0.0.1:" + port);
	}

	private ApiServer(int port) throws IOException {
		store = new ApiStore(Paths.get(System.getProperty("api.data", "stubs/api_data.json")));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-replacement");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			Map<String, String> params = new LinkedHashMap<>();
			List<Part> files = new ArrayList<>();
			parseForm(uri.getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				parseBody(ex, params, files);
			if (path.endsWith("/index.php") || params.containsKey("apicode")) {
				String json;
				synchronized (store) {
					json = store.answer(params, files);
				}
				send(ex, 200, "application/json; charset=utf-8", asciiJson(json).getBytes(StandardCharsets.US_ASCII));
			} else {
				Part file;
				synchronized (store) {
					file = store.file(path);
				}
				if (file == null)
					send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, file.type, file.bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/**
	 * Writes every non-ASCII character as \\uXXXX (as PHP's json_encode does): the answer is then plain
	 * ASCII.
	 */
	static String asciiJson(String json) {
		StringBuilder sb = new StringBuilder(json.length() + 64);
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** Query string or urlencoded body: "&&" and empty names are skipped, values are UTF-8. */
	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty())
				into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** Percent-decoding to UTF-8; '+' is a space; characters below 256 stand for their byte. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+')
				out.write(' ');
			else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256)
				out.write(c);
			else
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	private static void parseBody(HttpExchange ex, Map<String, String> params, List<Part> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null)
			type = "";
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.toLowerCase().startsWith("multipart/") && m.find())
			parseMultipart(body, m.group(1).trim(), params, files);
		else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s:])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern CTYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

	/** multipart/form-data: text parts become params, parts with a filename become files. */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n')
				start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			int headEnd = indexOf(body, blank, start);
			if (headEnd >= 0 && headEnd < next) {
				String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers), ct = CTYPE.matcher(headers);
				String n = name.find() ? name.group(1) : "";
				if (filename.find())
					files.add(new Part(n, filename.group(1), ct.find() ? ct.group(1) : "application/octet-stream", data));
				else
					params.put(n, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
