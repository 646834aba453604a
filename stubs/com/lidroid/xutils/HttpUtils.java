// Stand-in for xUtils 2's HttpUtils: real HTTP requests with HttpURLConnection on a small background pool,
// form-urlencoded (or multipart/form-data when a file parameter is present), results delivered on the main looper.
// One setting: the system property "caifu.backend" (e.g. "http://127.0.0.1:34567"); when set, every request URL
// gets its scheme, host and port replaced by it (path and query kept). See rewriteUrl(String).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /** System property naming the base URL (scheme://host:port) that every request is sent to. */
    public static final String BACKEND_PROPERTY = "caifu.backend";

    private static final int TIMEOUT_MS = 15 * 1000;
    private static final String CHARSET = "UTF-8";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private static Handler mainHandler;

    public HttpUtils() {
    }

    /**
     * Returns url with its scheme, host and port replaced by the "caifu.backend" system property (path, query
     * and fragment kept). Unset, or for a URL that is not http(s), the url is returned as written.
     */
    public static String rewriteUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (url == null || backend == null || backend.trim().isEmpty()) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        int authorityStart = url.indexOf("://") + 3;
        int restStart = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                restStart = i;
                break;
            }
        }
        String base = backend.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(restStart);
    }

    /** GET replies are not cached by this stand-in; the setting is accepted and kept. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                    final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<>();
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = open(method, url, params);
                int code = conn.getResponseCode();
                String message = conn.getResponseMessage();
                byte[] body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                conn.disconnect();
                if (code < 200 || code >= 300) {
                    fail(handler, callBack, new HttpException(code, "HTTP " + code + " " + message));
                    return;
                }
                succeed(handler, callBack, new ResponseInfo<>(code, new String(body, StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                fail(handler, callBack, new HttpException(e));
            }
        });
        return handler;
    }

    /** GETs url and saves the reply body to target (parent folders made), then hands the File to callBack. */
    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    String message = conn.getResponseMessage();
                    conn.disconnect();
                    fail(handler, callBack, new HttpException(code, "HTTP " + code + " " + message));
                    return;
                }
                File file = new File(target);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                } finally {
                    conn.disconnect();
                }
                succeed(handler, callBack, new ResponseInfo<>(code, file));
            } catch (IOException | RuntimeException e) {
                fail(handler, callBack, new HttpException(e));
            }
        });
        return handler;
    }

    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        boolean post = method == HttpRequest.HttpMethod.POST;
        String target = rewriteUrl(url);
        if (!post && params != null && !params.getBodyParams().isEmpty()) {
            target += (target.indexOf('?') < 0 ? "?" : "&") + encodeForm(params.getBodyParams());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(method.toString());
        conn.setRequestProperty("Accept-Charset", CHARSET);
        if (post) {
            conn.setDoOutput(true);
            if (params != null && !params.getFileParams().isEmpty()) {
                writeMultipart(conn, params);
            } else {
                byte[] body = params == null ? new byte[0]
                        : encodeForm(params.getBodyParams()).getBytes(StandardCharsets.UTF_8);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
        }
        return conn;
    }

    private static String encodeForm(Map<String, String> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=');
            if (e.getValue() != null) {
                sb.append(URLEncoder.encode(e.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write((e.getValue() == null ? "" : e.getValue()).getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                copy(is, out);
            }
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static <T> void succeed(HttpHandler<T> handler, RequestCallBack<T> callBack, ResponseInfo<T> info) {
        if (callBack == null) {
            return;
        }
        mainHandler().post(() -> {
            if (!handler.isCancelled()) {
                callBack.onSuccess(info);
            }
        });
    }

    private static <T> void fail(HttpHandler<T> handler, RequestCallBack<T> callBack, HttpException error) {
        if (callBack == null) {
            return;
        }
        mainHandler().post(() -> {
            if (!handler.isCancelled()) {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
