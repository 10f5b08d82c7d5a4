/*
 * Stand-in for the HTTP client of the andbase HTTP library (com.ab.http), which no registry
 * serves: real requests (HttpURLConnection) on a background thread, answers on the main thread.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class AbHttpUtil {

    private static AbHttpUtil instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    /** POST of the form fields. */
    public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
        request(url, false, params, listener);
    }

    /** POST of the form fields, or GET with them in the query when get is true. */
    public void request(String url, boolean get, AbRequestParams params, final AbStringHttpResponseListener listener) {
        call(url, get, params, listener, answer -> {
            String text = new String(answer.body, StandardCharsets.UTF_8);
            if (answer.status / 100 == 2) {
                listener.onSuccess(answer.status, text);
            } else {
                listener.onFailure(answer.status, text, new IOException("HTTP " + answer.status));
            }
        });
    }

    /** GET of a file. */
    public void get(String url, final AbBinaryHttpResponseListener listener) {
        call(url, true, null, listener, answer -> {
            if (answer.status / 100 == 2) {
                listener.onSuccess(answer.status, answer.body);
            } else {
                listener.onFailure(answer.status, "HTTP " + answer.status, new IOException("HTTP " + answer.status));
            }
        });
    }

    /**
     * Starts the listener, sends the request on a background thread, then on the main thread
     * hands the answer to onAnswer (or a failure without an answer to the listener), and
     * finishes the listener.
     */
    private void call(final String url, final boolean get, final AbRequestParams params,
                      final AbHttpResponseListener listener, final Consumer<Answer> onAnswer) {
        listener.onStart();
        executor.execute(() -> {
            try {
                final Answer answer = send(url, get, params);
                handler.post(() -> {
                    onAnswer.accept(answer);
                    listener.onRequestFinish();
                });
            } catch (final IOException ex) {
                handler.post(() -> {
                    listener.onFailure(0, ex.getMessage(), ex);
                    listener.onRequestFinish();
                });
            }
        });
    }

    private static class Answer {
        int status;
        byte[] body;
    }

    private static Answer send(String url, boolean get, AbRequestParams params) throws IOException {
        String form = params == null ? "" : encode(params.getParams());
        if (get && !form.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (!get) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            Answer answer = new Answer();
            answer.status = connection.getResponseCode();
            InputStream in = answer.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            answer.body = bytes.toByteArray();
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
