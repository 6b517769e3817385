/*
 * Sends an AI writing request and hands each streamed event to a callback. startStreamChat builds
 * the body from promptId and conditionsMap plus the common request fields, records the new
 * StreamSource and callback as the latest, and starts read on ThreadExecutor. read posts the body
 * and turns data lines into onStreamData, onFailure or onComplete, while stopStreamChat ends the
 * latest stream with onStop. Each terminal callback fires only when its caller's close() returns
 * true.
 */
package com.bl.twd.chat;

import android.content.Context;

import com.bl.twd.AppConfig;
import com.bl.twd.chat.callback.StreamChatCallback;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.user.ThreadExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import streaming.event.StreamSource;

/**
 * Streamed AI writing: POST {serverUrl}/chat/stream, read as server-sent events ("data: {json}" lines) until
 * the server closes. stopStreamChat ends the latest stream.
 */
public class ChatStreamManager {
    private static final ChatStreamManager INSTANCE = new ChatStreamManager();
    private StreamSource source;
    private StreamChatCallback callback;

    public static ChatStreamManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startStreamChat(Context context, ParamsInfos params, StreamChatCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("promptId", params.promptId);
        body.add("conditionsMap", new Gson().toJsonTree(params.conditionsMap));
        String json = NetworkRequest.withCommonFields(body).toString();
        StreamSource stream = new StreamSource();
        this.source = stream;
        this.callback = callback;
        // read gets this stream and callback as arguments, not through the fields, so a later
        // start that replaces them does not redirect this reader.
        ThreadExecutor.execute(() -> read(stream, json, params.promptId, callback));
    }

    public synchronized void stopStreamChat() {
        // Uses the callback from the latest start, and onStop fires only if this close() returns
        // true.
        if (source != null && source.close()) {
            callback.onStop();
        }
        source = null;
    }

    private void read(StreamSource stream, String json, String promptId, StreamChatCallback callback) {
        try {
            HttpURLConnection connection = NetworkRequest.open("POST", AppConfig.serverUrl + "/chat/stream", "application/json; charset=utf-8");
            stream.attach(connection);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("data:")) {
                    continue;
                }
                // Drops the five characters of "data:" and trims, so the line data: {"code":"0"}
                // becomes {"code":"0"}.
                String chunk = line.substring(5).trim();
                JsonObject event = JsonParser.parseString(chunk).getAsJsonObject();
                String code = event.get("code").getAsString();
                // Codes "0" and "200" carry content. Any other code ends the stream as a failure,
                // passing msg, or "" when msg is absent.
                if (code.equals("0") || code.equals("200")) {
                    callback.onStreamData(stream, promptId, code, chunk);
                } else {
                    if (stream.close()) {
                        callback.onFailure(code, illegalTexts(event), event.has("msg") ? event.get("msg").getAsString() : "");
                    }
                    return;
                }
            }
            if (stream.close()) {
                callback.onComplete();
            }
        } catch (IOException | RuntimeException e) {
            if (stream.close()) {
                callback.onFailure("-1", new ArrayList<>(), NetworkRequest.NETWORK_ERROR);
            }
        }
    }

    /**
     * Returns an empty list when the event has no illegal key; otherwise it returns each array
     * element as a string, in order.
     */
    private static List<String> illegalTexts(JsonObject event) {
        List<String> texts = new ArrayList<>();
        if (event.has("illegal")) {
            for (JsonElement text : event.getAsJsonArray("illegal")) {
                texts.add(text.getAsString());
            }
        }
        return texts;
    }
}
