package com.bl.twd.user;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one background executor (requests, uploads, downloads, streams, the screens' own work). */
public class ThreadExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "twd-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
