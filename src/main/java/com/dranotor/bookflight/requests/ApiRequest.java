/*
 * Serializes a body to JSON and POSTs it to the base address plus a path on a pooled worker
 * thread. The status code and body are then posted back to the main looper, where deliver picks
 * the callback. Exactly 200 goes to onSuccess with the raw body and 401 goes to onUnauthorized.
 * Anything else, including a failed connection, goes to onFailure with the server's "message"
 * field or NO_ANSWER.
 */
package com.dranotor.bookflight.requests;

import android.os.Handler;
import android.os.Looper;

import com.dranotor.bookflight.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the booking API off the main thread and hands the answer back on the main thread.
 * The system property "azarbilit.api" overrides BuildConfig.BASE_API.
 */
public class ApiRequest {
    public static final Gson GSON = new Gson();
    private static final String NO_ANSWER = "ارتباط با سرور برقرار نشد";
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so one slow
     * post does not hold up another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract static class Answer {
        public abstract void onSuccess(String body);

        public abstract void onFailure(String message);

        /**
         * Callers that don't override this see a 401 as an ordinary failure.
         */
        public void onUnauthorized(String message) {
            onFailure(message);
        }
    }

    public static String baseUrl() {
        // Read inside each worker, so setting or clearing the property affects every request
        // started afterwards; the path is appended with no separator added.
        return System.getProperty("azarbilit.api", BuildConfig.BASE_API);
    }

    public static void post(String path, Object body, String token, Answer answer) {
        // Serialized on the caller's thread, before the hand-off to the worker.
        String json = GSON.toJson(body);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code;
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // For a status of 400 or more the body is on the error stream, which may be null,
                // so read must handle a null stream.
                text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            } catch (IOException e) {
                // A failed connection or read becomes code -1 with no body; deliver then keeps
                // NO_ANSWER, because Gson returns null for a null string.
                code = -1;
                text = null;
            }
            final int answerCode = code;
            final String answerText = text;
            main.post(() -> deliver(answerCode, answerText, answer));
        });
    }

    private static void deliver(int code, String text, Answer answer) {
        // Only exactly 200 counts as success; a 201 or 204 goes down the failure path.
        if (code == 200) {
            answer.onSuccess(text);
            return;
        }
        String message = NO_ANSWER;
        try {
            JsonObject error = GSON.fromJson(text, JsonObject.class);
            if (error != null && error.has("message")) message = error.get("message").getAsString();
        } catch (JsonParseException | IllegalStateException ignored) {
        }
        if (code == 401) answer.onUnauthorized(message);
        else answer.onFailure(message);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole body is collected before one UTF-8 decode, so a multibyte character split
            // across two reads stays intact.
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
