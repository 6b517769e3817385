/*
 * Lets the user bind a mobile number: the number is checked locally, an SMS code is requested, and
 * the number and code are sent to the server to bind. Request callbacks that touch the UI go
 * through one Handler. That Handler also drives the 60-second resend countdown on the code button,
 * and onDestroy clears everything queued on it. Leaving by back or skip, or after a successful
 * bind, triggers a cloud sync. A successful bind also saves the phone on the user record and posts
 * a refresh event on the bus.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.PhoneUtils;
import com.bl.baseutils.util.ToastUtils;
import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.api.BindPhoneApi;
import com.bl.twd.api.SmsCodeApi;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

public class BindMobileActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;
    @BindView(R.id.m_skip_tv)
    GradientView mSkipTv;
    String type;
    String phone;
    String code;
    /**
     * Read from the launching intent in initView, status decides whether the skip button shows;
     * bindPhone sets it to onSuccess after a successful bind.
     */
    String status;
    /**
     * Seconds left before the code button can be tapped again. It is reset to countdownTotal when
     * a countdown ends, so each new countdown starts from 60.
     */
    private int countdown;
    private final int countdownTotal = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }


    /**
     * Message codes for the handler below. requestVerifyCode and bindPhone post MSG_CODE_SENT and
     * MSG_TOAST, and MSG_TOAST carries its text in msg.obj.
     */
    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_TOAST = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_ERROR_FINISH = 4;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after finish(), so no toast or countdown starts on a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastUtils.showToast(BindMobileActivity.this, "验证码已发送!");
                    // Only a successful send starts the countdown; a failure shows the server text
                    // and leaves the button tappable.
                    startCountdown();
                    break;
                case MSG_TOAST:
                    String toast = (String) msg.obj;
                    ToastUtils.showToast(BindMobileActivity.this, toast);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_ERROR_FINISH:
                    String error = (String) msg.obj;
                    ToastUtils.showToast(BindMobileActivity.this, error);
                    finish();
                    break;

            }
        }
    };


    @Override
    protected void initView() {

        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("手机绑定");
        countdown = countdownTotal;
        // With no status extra the user may skip binding. With any status the skip button is
        // hidden and the isBind preference is set to true, which a successful bind sets back to
        // false.
        if (StringUtil.isEmpty(status)) {
            mSkipTv.setVisibility(View.VISIBLE);
        } else {
            SPUtils.put("isBind", true);
            mSkipTv.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.m_back_iv, R.id.m_skip_tv, R.id.m_bind_tv, R.id.m_code_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.m_skip_tv:
                // The back arrow and skip share one path: sync to the cloud, then close without
                // binding.
                CloudSyncManager.getInstance(this).sync("", null);
                finish();
                break;
            case R.id.m_bind_tv:
                phone = mPhoneEt.getText().toString();
                code = mCodeEt.getText().toString();
                // Checks run in order and stop at the first failure: empty phone, then bad format
                // per PhoneUtils.isMobile, then empty code. Only after all three pass is the bind
                // request sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                } else if (!PhoneUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码!");
                    return;
                }
                bindPhone();
                break;
            case R.id.m_code_tv:
                phone = mPhoneEt.getText().toString();
                // Asking for a code needs only a valid phone; the field value captured here is
                // sent with the SMS request.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号!");
                    return;
                } else if (!PhoneUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "手机号格式不正确!");
                    return;
                }
                requestVerifyCode();
                break;
        }
    }

    private void requestVerifyCode() {
        new SmsCodeApi(this).request(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }

            @Override
            public void onFailed(String result) {
                Message message = new Message();
                message.obj = result;
                message.what = MSG_TOAST;
                handler.sendMessage(message);
            }
        }, phone);
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes first and then syncs, the same two steps the on-screen back
        // arrow takes in the other order.
        super.onBackPressed();
        CloudSyncManager.getInstance(this).sync("", null);

    }

    private void bindPhone() {
        // The server checks the SMS code; the phone is kept only once it is bound.
        new BindPhoneApi(this).request(phone, code, new BindPhoneApi.Callback() {
            @Override
            public void onSuccess(String message) {
                // The phone is stored on the user record and saved before the sync and the
                // login_complete refresh event are sent.
                UserManager.getInstance().phone = phone;
                UserManager.getInstance().save();
                BindMobileActivity.this.status = "onSuccess";
                SPUtils.put("isBind", false);
                CloudSyncManager.getInstance(BindMobileActivity.this).sync("", null);
                RxBus.get().post("refresh", new RefreshEvent("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String message) {
                Message dialogMessage = new Message();
                dialogMessage.what = MSG_TOAST;
                dialogMessage.obj = message;
                handler.sendMessage(dialogMessage);
            }
        });
    }


    /**
     * Ticks once a second. Each tick decrements, then shows the remaining seconds and reschedules
     * itself while the count is 0 or more. Example: starting at 60, the label shows 60s, then 59s
     * down to 0s. On the next tick countdown becomes -1, so the label, colour and clickability are
     * restored and countdown resets to 60, about 61 seconds in all.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = countdownTotal;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    private void startCountdown() {
        // Disabling clicks blocks a second request, and with it a second overlapping runnable,
        // until the countdown ends.
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown runnable and any queued messages, so nothing touches the
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
