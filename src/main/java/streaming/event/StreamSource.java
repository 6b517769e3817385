package streaming.event;

import java.net.HttpURLConnection;

/** One running server-sent event stream. It ends once, by whoever closes it first (the reader or a stop). */
public class StreamSource {
    private HttpURLConnection connection;
    private boolean closed;

    public synchronized void attach(HttpURLConnection connection) {
        this.connection = connection;
        if (closed) {
            connection.disconnect();
        }
    }

    /** true only for the call that ended the stream, so each stream reports one ending. */
    public synchronized boolean close() {
        if (closed) {
            return false;
        }
        closed = true;
        if (connection != null) {
            connection.disconnect();
        }
        return true;
    }
}
