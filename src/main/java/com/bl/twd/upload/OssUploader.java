/*
 * Uploads a local file by HTTP PUT to the object-storage address that OssManager builds, on the
 * shared background pool. upload() first checks that OssManager is initialised, then builds the
 * URL and lets put() stream the file. The callback receives progress during the copy and a result
 * afterwards, all on that background thread.
 */
package com.bl.twd.upload;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.oss.OssManager;
import com.bl.twd.user.ThreadExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** Puts a local file into object storage as {rootDir}/{dir}/{name}.{suffix} and reports its URL. */
public class OssUploader {
    private static final OssUploader INSTANCE = new OssUploader();

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    /** headers: extra request headers (e.g. object metadata), may be null. */
    public void upload(String localPath, String dir, String name, String suffix, Map<String, String> headers, UploadCallback callback) {
        ThreadExecutor.execute(() -> {
            if (!OssManager.getInstance().isInitialized()) {
                callback.onUploadResult(false, "上传服务未就绪，请稍后重试", "");
                return;
            }
            // For dir "avatar", name "42" and suffix "jpg" this becomes
            // {endPoint}/{bucket}/{rootDir}/avatar/42.jpg, which is the URL passed back on
            // success.
            String url = OssManager.getInstance().objectUrl(dir + "/" + name + "." + suffix);
            try {
                put(new File(localPath), url, headers, callback);
                // Reached only when put() returned normally, which means the server answered 200.
                callback.onUploadResult(true, "success", url);
            } catch (IOException e) {
                callback.onUploadResult(false, "上传失败，请重试", "");
            }
        });
    }

    private void put(File file, String url, Map<String, String> headers, UploadCallback callback) throws IOException {
        HttpURLConnection connection = NetworkRequest.open("PUT", url, "application/octet-stream");
        try {
            // Headers have to be set before getOutputStream() starts sending the request.
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            long total = file.length();
            // Declaring the length up front lets the body stream out without the whole file being
            // buffered in memory.
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // A 200 KB file read in full 64 KB chunks reports 32, 64, 96 and then 100; an
                    // empty file never enters the loop and reports nothing.
                    callback.onProgress(sent * 100f / total);
                }
            }
            // The status is checked after the output stream is closed, so the whole body has been
            // sent. Any status other than 200 becomes an IOException, which upload() turns into a
            // failure result.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
