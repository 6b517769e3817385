/*
 * Shows a customer-service QR code and lets the user save it to the gallery or share it to WeChat.
 * On start the code comes from a per-user preference cache when it has not expired. Otherwise it
 * is fetched from the API and cached as JSON, and a failed fetch sends the user to online service
 * and closes the screen. Saving or sharing checks the storage permission and cache freshness,
 * shows a wait dialog, then renders the QR layout to a bitmap on a ThreadManager worker. Several
 * buttons and the title bar's right text open the same online-service entry.
 */
package com.bl.twd.aiui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.AppConfig;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.binding.ActivityContactCustomerServiceBinding;
import com.bl.twd.network.bean.WxQrCodeBean;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.user.ThreadManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import com.bl.twd.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContactCustomerServiceActivity extends BaseVBActivity<ActivityContactCustomerServiceBinding> {
    /**
     * All four buttons are wired once from initView. Share and save render the same qrCodeLayout
     * and differ only in the isShare flag.
     */
    private void bindClickListeners() {
        getBinding().shareButton.setOnClickListener(this::onShareClick);
        getBinding().saveButton.setOnClickListener(this::onSaveClick);
        getBinding().customerServiceButton.setOnClickListener(this::onCustomerServiceClick);
        getBinding().serviceButton.setOnClickListener(this::onServiceClick);
    }

    /**
     * Sends request code 10502 with a remark built from a fixed prefix and the user id. Both
     * callbacks dismiss the wait dialog before anything else.
     */
    private void requestQrCode() {
        showDialog("请稍后...");
        Map<String, String> entries = new HashMap<>();
        entries.put("remark", "漫剧鹅_安卓_" + UserManager.getInstance().userId);
        ApiClient2.request(this, ApiUrl.BASE_API.getUrl(), "10502", entries, new ResponseCallback() {
            @Override
            public void onFailed(String result) {
                dismissDialog();
                onQrCodeFailed();
            }

            @Override
            public void onSuccess(String result) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a data object counts as a failure, the same as a parse
                    // exception below.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        onQrCodeFailed();
                    } else {
                        WxQrCodeBean bean = new WxQrCodeBean();
                        bean.setQr_code(data.optString("qrcode"));
                        bean.setExpire_in(data.optInt("expirein"));
                        // The expiry time is derived from expirein inside the bean. The cache key
                        // includes the user id, so each account keeps its own code.
                        bean.initExpireTime();
                        SPUtils.put("CreateQyQrCode" + UserManager.getInstance().userId, GsonUtils.beanToJson(bean));
                        showQrCode(bean);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    onQrCodeFailed();
                }

            }
        });
    }

    /**
     * Makes the customer-service button visible, opens service entry 0, then closes this screen.
     */
    private void onQrCodeFailed() {
        getBinding().customerServiceButton.setVisibility(View.VISIBLE);
        Utils.goService(0, ContactCustomerServiceActivity.this);
        finish();
    }

    /**
     * Runs on the ThreadManager worker. Sharing is handed to post, and the share listener
     * dismisses the dialog on result, error or cancel. Saving writes the bitmap to the gallery and
     * calls showToast from this thread. A dialog dismissal is posted in either case, and any
     * exception dismisses the dialog and shows a failure toast.
     */
    private void shareOrSaveBitmap(final View view, final boolean isShare) {
        try {
            final Bitmap bitmap = createViewBitmap(view);
            if (bitmap != null) {
                if (isShare) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage umImage = new UMImage(ContactCustomerServiceActivity.this, bitmap);
                            ShareAction shareAction = new ShareAction(ContactCustomerServiceActivity.this);
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(umImage)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dismissDialog();
                                        }
                                    }).share();
                        }
                    });
                } else {
                    FileUtil.saveImageToGallery2(this, bitmap);
                    showToast("成功保存到相册");
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            dismissDialog();
            showToast("保存失败");
        }
    }

    @NonNull
    private Bitmap createViewBitmap(View view) {
        LogUtils.d("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        LogUtils.d("width2=" + width + ",height2=" + height);
        Bitmap viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }

    private void loadCachedQrCode() {
        // The cache holds the bean as JSON. An empty string, a null bean, or an expiry time at or
        // before now each trigger a network request instead.
        String cachedJson = (String) SPUtils.get("CreateQyQrCode" + UserManager.getInstance().userId, "");
        if (StringUtil.isEmpty(cachedJson)) {
            requestQrCode();
        } else {
            WxQrCodeBean wxQrCodeBean = GsonUtils.jsonToBean(cachedJson, WxQrCodeBean.class);
            if (wxQrCodeBean == null || wxQrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
                requestQrCode();
            } else {
                showQrCode(wxQrCodeBean);
            }
        }
    }

    private void onOnlineServiceClick(View view) {
        Utils.goService(0, ContactCustomerServiceActivity.this);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        saveOrShareQrCode(getBinding().qrCodeLayout, false);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onShareClick(View view) {
        saveOrShareQrCode(getBinding().qrCodeLayout, true);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCustomerServiceClick(View view) {
        Utils.goService(0, ContactCustomerServiceActivity.this);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onServiceClick(View view) {
        Utils.goService(0, ContactCustomerServiceActivity.this);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initView() {
        initTitleBar(getBinding().titleBar.root);
        setTitleWithView("联系我们");
        loadCachedQrCode();
        bindClickListeners();
        getBinding().titleBar.rightText.setText("在线客服");
        getBinding().titleBar.rightText.setOnClickListener(this::onOnlineServiceClick);
        // The dedicated customer-service button appears only when the channel list exists and
        // contains this build's channel; a null list hides it.
        List<String> channels = ServiceStatusManager.getInstance().getChannels();
        if (channels != null && channels.contains(AppConfig.channel)) {
            getBinding().customerServiceButton.setVisibility(View.VISIBLE);
        } else {
            getBinding().customerServiceButton.setVisibility(View.GONE);
        }
    }

    private void saveOrShareQrCode(final View view, final boolean isShare) {
        // Without the permission the user is sent to the permission screen and nothing is saved or
        // shared; they must tap again after granting it.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> permissionName = new ArrayList<>();
            permissionName.add("存储权限用于保存图片!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, permissionName, permissions);
            return;
        }
        String cachedJson = (String) SPUtils.get("CreateQyQrCode" + UserManager.getInstance().userId, "");
        WxQrCodeBean cachedWxQrCodeBean = GsonUtils.jsonToBean(cachedJson, WxQrCodeBean.class);
        // An expired cached code is fetched again instead of being saved or shared
        if (cachedWxQrCodeBean == null || cachedWxQrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
            requestQrCode();
            showToast("二维码已失效");
            return;
        }
        // This dialog is closed by the runnable posted in shareOrSaveBitmap or by its share
        // listener.
        showDialog("请稍后...");
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactCustomerServiceActivity.this.shareOrSaveBitmap(view, isShare);
            }
        });
    }

    private void showQrCode(WxQrCodeBean bean) {
        LogUtils.d(GsonUtils.beanToJson(bean));
        // Glide loads the QR image from the URL string stored in the bean. No expiry check happens
        // here: loadCachedQrCode checks first, and requestQrCode passes a freshly fetched bean.
        Glide.with(this)
                .load(bean.getQr_code()).into(getBinding().qrCodeImage);
    }
}
