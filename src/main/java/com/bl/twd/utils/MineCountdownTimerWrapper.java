package com.bl.twd.utils;

import android.os.CountDownTimer;

/** A restartable countdown; ticks and the end arrive on the main thread. */
public class MineCountdownTimerWrapper {

    public interface CountdownListener {
        void onProgress(long millisUntilFinished);

        void onCountdownEnd();
    }

    private final long totalMillis;
    private final long intervalMillis;
    private CountDownTimer timer;

    public MineCountdownTimerWrapper(long totalMillis, long intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
    }

    /** Starting again cancels the running countdown. tag names the countdown in the log. */
    public void startTimer(CountdownListener listener, String tag) {
        if (timer != null) {
            timer.cancel();
        }
        LogUtils.d(tag, "countdown " + totalMillis + " ms");
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onCountdownEnd();
            }
        }.start();
    }
}
