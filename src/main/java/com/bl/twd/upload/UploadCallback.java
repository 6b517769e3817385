package com.bl.twd.upload;

/**
 * Upload result on a background thread. The uploader reports through onUploadResult; its default passes on to
 * onUploadFinished and then onComplete, so each screen overrides the name it was written with. The third
 * argument is always the file URL ("" on failure); the message is "success" on success.
 */
public interface UploadCallback {
    default void onProgress(float progress) {
    }

    default void onUploadResult(boolean success, String message, String url) {
        onUploadFinished(success, message, url);
    }

    default void onUploadFinished(boolean success, String message, String url) {
        onComplete(success, message, url);
    }

    default void onComplete(boolean complete, String status, String result) {
    }
}
