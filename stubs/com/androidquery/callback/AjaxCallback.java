// Stand-in for android-query's com.androidquery.callback.AjaxCallback: runs one HTTP call over
// HttpURLConnection on a background thread and delivers callback(url, object, status) on the main looper.
package com.androidquery.callback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxCallback<T> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "aquery");
        thread.setDaemon(true);
        return thread;
    });
    private static int defaultTimeout = 30000;

    private final Map<String, String> headers = new LinkedHashMap<>();
    private int timeout = defaultTimeout;
    private volatile boolean aborted;

    public static void setTimeout(int timeout) {
        defaultTimeout = timeout;
    }

    public AjaxCallback<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public AjaxCallback<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Called on the main thread with the reply (null when there is none of the asked type). */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /** Drops the call: its reply delivers no callback. */
    public void abort() {
        aborted = true;
    }

    /** Sends the request (a JSON body when body is not null); done runs on the main thread after the call ends. */
    public void async(String url, JSONObject body, Class<T> type, Runnable done) {
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            int code;
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                headers.forEach(connection::setRequestProperty);
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        stream.transferTo(bytes);
                        text = bytes.toString(StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                code = AjaxStatus.NETWORK_ERROR;
            }
            Object object = null;
            if (text != null) {
                if (type == String.class) {
                    object = text;
                } else {
                    try {
                        object = new JSONObject(text);
                    } catch (Exception e) {
                        // a reply that is not the asked type: a transform error unless the status already failed
                        if (code < 400) {
                            code = AjaxStatus.TRANSFORM_ERROR;
                        }
                    }
                }
            }
            AjaxStatus status = new AjaxStatus(code);
            T result = type.cast(object);
            main.post(() -> {
                done.run();
                if (!aborted) {
                    callback(url, result, status);
                }
            });
        });
    }
}
