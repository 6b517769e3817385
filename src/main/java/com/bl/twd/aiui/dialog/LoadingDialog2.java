package com.bl.twd.aiui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.animation.DecelerateInterpolator;

/**
 * Loading dialog for AI work, whose real progress is unknown: a percentage creeps up towards 99
 * and slows down, so the wait looks alive without ever claiming to be done.
 */
public class LoadingDialog2 extends LoadingDialog {
    private static final long FAKE_DURATION_MS = 30_000;
    private ValueAnimator animator;

    public LoadingDialog2(Activity activity) {
        super(activity, "");
        setOnDismissListener(dialog -> animator.cancel());
    }

    public void startFakeProgress(int from) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, 99);
        animator.setDuration(FAKE_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(a -> messageView.setText("AI生成中 " + a.getAnimatedValue() + "%"));
        animator.start();
    }
}
