/*
 * Collects feedback text and posts it, with its type, as the "feedback" request. The type comes
 * from the intent's "type" extra, which also titles the screen and falls back to 意见反馈 when absent.
 * On success the screen thanks the user and closes; on failure the message is shown and the text
 * stays for another try.
 */
package com.bl.twd.aiui.activity.mine;

import android.text.TextUtils;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form. Extra "type" is the kind chosen in FeedBackTypeActivity and becomes the title.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        String type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "意见反馈";
        setTitleWithView(type);
        EditText contentEt = findViewById(R.id.m_content_et);
        findViewById(R.id.m_submit_tv).setOnClickListener(v -> {
            // Text that is only whitespace counts as empty, and the same trimmed text is what gets
            // sent.
            if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                showToast("请输入反馈内容");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("content", contentEt.getText().toString().trim());
            NetworkRequest.request(this, "feedback", params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    showToast("提交成功，感谢您的反馈");
                    finish();
                }

                @Override
                public void onFailed(String msg) {
                    showToast(msg);
                }
            });
        });
    }
}
