package com.bl.twd.contract;

import android.os.Handler;
import android.os.Looper;

/** Main-thread scheduling for screens and data sources, so callers need no Handler of their own. */
public interface DataProvider {
    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    default void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    default void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    default void removeCallbacks(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }
}
