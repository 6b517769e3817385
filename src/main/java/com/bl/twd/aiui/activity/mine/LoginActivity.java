/*
 * Offers several login routes and hands each one to LoginManager, which reports back through
 * onSuccess or onFailed. Bound clicks arrive at onViewClicked. The agreedPolicy flag gates every
 * route except SMS login and the two document links; TipDialog collects consent and then resumes
 * the chosen route through loginBy. Third-party routes build a ParamsInfos for
 * loginWithThirdParty, while one-click login first exchanges the operator token for a phone number
 * and then calls loginWithPhone. WeChat and QQ results only arrive because onActivityResult
 * forwards them to UMShareAPI.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.OneKeyPhoneRsp;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.user.LoginManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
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

/**
 * Login chooser: one-click, SMS (MobileLoginActivity), WeChat, QQ and Xiaomi. Views and clicks are
 * bound by LoginActivity_ViewBinding. Extra "key" = opened as the app's gate: no back arrow, and
 * back twice exits the app.
 */
public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback, OnLoginProcessListener {
    /**
     * setAgreed dereferences this image, so initView relies on it already being bound.
     */
    ImageView mChoiceIv;
    /**
     * Only setAgreed writes this, so the flag and the checkbox image stay in step.
     */
    private boolean agreedPolicy = false;
    /**
     * Read from the "key" extra. It hides the back arrow, switches back presses to the exit rule,
     * and is passed on to MobileLoginActivity.
     */
    private boolean launchedAsGate = false;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long lastBackPressTime = 0L;
    private UMShareAPI shareApi;
    /**
     * Held so the token listener can close the auth page. It is reassigned on each one-click
     * attempt.
     */
    private PhoneNumberAuthHelper authHelper;

    /**
     * Shared by the WeChat and QQ requests. onStart does nothing, and success turns the returned
     * profile map into a ParamsInfos.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // As in MobileLoginActivity, a WeChat or QQ profile leads to a login.
            if (platform.getName().contains("wx") || platform == SHARE_MEDIA.QQ) {
                // Posted before the server call, so subscribers to "refresh" hear that a login is
                // under way; onCancel posts the matching hide event.
                RxBus.get().post("refresh", new RefreshEvent("logining"));
                ParamsInfos paramsInfos = new ParamsInfos();
                // Any platform other than QQ here is WeChat, since the branch only admits QQ or
                // names containing "wx".
                paramsInfos.authtype = platform == SHARE_MEDIA.QQ ? "qq" : "weixin";
                paramsInfos.authname = data.get("name");
                paramsInfos.authpassword = data.get("unionid") + "qj";
                paramsInfos.authunionid = data.get("unionid");
                paramsInfos.name = data.get("name");
                // Only the exact value "男" maps to "m"; any other value, or a missing gender,
                // gives "f".
                paramsInfos.sex = "男".equals(data.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = data.get("iconurl");
                LoginManager.getInstance(LoginActivity.this).loginWithThirdParty(paramsInfos, LoginActivity.this);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only the not-installed message produces a toast; other errors show nothing.
            if (t.getMessage().contains("没有安装应用")) {
                showToast(platform.getName().contains("wx") ? "请先安装微信！" : "请先安装QQ！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            RxBus.get().post("refresh", new RefreshEvent("hide_logining"));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("登录");
        // The checkbox starts unchecked on every open, and this call also sets its image.
        setAgreed(false);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
        // The Xiaomi button is shown only for the "xiaomi2" channel; on other channels it is GONE
        // and takes no space.
        findViewById(R.id.xiaomi).setVisibility("xiaomi2".equals(AppConfig.channel) ? View.VISIBLE : View.GONE);
        launchedAsGate = getIntent().getBooleanExtra("key", false);
        if (launchedAsGate) {
            findViewById(R.id.m_back_iv).setVisibility(View.GONE);
        }
        // Registered with this activity as the lifecycle owner, so the callback is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!launchedAsGate) {
                    finish();
                    return;
                }
                long now = System.currentTimeMillis();
                // Example: presses at t=0 and t=1500 ms exit the app. Presses at t=0 and t=2500
                // only re-show the hint and restart the window. A gap of exactly 2000 ms also
                // exits.
                if (now - lastBackPressTime > 2000L) {
                    lastBackPressTime = now;
                    showToast("再按一次退出程序");
                } else {
                    BaseApplication.getInstance().exitApp();
                }
            }
        });
    }

    /**
     * Receives all bound clicks. The checkbox and the two document links never need agreement. The
     * SMS route passes the gate flag on and closes this screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_choice_iv:
                setAgreed(!agreedPolicy);
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.mobile:
                Intent intent = new Intent(this, MobileLoginActivity.class);
                intent.putExtra("key", launchedAsGate);
                startActivity(intent);
                finish();
                break;
            default:
                // The other ways need the agreement; agreeing in the dialog goes on with the same way.
                int id = view.getId();
                if (agreedPolicy) {
                    loginBy(id);
                } else {
                    TipDialog.show(this, (dialog, v) -> {
                        setAgreed(true);
                        loginBy(id);
                    });
                }
                break;
        }
    }

    /**
     * Call this rather than writing agreedPolicy directly, so the image always matches the flag.
     */
    private void setAgreed(boolean agreed) {
        agreedPolicy = agreed;
        mChoiceIv.setImageResource(agreed ? R.mipmap.icon_choice_blue : R.mipmap.icon_unchoose);
    }

    /**
     * Dispatches a route after agreement. Ids without a case do nothing, so a new login button
     * needs a case here.
     */
    private void loginBy(int id) {
        switch (id) {
            case R.id.m_one_login_ll:
                startOneKeyLogin();
                break;
            case R.id.wx:
                // Results for these requests come back through onActivityResult, which hands them
                // to UMShareAPI.
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq:
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.xiaomi:
                // This activity is also the OnLoginProcessListener, so the result lands in
                // finishLoginProcess.
                MiCommplatform.getInstance().miLogin(this, this, 0, "mi_sdk", null);
                break;
        }
    }

    /**
     * authHelper is assigned before setAuthSDKInfo and getLoginToken run, so listener calls
     * triggered by the token request can use it.
     */
    private void startOneKeyLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // 600000 carries the token; other codes only report the auth page's progress.
                if ("600000".equals(tokenRet.getCode())) {
                    // The auth page is closed first, then the token is exchanged for the phone
                    // number.
                    authHelper.quitLoginPage();
                    fetchPhoneNumber(tokenRet.getToken());
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // Loading and the page are closed on every failure, before the code decides
                // whether to show a toast.
                authHelper.hideLoginLoading();
                authHelper.quitLoginPage();
                String code = TokenRet.fromJson(ret).getCode();
                // 700000 / 700001: the user closed the page or switched to another way.
                if (!"700000".equals(code) && !"700001".equals(code)) {
                    showToast("一键登录失败请使用其他登录方式");
                }
            }
        });
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authHelper.getLoginToken(this, 5000);
    }

    /**
     * Sends the token under "accesstoken". A response with data shows the progress dialog and logs
     * in with the returned number plus the same token. A null or data-less response does nothing,
     * so no dialog is opened.
     */
    private void fetchPhoneNumber(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accesstoken", token);
        ApiClient2.post(this, ApiUrl.BASE_API.getUrl(), "10007", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                OneKeyPhoneRsp rsp = GsonUtils.jsonToBean(response, OneKeyPhoneRsp.class);
                if (rsp != null && rsp.getData() != null) {
                    showDialog("登录中...");
                    LoginManager.getInstance(LoginActivity.this).loginWithPhone(rsp.getData().getTelephone(), token, LoginActivity.this);
                }
            }
        });
    }

    /**
     * Xiaomi login result. Only -3007 continues to a server login; every other code only shows a
     * toast.
     */
    @Override
    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
        switch (code) {
            // -3007: the Xiaomi account is ready; log in with it.
            case -3007:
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
                LoginManager.getInstance(this).loginWithThirdParty(paramsInfos, this);
                // The payment query needs the Xiaomi uid later.
                SPUtils.put("xiaomi_uid", miAccountInfo.getUid());
                break;
            case -4002:
                showToast("参数错误");
                break;
            case -1001:
                showToast("点太快了,请休息一下");
                break;
            default:
                // Any other code is shown as a raw number in the toast.
                showToast("返回码:" + code);
                break;
        }
    }

    @Override
    public void onSuccess() {
        SPUtils.put("version", Utils.getVersionCode());
        dismissDialog();
        finish();
    }

    @Override
    public void onFailed(String message) {
        dismissDialog();
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, authListener would never receive the WeChat or QQ results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
