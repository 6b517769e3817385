/*
 * Shows a star rating and a submit button: with no stars picked it asks for a rating, and with any
 * rating it shows a thank-you toast and closes the screen.
 */
package com.bl.twd.aiui.activity.mine;

import android.widget.RatingBar;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.Utils;

/**
 * 评价：star rating plus an optional comment.
 */
public class EvaActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("评价我们");
        RatingBar ratingBar = findViewById(R.id.m_rating_rb);
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> {
            // A rating of exactly 0 means no star has been picked yet.
            if (ratingBar.getRating() == 0) {
                showToast("请先评分");
                return;
            }
            showToast("感谢您的评价！");
            finish();
        });
    }
}
