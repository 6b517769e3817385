/*
 * Shows a login entry screen that offers WeChat login, a switch to the ordinary login screen,
 * links to the terms pages, and an agreement toggle that gates the WeChat path. A WeChat tap asks
 * UMShareAPI for the user's platform info. authListener turns the returned map into a ParamsInfos
 * and hands it to LoginManager, which reports back through onSuccess or onFailed. Both results go
 * through handler, which shows a toast only for failures and then closes the screen. The screen
 * also listens for RxBus "refresh" events between initView and onDestroy and closes itself on two
 * event types.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.baseutils.util.ToastUtils;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.PrivacyAgreeDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.user.LoginManager;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {

    /**
     * Created in initView, and every WeChat auth request goes through it, so initView must run
     * before any click is handled.
     */
    UMShareAPI shareApi;
    ImageView choiceImage;
    /**
     * Starts false, so the first WeChat tap shows the privacy dialog; the checkbox click and the
     * dialog's confirm are the only places that set it.
     */
    boolean agreed = false;

    /**
     * Any exception from building or starting the intent is printed and swallowed, so callers
     * never see a failed launch.
     */
    public static void launch(Context mContext) {
        try {
            Intent intent = new Intent(mContext, PreLoginActivity.class);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes this activity as the callback, so the login result arrives in onSuccess or onFailed
     * below.
     */
    private void loginWithInfos(ParamsInfos info) {
        LoginManager.getInstance(this).loginWithThirdParty(info, this);
    }

    @Override
    protected void initView() {
        // Registration is paired with the unregister in onDestroy; without it onRefresh would
        // never receive events.
        RxBus.get().register(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
        setTitleText("\u5fae\u4fe1\u5feb\u6377\u767b\u5f55");
    }

    @Override
    protected boolean isPortraitRequired() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prelogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                // Tells subscribers to reload user info before closing; this activity's own
                // onRefresh ignores the "userinfo" type.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.sign_other_btn:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.sign_weixin_btn:
                // Without agreement, the dialog's confirm sets the flag, updates the checkbox,
                // starts the auth request and then finishes this screen.
                if (!agreed) {
                    // Ask for agreement first, then continue with the WeChat login
                    TipDialog.showPrivacyDialog(this, new PrivacyAgreeDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(PrivacyAgreeDialog dialog, View v) {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            finish();
                        }
                    });

                } else {
                    // Already agreed: the auth request starts at once and its result arrives in
                    // authListener.
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                }

                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this, "\u7528\u6237\u670d\u52a1\u6761\u6b3e", Utils.getUserStatementUrl());
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "\u9690\u79c1\u653f\u7b56", Utils.getPricacyUrl());
                break;
            case R.id.m_choice_iv:
                // Flips the flag and the checkbox image together, so the image always matches
                // agreed.
                if (agreed) {
                    agreed = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
        }
        // Runs after every branch, including those that already called finish, so each click is
        // tracked with an empty label.
        GravityEngineAutoTrackHelper.trackViewOnClick(v,"");
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("TAG", "onStart: \u5f00\u59cb\u6388\u6743");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only platforms whose name contains "wx" are handled; any other result is dropped
            // with no callback or close.
            if (platform.getName().contains("wx")) {
                // Announces that a login is in progress before the request is sent.
                RxBus.get().post("refresh", new RefreshEvent("logining"));
                ParamsInfos info = new ParamsInfos();
                // The emoji-filtered name is used for both authname and name.
                String name = com.cgfay.camera.utils.StringUtils.filterEmoji(data.get("name"));
                info.authtype = "weixin";
                info.authname = name;
                // The password is the unionid with "qj" appended, so unionid "abc" gives "abcqj".
                info.authpassword = data.get("unionid") + "qj";
                info.authunionid = data.get("unionid");
                info.name = name;
                // A gender equal to the fixed literal maps to "m"; any other value maps to "f".
                info.sex = data.get("gender").equals("\u7537") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = data.get("iconurl");
                loginWithInfos(info);

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Only errors whose message contains the fixed substring show the install toast; every
            // error then dismisses the dialog and closes the screen.
            if(t.getMessage().contains("\u6ca1\u6709\u5b89\u88c5\u5e94\u7528")){
                ToastUtils.show(PreLoginActivity.this, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\uff01");
            }
            dismissDialog();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissDialog();
            finish();
        }
    };


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String err = (String) msg.obj;
                Toast.makeText(PreLoginActivity.this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5:" + err, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        dismissDialog();
    }

    @Override
    public void onSuccess() {
        // Code 0 makes handler finish without a toast; the delayed runnable calls finish again
        // 2000 ms later.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onFailed(String error) {
        // Code 1 carries the error text for the toast, and finish is also called directly here.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        handler.sendMessage(msg);
        finish();
    }

    /**
     * Delivered on the main thread; only "hide_logining" and "login_complete" close this screen,
     * and all other types are ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String message = event.type;
        if ("hide_logining".equals(message) || "login_complete".equals(message)) {
            this.finish();
        }
    }
}
