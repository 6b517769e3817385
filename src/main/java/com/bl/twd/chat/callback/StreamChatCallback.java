package com.bl.twd.chat.callback;

import java.util.List;

import streaming.event.StreamSource;

/** Events of a streamed chat, on a background thread. */
public interface StreamChatCallback {
    /** chatInfo is the JSON chunk {code, data}. */
    void onStreamData(StreamSource chatId, String chatCode, String resultCode, String chatInfo);

    /** The server refused (e.g. "200303", free writing trial used up) or the connection failed. */
    void onFailure(String failCode, List<String> illegalTexts, String failMsg);

    /** Ended by stopStreamChat. */
    void onStop();

    void onComplete();
}
