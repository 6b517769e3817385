/*
 * Downloads a URL to dir/fileName on ThreadExecutor, so download returns at once and every
 * listener call runs off the caller's thread. The connection comes from NetworkRequest.open, and
 * any status other than 200 becomes an IOException. The body is streamed in 64 KB chunks with
 * percentage progress, then the finished file is reported. Any IOException, from connecting, the
 * status check or writing, ends in onDownloadFailed instead.
 */
package com.bl.twd.utils;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.user.ThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain GET of a file into dir/fileName; the listener is called on a background thread. */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(URL url, String dir, String fileName, OnDownloadListener listener) {
        ThreadExecutor.execute(() -> {
            File file = new File(dir, fileName);
            try {
                HttpURLConnection connection = NetworkRequest.open("GET", url.toString(), null);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLengthLong gives -1 when the server sends no length, so such
                    // downloads get no progress calls.
                    long total = connection.getContentLengthLong();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[64 * 1024];
                        long received = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            received += n;
                            if (total > 0) {
                                // Multiplying before dividing keeps the percentage exact in long
                                // arithmetic: 3,000,000 of 12,000,000 bytes gives 25.
                                listener.onDownloading((int) (received * 100 / total));
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // Reached only after both streams are closed and disconnect has run, so the file
                // is complete when handed over.
                listener.onDownloadSuccess(file);
            } catch (IOException e) {
                listener.onDownloadFailed(e);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
