// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): a small working HTTP client on java.net.HttpURLConnection.
// send() returns at once; the request runs on a background thread and the callback runs on the main thread.
// sendSync() runs it on the calling thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Starts a new daemon thread for each request and returns nothing. xUtils' HttpUtils runs
     * requests on its own thread pool and returns an HttpHandler that can cancel them.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        }, "HttpUtils");
        worker.setDaemon(true);
        worker.start();
    }

    /** Runs the request on the calling thread (never the main thread on a device) and returns the answer. */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new ResponseStream(request(method, url, params));
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        try {
            final String text = request(method, url, params);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess((ResponseInfo<T>) new ResponseInfo<String>(text));
                }
            });
        } catch (final HttpException error) {
            final String msg = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            });
        }
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            boolean post = method == HttpRequest.HttpMethod.POST;
            String query = params == null ? "" : params.encodeQuery();
            String body = params == null ? "" : params.encodeBody();
            if (!post && body.length() > 0) {
                // GET carries no body: its body parameters travel in the query string instead
                query = query.length() > 0 ? query + "&" + body : body;
            }
            conn = (HttpURLConnection) new URL(appendQuery(url, query)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (post) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                return readAll(conn.getInputStream());
            }
            drain(conn.getErrorStream());
            String message = conn.getResponseMessage();
            throw new HttpException(status, message == null ? "HTTP " + status : message);
        } catch (IOException | RuntimeException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String appendQuery(String url, String query) {
        if (query.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void drain(InputStream in) {
        try {
            readAll(in);
        } catch (IOException ignored) {
            // the status already tells the failure; the error body is not needed
        }
    }

    private static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
