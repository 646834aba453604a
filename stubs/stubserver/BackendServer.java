/*
 * Stand-in for the app's own backend HTTP API (which can't be had): a plain in-process server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver. It routes on the path only (the host is
 * ignored), reads query, form-urlencoded and multipart bodies, and answers the envelope
 * {"status":1,"message":"...","data":...}. Image paths are served from the uploaded files, or as a
 * small placeholder PNG. start() sets the system property "caifu.backend" to its base URL, which the
 * xUtils HttpUtils replacement uses to send every request of the app here. The routes and the data
 * live in Api.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

	public static final String PROPERTY = "caifu.backend";

	private static final Pattern IMAGE_PATH = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp|bmp)$");
	private static final Pattern PAGE_PATH = Pattern.compile("(?i).*(Agreement|spIntroduce|userServiceClause|/center/guide|statement).*");

	private final HttpServer server;
	private final Api api;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private ExecutorService executor;
	/** The data of the server started last. */
	private static volatile Api current;

	private BackendServer(HttpServer server) {
		this.server = server;
		this.api = new Api();
	}

	/** Starts a server on a free loopback port and points the app's requests at it. */
	public static BackendServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			BackendServer backend = new BackendServer(http);
			http.createContext("/", backend::handle);
			backend.executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			});
			http.setExecutor(backend.executor);
			http.start();
			System.setProperty(PROPERTY, backend.baseUrl());
			current = backend.api;
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in could not start", e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Run first by stop(): the tests' driver lets the app's answers under way land while the test's app is still there. */
	public static volatile Runnable beforeStop;

	public void stop() {
		Runnable before = beforeStop;
		if (before != null) {
			before.run();
		}
		server.stop(0);
		executor.shutdown();
		if (baseUrl().equals(System.getProperty(PROPERTY))) {
			System.clearProperty(PROPERTY);
		}
	}

	/** The data of this server (accounts, tokens, SMS codes, stored items). */
	public Api api() {
		return api;
	}

	/** The lock of the last started server's data: a test that reads it while requests are handled holds it. */
	public static Object dataLock() {
		Api api = current;
		return api != null ? api : BackendServer.class;
	}

	/** The last SMS code any server sent, for tests that go through a code screen. */
	public static String lastSmsCode() {
		return Api.lastSmsCode;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req req = parse(ex);
			String path = req.path;
			if (IMAGE_PATH.matcher(path).matches() || path.startsWith("/upload/") || path.endsWith("/getQrCode")) {
				byte[] stored = api.file(path.substring(1));
				send(ex, 200, stored != null ? contentType(path) : "image/png", stored != null ? stored : placeholderPng());
				return;
			}
			if ("GET".equals(req.method) && PAGE_PATH.matcher(path).matches()) {
				send(ex, 200, "text/html; charset=utf-8",
						"<html><body><p>本页面内容暂无。</p></body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject env = new JsonObject();
			JsonElement data;
			try {
				data = api.call(req);
				env.addProperty("status", 1);
				env.addProperty("message", "成功");
				env.add("data", data);
			} catch (Api.Fail f) {
				env.addProperty("status", f.status);
				env.addProperty("message", f.getMessage());
				env.add("data", f.data);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			JsonObject env = new JsonObject();
			env.addProperty("status", 0);
			env.addProperty("message", "服务器错误: " + e);
			send(ex, 500, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".webp")) return "image/webp";
		return "image/jpeg";
	}

	/** One request: method, path, the fields (query and body) and the uploaded files. */
	public static class Req {
		public String method;
		public String path;
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		req.path = ex.getRequestURI().getPath();
		if (req.path.length() > 1 && req.path.endsWith("/")) req.path = req.path.substring(0, req.path.length() - 1);
		parseForm(ex.getRequestURI().getRawQuery(), req.p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) parseMultipart(body, m.group(1), req);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.p);
		}
		return req;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		// ISO-8859-1 maps bytes 1:1 to chars, so files survive the string split.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				req.files.put(name.group(1), bytes);
				req.fileNames.put(name.group(1), file.group(1));
			} else {
				req.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static byte[] png;

	/** A 48x48 solid grey-blue PNG, written by hand (no java.awt). */
	static synchronized byte[] placeholderPng() {
		if (png != null) return png;
		int w = 48, h = 48;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) 0x9e;
				raw[i++] = (byte) 0xb4;
				raw[i++] = (byte) 0xc8;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		png = out.toByteArray();
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
