/*
 * Hands tasks to ThreadExecutor's shared daemon pool for callers that use an instance rather than
 * static calls.
 */
package com.bl.twd.user;

/** Instance form of ThreadExecutor. */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ThreadExecutor.execute(task);
    }
}
