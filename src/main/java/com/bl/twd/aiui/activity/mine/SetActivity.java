/*
 * Provides the settings screen. onResume shows or hides the unregister and logout rows by login
 * state, and onViewClicked dispatches to clear cache, subscription, reset, unregister, logout and
 * consent revocation. Reset and logout both send request "1185" and clear WeChat auth and the
 * stored user. Reset, however, waits for server success and then also wipes preferences and local
 * directories before restarting the process. The dialog field keeps the revocation dialog so
 * onDestroy can dismiss it.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtils;
import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.api.tracker.UsageTracker;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @description 系统设置
 */
public class SetActivity extends BaseActivity {
    /**
     * Removed on cache clear, so first-open state counts as new again.
     */
    private static final String LOGO_FIRST_OPEN_KEY = "AI_LOGO_FIRST_OPEN";
    /**
     * These three paths are computed once, when the class loads, and later changes in CommonConfig
     * are not reflected here.
     */
    public static final String DATABASE_DIR = CommonConfig.getDatabaseDir();
    public static final String SHARED_PREFS_DIR = CommonConfig.getSharedPrefsDir();
    public static final String CACHE_DIR = CommonConfig.getCacheDir();
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_unregister_ll)
    LinearLayout mUnregisterLl;
    @BindView(R.id.m_out_login_tv)
    GradientView mOutLoginTv;
    @BindView(R.id.aliSubscribe)
    LinearLayout aliSubscribe;
    /**
     * Set only by the revocation branch; onDestroy dismisses it and drops the reference.
     */
    private ConfirmDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("\u8bbe\u7f6e");
        Utils.setStatusBar(this, mRootLl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from login or unregistration updates the two rows.
        if (UserManager.getInstance().isLogin()) {
            mUnregisterLl.setVisibility(View.VISIBLE);
            mOutLoginTv.setVisibility(View.VISIBLE);
        } else {
            mUnregisterLl.setVisibility(View.GONE);
            mOutLoginTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_clear_ll, R.id.m_out_login_tv, R.id.m_unregister_ll, R.id.m_reset_ll, R.id.revokePermission, R.id.aliSubscribe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_clear_ll:
                // Confirming removes one preference key and empties three cache folders; user info
                // and login state are left as they are.
                TipDialog.showConfirmDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u8981\u6e05\u9664\u7f13\u5b58\uff1f", "\u6e05\u9664", "\u53d6\u6d88", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SPUtils.remove(LOGO_FIRST_OPEN_KEY);
                        FileUtil.delAllFile(CommonConfig.getConfPath());
                        FileUtil.delAllFile(CommonConfig.getMusicPath());
                        FileUtil.delAllFile(CommonConfig.getImagePath());
                        ToastUtils.show(SetActivity.this, "\u6e05\u9664\u7f13\u5b58\u6210\u529f!");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;

            case R.id.aliSubscribe:
                // A logged-out user gets no navigation, only a tracker call with code "200300" and
                // a message.
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, AliSubscribeVBActivity.class));
                } else {
                    UsageTracker.getInstance().track(this, "200300", "\u60a8\u5c1a\u672a\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55!", null);
                }
                break;

            case R.id.m_reset_ll:
                Utils.showTip(this, "\u60a8\u662f\u5426\u8981\u5bf9\u5e94\u7528\u8fdb\u884c\u91cd\u7f6e\uff1f", "\u53d6\u6d88", "\u91cd\u7f6e", new OnPayTipClick() {
                    @Override
                    public void onItemsClick(int which) {
                        // Only which == 1 proceeds; any other choice does nothing.
                        if (which == 1) {
                            // The progress dialog is dismissed in both callbacks; on failure no
                            // local data is touched.
                            showDialog("\u8bf7\u7a0d\u540e...");
                            NetworkRequest.sendRequest(SetActivity.this, "1185", "", new ResponseCallback() {
                                @Override
                                public void onFailed(String error) {
                                    dismissDialog();
                                }

                                @Override
                                public void onSuccess(String data) {
                                    dismissDialog();
                                    // The wipe runs off the main thread after server success, and
                                    // only the restart is posted back to the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                final UMShareAPI mShareAPI = UMShareAPI.get(SetActivity.this);
                                                mShareAPI.deleteOauth(SetActivity.this, SHARE_MEDIA.WEIXIN, null);
                                                UserManager.getInstance().clearUserInfo();
                                                // USER_ID is blanked and then all preferences are
                                                // cleared.
                                                SPUtils.put("USER_ID", "");
                                                SPUtils.clear();
                                                // Empties the root, database, cache and preference
                                                // directories, in that order.
                                                FileUtil.delAllFile(CommonConfig.getRootPath());
                                                FileUtil.delAllFile(CommonConfig.getDatabaseDir());
                                                FileUtil.delAllFile(CommonConfig.getCacheDir());
                                                FileUtil.delAllFile(CommonConfig.getSharedPrefsDir());
                                                // Restart the app process once all local data is wiped
                                                com.cgfay.camera.utils.ThreadUtils.runOnUiThread(() -> ProcessPhoenix.triggerRebirth(SetActivity.this));

                                            } catch (Exception e) {
                                                // An exception stops the remaining wipe steps and
                                                // skips the restart.
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);
                break;
            case R.id.m_out_login_tv:
                logout();
                break;
            case R.id.revokePermission:
                // Confirming removes the "version" preference, opens LoginActivity with "key" set
                // to true, and logs out 500 ms later, after the new screen has been started.
                dialog = TipDialog.showConfirmDialog(this, "\u64a4\u56de\u9690\u79c1\u653f\u7b56\u6388\u6743", "\u5982\u60a8\u64a4\u56de\u9690\u79c1\u653f\u7b56\u6388\u6743\uff0c\u5c06\u65e0\u6cd5\u4f53\u9a8cAPP\u7684\u5168\u90e8\u529f\u80fd", "\u786e\u8ba4\u64a4\u56de", "\u6211\u518d\u60f3\u60f3", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SPUtils.remove("version");
                        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                        intent.putExtra("key", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                        postDelayed(() -> {
                            logout();
                        }, 500);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * The request is sent without waiting, and its callbacks only dismiss the dialog. The WeChat
     * auth and user info are cleared at once, whatever the server answers. A refresh event then
     * tells other screens to reload user info before this one closes.
     */
    public void logout() {
        NetworkRequest.sendRequest(this, "1185", "", new ResponseCallback() {
            @Override
            public void onFailed(String error) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissDialog();
            }
        });
        final UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UserManager.getInstance().clearUserInfo();
        SPUtils.put("USER_ID", "");
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();
    }

}
