/*
 * Shows an account-removal page in a WebView. After the user confirms, it posts the stored auth
 * credentials to the API, and on success it wipes local user data and closes. A confirm tap
 * disables the button and shows a two-choice tip dialog. Choosing type 1 calls unregister(), whose
 * network callbacks only post MSG_SUCCESS or MSG_FAILED to messageHandler. The handler then shows
 * the result: on success it runs clearLocalData(), and on failure it re-enables confirm and
 * explains. The back icon walks the WebView's history before it finishes the activity.
 */
package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.ProgressWheel;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class UnregisterActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.webView1)
    WebView wv;
    private boolean isLoaded = false;
    private RelativeLayout loadingLayout;
    /**
     * Codes that the two unregister() callbacks send to messageHandler; handleMessage switches on
     * them, and any other value is ignored.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private ProgressWheel progressWheel;


    /**
     * Any exception from startActivity is caught and only printed, so a failed launch is silent
     * for the caller.
     */
    public static void start(Activity context) {
        try {
            context.startActivity(new Intent(context, UnregisterActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the constructor that takes no Looper, so it binds to the thread that creates the
     * activity. Toasts, dialogs and view changes in handleMessage therefore run there, whatever
     * thread the network callbacks arrive on.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    clearLocalData();
                    break;
                case MSG_FAILED:
                    // Undoes the disable done in onViewClicked, so the user can retry after a
                    // failure.
                    findViewById(R.id.confirm).setClickable(true);
                    TipDialog.show(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次，" +
                            " 或者您也可以联系客服进行删除！");
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Sends the four auth fields from UserManager exactly as they are; empty or null values are
     * not checked here.
     */
    private void unregister() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("authtype", UserManager.getInstance().authType);
        requestMap.put("authname", UserManager.getInstance().authName);
        requestMap.put("authpassword", UserManager.getInstance().authPassword);
        requestMap.put("authunionid", UserManager.getInstance().authUnionId);
        String url = ApiUrl.BASE_API.getUrl();
        // The callbacks touch no views; they only hand the outcome to messageHandler.
        ApiClient2.post(UnregisterActivity.this, url, "10005", requestMap, new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                messageHandler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            public void onFailed(String msg) {
                Message message = messageHandler.obtainMessage(MSG_FAILED);
                message.obj = msg;
                message.sendToTarget();
            }
        });
    }


    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading_layout);
        mTitleTv.setText("注销账号");
        Utils.setStatusBar(this, mRootLl);
        wv = findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are cleared before the page loads, so
        // it starts with no state stored by earlier visits. WebStorage.deleteAllData applies to
        // the app's web storage as a whole, not only to this view.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(Utils.dip2px(this , 1.5f));
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the loading overlay; 100 hides it. The visibility
                // check avoids setting VISIBLE again on each progress tick.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if(loadingLayout.getVisibility() != View.VISIBLE){
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            // Keep http(s) links inside this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never handles a navigation itself. URLs
                // beginning with "http" are reloaded here, and any other scheme is dropped without
                // opening anything.
                if (url.startsWith("http")){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        wv.loadUrl("https://www.app-host.example/newapp/app_unregister.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the WebView.
        wv.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @OnClick({R.id.confirm, R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:

                // Disabled while the dialog is up so repeated taps cannot stack dialogs. 注销 keeps
                // it disabled until the request fails; any other choice re-enables it.
                findViewById(R.id.confirm).setClickable(false);

                Utils.showTip(this, "是否要注销您的账号", "取消", "注销", new OnPayTipClick() {
                    @Override
                    public void onItemsClick(int type) {
                        if (type == 1) {
                            unregister();
                        } else {
                            findViewById(R.id.confirm).setClickable(true);
                        }
                    }
                });


                break;
            case R.id.m_back_iv:
                // Back steps through the WebView's page history first; finish() runs only when
                // there is no earlier page.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Runs after a successful unregister. It fires request "1185", whose result only dismisses a
     * dialog on failure; nothing below waits for or depends on it. It then removes the WeChat
     * authorization, deletes the files under the app root and under SetActivity's cache, database
     * and shared-preferences directories, blanks the UserManager fields, resets the VIP settings,
     * and closes the activity.
     */
    public void clearLocalData() {
        NetworkRequest.request(this, "1185", "", new ResponseCallback() {
            @Override
            public void onFailed(String msg) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String response) {

            }
        });
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        FileUtil.delAllFile(CommonConfig.getRootPath());
        FileUtil.delAllFile(SetActivity.CACHE_DIR);
        FileUtil.delAllFile(SetActivity.DATABASE_DIR);
        FileUtil.delAllFile(SetActivity.SHARED_PREFS_DIR);
        UserManager.getInstance().userName = "";
        UserManager.getInstance().nickName = "";
        UserManager.getInstance().loginType = 2;
        UserManager.getInstance().accessToken = "";
        UserManager.getInstance().phone = "";
        UserManager.getInstance().wxName = "";
        UserManager.getInstance().avatarUrl = "";
        UserManager.getInstance().status = 0;
        UserManager.getInstance().authName = "";
        UserManager.getInstance().authPassword = "";
        UserManager.getInstance().refreshToken = "";
        UserManager.getInstance().expireTime = "";
        UserManager.getInstance().email = "";
        UserManager.getInstance().signature = "";
        UserManager.getInstance().authPassword = "";
        UserManager.getInstance().authUnionId = "";
        UserManager.getInstance().lastLoginToken = "";
        UserManager.getInstance().lastLoginUid = "";
        UserManager.getInstance().tags = new ArrayList<>();
        UserManager.getInstance().signature = "";
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        // Runs after every field above has been reset, so the saved copy holds the blank values.
        UserManager.getInstance().save();
        // Subscribers to the "refresh" tag receive a "userinfo" event so they can reload user
        // information.
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();
    }
}
