/*
 * Runs the login screen, with four routes: phone number plus SMS code, carrier one-tap login
 * through PhoneNumberAuthHelper, SHARE_MEDIA.QQ/WEIXIN authorization through UMShareAPI, and
 * MiCommplatform login. Every route ends in a LoginManager call that uses this activity as its
 * LoginCallback. onSuccess and onFailed post messages to one Handler, which closes the dialog and
 * then either finishes or shows a toast. The agreedPolicy flag must be set before any login can
 * start; while it is unset, a TipDialog appears and its confirm sets the flag. The countdown field
 * and countdownRunnable share the same handler to lock the code button between SMS requests.
 */
package com.bl.twd.aiui.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.PhoneUtils;
import com.bl.baseutils.util.ToastUtils;
import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.network.bean.OneKeyPhoneRsp;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.api.SmsCodeRequest;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.ThreadExecutor;
import com.bl.twd.user.LoginManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements LoginManager.LoginCallback, OnLoginProcessListener {
    /**
     * Set in initView and used only to request SHARE_MEDIA.QQ or WEIXIN platform info with
     * authListener.
     */
    UMShareAPI shareApi;
    /**
     * Flipped by the m_choice_iv toggle and set to true by every TipDialog confirm; nothing else
     * sets it back to false.
     */
    boolean agreedPolicy = false;
    String cachedPhone;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    String cachedCode;
    /**
     * Holds either the typed SMS code (login button) or the carrier token (fetchPhoneNumber);
     * loginByPhone sends whichever was written last.
     */
    String inputCode;
    /**
     * Written by the login button, the code button and fetchPhoneNumber, then read by sendSmsCode
     * and loginByPhone, so each caller sets it before use.
     */
    String phone;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;
    /**
     * Seconds left before the code button unlocks; initView sets it to maxCountdown and
     * countdownRunnable resets it after each run.
     */
    private int countdown;
    private final int maxCountdown = 60;
    /**
     * Message.what codes that the handler switch dispatches on; they must stay distinct from each
     * other.
     */
    public final int autoLoginMessage = 2000, successMessage = 0, failedMessage = 1, codeSentMessage = 2, smsFailedMessage = 3;
    String cachedSmsPhone;
    /**
     * Time of the previous back press in ms; 0 means there was no earlier press.
     */
    private long lastBackPressTime = 0L;
    /**
     * Read from the boolean extra "key" and forwarded when switching to LoginActivity, so both
     * screens share the two-press exit behaviour.
     */
    private boolean launchedFromLogin = false;


    /**
     * Bound to the looper of the thread that builds the activity, so toasts, dialog dismissal and
     * finish() posted from login and network callbacks run there; returning false lets Handler's
     * own handleMessage run afterwards.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case successMessage:
                    // Records the current version code under "version" before the screen closes.
                    SPUtils.put("version", Utils.getVersionCode());
                    dismissDialog();
                    finish();
                    break;
                case failedMessage:
                    // obj carries the text that LoginManager passed to onFailed.
                    String failedInfo = (String) message.obj;
                    dismissDialog();
                    Toast.makeText(MobileLoginActivity.this, failedInfo, Toast.LENGTH_SHORT).show();
                    break;
                case codeSentMessage:
                    ToastUtils.show(MobileLoginActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case smsFailedMessage:
                    String failureMessage = (String) message.obj;
                    Toast.makeText(MobileLoginActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                    break;
                // Sent by fetchPhoneNumber only after phone and inputCode are filled, so
                // loginByPhone sees both values.
                case autoLoginMessage:
                    loginByPhone();
                    break;
            }
            return false;
        }
    });

    /**
     * Tick trace: startCountdown shows 60s, and one second later this decrements to 59 and
     * reposts, down to a display of 0s. On the next tick countdown is -1, so the label, colour and
     * clickability are restored and countdown goes back to 60. The button stays locked for about
     * 61 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // 计时过程中显示此块
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = maxCountdown;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };
    /**
     * Receives the result of the third-party authorization; only platforms whose name contains
     * "wx", or SHARE_MEDIA.QQ, lead to a login.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d("TAG", "onStart: 开始授权");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform.getName().contains("wx") || platform == SHARE_MEDIA.QQ) {
                // The "logining" refresh event goes out before the server login starts; onCancel
                // sends "hide_logining" to undo it.
                RxBus.get().post("refresh", new RefreshEvent("logining"));
                //登录后处理数据获取和接口调用
                ParamsInfos paramsInfos = new ParamsInfos();
                // The name with emoji filtered out is used for both authname and name.
                String name = com.cgfay.camera.utils.StringUtils.filterEmoji(data.get("name"));
                paramsInfos.authtype = platform == SHARE_MEDIA.QQ ? "qq" : "weixin";
                paramsInfos.authname = name;
                // The password field is the unionid with "qj" appended, and the unionid itself is
                // also sent as authunionid.
                paramsInfos.authpassword = data.get("unionid") + "qj";
                paramsInfos.authunionid = data.get("unionid");
                paramsInfos.name = name;
                // Any gender value other than "男" maps to "f".
                paramsInfos.sex = data.get("gender").equals("男") ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = data.get("iconurl");
                loginWithInfo(paramsInfos);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A toast appears only when the error text contains the not-installed message; every
            // other error is dropped without feedback.
            if (t.getMessage().contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtils.show(MobileLoginActivity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtils.show(MobileLoginActivity.this, "请先安装QQ！");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            RxBus.get().post("refresh", new RefreshEvent("hide_logining"));
        }
    };
    /**
     * Created on first use in showProgress and reused afterwards; dismissed by dismissProgress.
     */
    private ProgressDialog loadingDialog;
    private TokenResultListener tokenListener;
    private PhoneNumberAuthHelper authHelper;

    /**
     * Needs initAuthSdk to have run first so that tokenListener is not null; it fetches the helper
     * again with the application context and asks for a token with a 5000 ms timeout.
     */
    private void startOneKeyLogin() {
        // 拿到PhoneNumberAuthHelper实例
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.checkEnvAvailable(2);
        authHelper.keepAuthPageLandscapeFullSreen(true);
        requestLoginToken(5000);
    }

    // 初始化sdk
    private void initAuthSdk(String sdkInfo) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    final TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Code 600001 triggers no action here; only 600000 carries a token that is
                    // passed on.
                    if ("600001".equals(tokenRet.getCode())) {

                    } else if ("600000".equals(tokenRet.getCode())) {
                        onLoginTokenReceived(tokenRet.getToken());
                        // Detaches the listener once a token has been handed to
                        // onLoginTokenReceived.
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // Clears both the SDK loading view and the activity's own progress dialog before
                // looking at the failure code.
                authHelper.hideLoginLoading();
                dismissProgress();
                try {
                    final TokenRet tokenRet = TokenRet.fromJson(ret);
                    // All three branches quit the auth page; only codes other than 700000 and
                    // 700001 also show the fallback toast.
                    if ("700000".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else if ("700001".equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                    } else {
                        authHelper.quitLoginPage();
                        ToastUtils.show(MobileLoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                // Sits outside the try, so the listener is detached even when parsing the failure
                // result throws.
                authHelper.setAuthListener(null);
            }
        };

        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        // 验证配置
        authHelper.setAuthSDKInfo(sdkInfo);
        // 自定义授权页面样式
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLogBtnText("⼀键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogoHidden(false)
                .setNavColor(0xff026ed2)
                .setStatusBarColor(0xff026ed2)
                // 自定义授权页面标题
                .setNavText("免密登录")
                // 自定义授权页面标题颜色
                .setNavTextColor(0xffffffff)
                // 设置电话号码颜色
                .setNumberColor(0xffffffff)
                // 设置电话号码字体大小
                .setNumberSize(28)
                // 设置电话号码颜色
                .setNumberColor(0xff000000)
                .create());

    }

    /**
     * Locks the button, shows the full count at once, and schedules the first tick one second
     * later.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Uses the phone field as it is at call time; on failure the reason text is not shown, and a
     * fixed message goes to the handler instead.
     */
    private void sendSmsCode() {
        new SmsCodeRequest(this).request(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The countdown starts only on success, so a failed request leaves the button
                // clickable.
                handler.sendEmptyMessage(codeSentMessage);
            }

            @Override
            public void onFailed(String message) {
                Message msg = new Message();
                msg.obj = "短信条数超出每日最大值";
                msg.what = smsFailedMessage;
                handler.sendMessage(msg);
            }
        }, phone);
    }

    /**
     * Posts the carrier token as "accesstoken" with code "10007" to resolve a phone number. On a
     * parsed response with data, it fills phone and inputCode and hands login to the handler; an
     * empty response does nothing, and a parse exception is only printed.
     */
    private void fetchPhoneNumber(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accesstoken", token);
        ApiClient2.post(MobileLoginActivity.this, ApiUrl.BASE_API.getUrl(), "10007", params, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    OneKeyPhoneRsp oneKeyPhoneRsp = GsonUtils.jsonToBean(response, OneKeyPhoneRsp.class);
                    if (oneKeyPhoneRsp != null && oneKeyPhoneRsp.getData() != null) {
                        phone = oneKeyPhoneRsp.getData().getTelephone();
                        // The carrier token goes with the login as the proof of this phone.
                        inputCode = token;
                        handler.sendEmptyMessage(autoLoginMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String reason) {
                ToastUtils.show(MobileLoginActivity.this, "一键登录失败请使用其他登录方式");
            }

        });
    }

    /**
     * Shared by the SHARE_MEDIA route and the MiCommplatform route; the result comes back through
     * onSuccess or onFailed.
     */
    private void loginWithInfo(ParamsInfos paramsInfos) {
        LoginManager.getInstance(this).loginWithThirdParty(paramsInfos, this);
    }

    /**
     * Reads the phone and inputCode fields, so callers must set both before sending
     * autoLoginMessage.
     */
    private void loginByPhone() {
        LoginManager.getInstance(this).loginWithPhone(phone, inputCode, this);
    }

    // 请求登录 token
    public void requestLoginToken(int timeout) {
        authHelper.getLoginToken(this, timeout);
        showProgress("正在唤起授权页");
    }

    /**
     * Cancelable, so the user can back out of the spinner while the auth page is loading.
     */
    public void showProgress(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /*
     *  返回结果
     */
    @Override
    public void finishLoginProcess(int code, @Nullable MiAccountInfo miAccountInfo) {
        // Only -3007 starts a login, building ParamsInfos from the account, with the session id as
        // password and sex fixed to "m". The uid is saved under "xiaomi_uid" after login is
        // requested. Codes -4002 and -1001 get their own toasts, and any other code is shown raw.
        switch (code) {
            // 使用小米账号信息登录
            case -3007:
                this.miAccountInfo = miAccountInfo;
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "xiaomi";
                paramsInfos.authname = miAccountInfo.getNickName();
                paramsInfos.authpassword = miAccountInfo.getSessionId();
                paramsInfos.authunionid = miAccountInfo.getUid();
                paramsInfos.name = miAccountInfo.getNickName();
                paramsInfos.sex = "m";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = miAccountInfo.getHeadImg();
                loginWithInfo(paramsInfos);
                SPUtils.put("xiaomi_uid", miAccountInfo.getUid());
                break;
            case -4002:
                Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                break;
            case -1001:
                Toast.makeText(this, "点太快了,请休息一下", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "返回码:" + code, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Last account info received with code -3007 in finishLoginProcess.
     */
    MiAccountInfo miAccountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    /**
     * Order matters: countdown must be set before the first code tap, and initAuthSdk must run
     * before any one-tap login. The xiaomi button is visible only when AppConfig.channel equals
     * "xiaomi2".
     */
    @Override
    protected void initView() {
        setTitleText("验证码登录");
        applyImmersionBar(findViewById(R.id.flTitle));
        countdown = maxCountdown;
        initAuthSdk("YOUR_AUTH_SDK_INFO");
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
        if ("xiaomi2".equals(AppConfig.channel)) {
            findViewById(R.id.xiaomi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.xiaomi).setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            launchedFromLogin = intent.getBooleanExtra("key", false);
        }
        // When launched from login, two back presses within 2000 ms exit the app. For example, a
        // press at t=0 shows the toast and a press at t=1500 exits, but a press at t=2500 only
        // shows the toast again and restarts the window. Otherwise back simply finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (launchedFromLogin) {
                    long currentTime = System.currentTimeMillis();
                    if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 2000L) {
                        lastBackPressTime = currentTime;
                        showToast("再按一次退出程序");
                    } else {
                        BaseApplication.getInstance().exitApp();
                    }
                } else {
                    finish();
                }
            }
        });
        // With the back icon hidden, leaving a screen launched from login goes only through the
        // system back callback above.
        if (launchedFromLogin) {
            findViewById(R.id.m_back_iv).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that authListener receives the authorization
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.qq, R.id.user_statement, R.id.wx, R.id.privacy, R.id.m_choice_iv, R.id.m_login_tv,
            R.id.m_code_tv, R.id.m_mobile_ll, R.id.m_one_login_ll, R.id.xiaomi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_statement:
                HelpActivity.startWithTitle(MobileLoginActivity.this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(MobileLoginActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.m_choice_iv:
                // Toggles the flag and keeps the checkbox image in step with it.
                if (agreedPolicy) {
                    agreedPolicy = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreedPolicy = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            case R.id.m_login_tv:
                // Both fields are read before validation, which checks in this order: phone empty,
                // phone format, code empty, agreement.
                inputCode = mCodeEt.getText().toString();
                phone = mPhoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "请输入手机号!");
                    break;
                }
                if (!PhoneUtils.isMobile(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "手机号格式不正确!");
                    break;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.show(MobileLoginActivity.this, "请输入验证码!");
                    break;
                }
                // Here the dialog confirm only sets the flag; the user must tap login again,
                // unlike the other routes, whose confirm continues directly.
                if (!agreedPolicy) {
                    TipDialog.show(MobileLoginActivity.this, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreedPolicy = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    break;
                }
                // The server checks the code against the one it sent (the review number needs none).
                showDialog("登录中...");
                // The dialog opened here is closed by the handler when onSuccess or onFailed
                // arrives.
                LoginManager.getInstance(this).loginWithPhone(phone, inputCode, MobileLoginActivity.this);
                break;
            case R.id.m_code_tv:
                phone = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "请输入手机号!");
                    break;
                }
                if (!PhoneUtils.isMobile(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "手机号格式不正确!");
                    break;
                } else {
                    // For the number from PhoneUtils.getTestPhone no SMS is requested and no
                    // countdown starts; any code typed is still sent by the login button.
                    if (!phone.equals(PhoneUtils.getTestPhone())) {
                        sendSmsCode();
                    }
                }
                break;
            case R.id.m_mobile_ll:
                // Switches to LoginActivity, passes launchedFromLogin along, and finishes this
                // screen.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("key", launchedFromLogin);
                startActivity(intent);
                finish();
                break;
            case R.id.m_one_login_ll:
                // A confirm on the dialog continues straight into startOneKeyLogin.
                if (!agreedPolicy) {
                    TipDialog.show(MobileLoginActivity.this, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreedPolicy = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            startOneKeyLogin();
                        }
                    });
                    break;
                }
                startOneKeyLogin();
                break;
            case R.id.qq:
                if (!agreedPolicy) {
                    TipDialog.show(MobileLoginActivity.this, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreedPolicy = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                        }
                    });
                    break;
                }
                shareApi.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.wx:
                if (!agreedPolicy) {
                    TipDialog.show(MobileLoginActivity.this, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreedPolicy = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                    break;
                }
                shareApi.getPlatformInfo(MobileLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.xiaomi:
                if (!agreedPolicy) {
                    TipDialog.show(MobileLoginActivity.this, new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreedPolicy = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choice_blue);
                            MiCommplatform.getInstance().miLogin(MobileLoginActivity.this, MobileLoginActivity.this, 0,
                                    "mi_sdk", null);
                        }
                    });
                    break;
                }
                // Results arrive in finishLoginProcess, since this activity is passed as the
                // OnLoginProcessListener.
                MiCommplatform.getInstance().miLogin(MobileLoginActivity.this, MobileLoginActivity.this, 0, "mi_sdk", null);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and queued messages so that nothing touches the views or
        // calls finish after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing when the dialog was never created.
     */
    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Wraps the failure text in a failedMessage so the toast and dialog dismissal run on the
     * handler's looper.
     */
    @Override
    public void onFailed(String message) {
        Message msg = new Message();
        msg.what = failedMessage;
        msg.obj = message;
        handler.sendMessage(msg);

    }

    @Override
    public void onSuccess() {
        Message msg = new Message();
        msg.what = successMessage;
        handler.sendMessage(msg);

    }

    /**
     * Starts the phone lookup first, then closes the progress dialog. quitLoginPage is reached by
     * hopping through ThreadExecutor and back with runOnUiThread, so it runs on the UI thread.
     */
    public void onLoginTokenReceived(String token) {
        fetchPhoneNumber(token);
        dismissProgress();
        ThreadExecutor.execute(new Runnable() {
            public void run() {
                MobileLoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        authHelper.quitLoginPage();
                    }
                });
            }
        });
    }

}
