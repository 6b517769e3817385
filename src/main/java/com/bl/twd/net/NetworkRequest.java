/*
 * Builds a JSON object from the caller's string or map and stamps it with the caller's identity
 * fields on the calling thread. It then posts it on ThreadExecutor and hands the reply back
 * through the main looper. Every public request form funnels into call, and only sendRaw turns off
 * the envelope check that routes refused codes to onFailed(code, msg). open, post and read do the
 * HTTP work, and failure decides success from the reply body.
 */
package com.bl.twd.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.ThreadExecutor;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's interface requests: POST {serverUrl}/api/{code} with a JSON body (the caller's JSON string or map,
 * plus the common fields). Every call form is the same request; the screens were written with different names.
 * Replies come back on the main thread.
 */
public class NetworkRequest {
    /**
     * Message handed to onFailed(msg) both when sending fails and when the status is not 200, so
     * callers cannot tell those two cases apart.
     */
    public static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public static void request(Context context, String code, String json, ResponseCallback callback) {
        // An empty string sends only the common fields; a string that is not a JSON object throws
        // here, on the caller's thread, before any request starts.
        call(api(code), parse(json), callback, true);
    }

    public static void request(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        call(api(code), toJson(params), callback, true);
    }

    public static void post(Context context, String code, String json, ResponseCallback callback) {
        request(context, code, json, callback);
    }

    public static void post(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    public static void send(Context context, String code, String json, ResponseCallback callback) {
        request(context, code, json, callback);
    }

    public static void send(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    public static void sendRequest(Context context, String code, String json, ResponseCallback callback) {
        request(context, code, json, callback);
    }

    public static void sendRequest(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    public static void sendWithParams(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    public static void sendPaged(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    public static void sendEmpty(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        request(context, code, params, callback);
    }

    /** The reply goes to onSuccess as it is, without the envelope check (plain-text replies). */
    public static void sendRaw(Context context, String code, Map<String, ?> params, ResponseCallback callback) {
        call(api(code), toJson(params), callback, false);
    }

    /** Opens a connection with the app's timeouts; a content type means a body follows. */
    public static HttpURLConnection open(String method, String url, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection gets 15 s to connect but 60 s to wait for the reply body.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method);
        if (contentType != null) {
            // setDoOutput lets post write the body; without it getOutputStream would fail.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
        }
        return connection;
    }

    /**
     * Adds what the server identifies the caller by, unless the caller set it. Read now, on the caller's
     * thread: logout clears the user right after sending its request.
     */
    public static JsonObject withCommonFields(JsonObject body) {
        // Values already in the body win, and a null value is sent as an empty string, so each key
        // is present in the body.
        addIfAbsent(body, "userid", UserManager.userId);
        addIfAbsent(body, "sid", UserManager.getInstance().sid);
        addIfAbsent(body, "deviceid", Utils.getDeviceId(BaseApplication.getAppContext()));
        addIfAbsent(body, "channel", AppConfig.channel);
        // version follows the same caller-wins rule and is read fresh on each call.
        if (!body.has("version")) {
            body.addProperty("version", Utils.getVersionCode());
        }
        return body;
    }

    static JsonObject toJson(Map<String, ?> params) {
        return new Gson().toJsonTree(params).getAsJsonObject();
    }

    static void call(String url, JsonObject body, ResponseCallback callback, boolean envelope) {
        // The body is finished and turned into text before the hop to ThreadExecutor, so later
        // changes to the user or to the JsonObject do not reach this request.
        String json = withCommonFields(body).toString();
        ThreadExecutor.execute(() -> {
            String reply;
            try {
                reply = post(url, json);
            } catch (IOException e) {
                // Any IOException, including a non-200 status raised by post, ends here with the
                // fixed network message.
                onMain(() -> callback.onFailed(NETWORK_ERROR));
                return;
            }
            // The reply is parsed on the background thread; only the verdict and the raw text
            // cross to the main thread.
            String[] failure = envelope ? failure(reply) : null;
            onMain(() -> {
                if (failure == null) {
                    callback.onSuccess(reply);
                } else {
                    callback.onFailed(failure[0], failure[1]);
                }
            });
        });
    }

    private static String api(String code) {
        return AppConfig.serverUrl + "/api/" + code;
    }

    private static JsonObject parse(String json) {
        // An empty string becomes {} so the request still carries the common fields.
        return JsonParser.parseString(json.isEmpty() ? "{}" : json).getAsJsonObject();
    }

    private static void addIfAbsent(JsonObject body, String key, String value) {
        if (!body.has(key)) {
            body.addProperty(key, value == null ? "" : value);
        }
    }

    private static void onMain(Runnable task) {
        // Posting through the main looper is what puts the callbacks on the main thread, whatever
        // thread ran the request.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * {code, msg} when the envelope code is neither 0 nor 200; null for a success. A reply without an
     * envelope code is handed over as it is.
     */
    private static String[] failure(String reply) {
        JsonObject object;
        try {
            // A reply that is not a JSON object, such as plain text, counts as success and reaches
            // onSuccess untouched.
            object = JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException notAnObject) {
            return null;
        }
        if (!object.has("code")) {
            return null;
        }
        // getAsString lets a numeric code compare as text, so {"code":200} and {"code":"200"} both
        // pass.
        String code = object.get("code").getAsString();
        if (code.equals("0") || code.equals("200")) {
            return null;
        }
        // The text comes from msg, else message, else empty: {"code":"401","message":"x"} gives
        // {"401","x"}.
        JsonElement msg = object.has("msg") ? object.get("msg") : object.get("message");
        return new String[]{code, msg == null ? "" : msg.getAsString()};
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = open("POST", url, "application/json; charset=utf-8");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 is read; any other status is turned into an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            // disconnect runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Raw bytes are gathered first and decoded once at the end, so a UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
