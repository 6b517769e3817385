/*
 * Shows and edits the current user's name, phone and WeChat name as held in UserManager, and
 * offers logout, avatar upload and phone binding. With no phone on record, the phone field shows a
 * placeholder and becomes a non-focusable button that opens BindMobileActivity with the saved auth
 * type. Save reads both inputs, treats the placeholder as empty, and requires a phone and a name
 * before calling saveUserInfo(). The userName and phone fields carry the values captured at that
 * tap into the request's success callback.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtils;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.UserInfoRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_wx_tv)
    TextView mWxTv;
    @BindView(R.id.m_username_et)
    EditText mUserNameEt;


    /**
     * Set only when save is tapped; saveUserInfo() sends these values, and its success callback
     * writes the same values into UserManager.
     */
    String userName;
    String phone;

    /**
     * Fires request "1185" without using its result except to dismiss a dialog on failure. It then
     * removes the WeChat authorization, blanks the UserManager fields, saves, resets the VIP
     * settings, posts a "userinfo" refresh event and closes. Unlike
     * UnregisterActivity.clearLocalData, it deletes no files, also clears remark, and leaves
     * authUnionId as it is.
     */
    private void logout() {
        NetworkRequest.request(this, "1185", "", new ResponseCallback() {
            @Override
            public void onFailed(String msg) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String response) {
                // ------------ 退出登录
            }
        });
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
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
        UserManager.getInstance().lastLoginToken = "";
        UserManager.getInstance().lastLoginUid = "";
        UserManager.getInstance().remark = "";
        UserManager.getInstance().tags = new ArrayList<>();
        UserManager.getInstance().signature = "";
        UserManager.getInstance().save();
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
        finish();
    }

    /**
     * UserManager is updated and saved only once the server has the profile. If the call fails,
     * the server's message is shown and the local values stay as they were.
     */
    private void saveUserInfo() {
        UserInfoRequest userInfoRequest = new UserInfoRequest(this);
        // The WeChat name comes straight from the TextView, which this screen fills from
        // UserManager and does not edit.
        userInfoRequest.save(userName, phone, mWxTv.getText().toString(), new UserInfoRequest.ResultCallback() {
            @Override
            public void onSuccess(String userInfo) {
                UserManager.getInstance().userName = userName;
                UserManager.getInstance().phone = phone;
                UserManager.getInstance().wxName = mWxTv.getText().toString();
                UserManager.getInstance().save();
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                UserInfoActivity.this.showToast("保存成功");
                UserInfoActivity.this.finish();

            }

            @Override
            public void onFailed(String error) {
                UserInfoActivity.this.showToast(error);
            }
        });
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("用户资料");
        mRightTv.setText("退出");
        mRightTv.setTextColor(ContextCompat.getColor(this, R.color.title_color));

        // Null name or WeChat name values show as empty text rather than the string "null".
        mUserNameEt.setText(UserManager.getInstance().userName == null ? "" : UserManager.getInstance().userName);
        // With no phone, the placeholder text is shown and the field stops taking focus but stays
        // clickable. A tap then reaches the m_phone_et case in onViewClicked, which opens the
        // binding screen, instead of letting the user type a number.
        if (StringUtil.isEmpty(UserManager.getInstance().phone)) {
            mPhoneEt.setText("绑定手机号");
            mPhoneEt.setFocusable(false);
            mPhoneEt.setClickable(true);
        } else {
            mPhoneEt.setText(UserManager.getInstance().phone);
        }
        mWxTv.setText(UserManager.getInstance().wxName == null ? "" : UserManager.getInstance().wxName);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @OnClick({R.id.m_back_iv, R.id.m_save_tv, R.id.m_right_tv, R.id.m_phone_et, R.id.m_head_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_save_tv:
                phone = mPhoneEt.getText().toString();
                userName = mUserNameEt.getText().toString();
                // For a user without a phone, the field still holds the placeholder, so phone
                // becomes "" and the check below stops the save until a number is bound.
                if (phone.equals("绑定手机号")) {
                    phone = "";
                }
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                } else if (StringUtil.isEmpty(userName)) {
                    ToastUtils.show(this, "请输入用户名");
                } else {
                    saveUserInfo();
                }
                break;
            case R.id.m_right_tv:
                logout();
                break;
            case R.id.m_head_ll:
                // The avatar screen opens on top without finishing this one, so returning leaves
                // this form as it was.
                startActivity(new Intent(this, UploadHeadActivity.class));
                break;
            case R.id.m_phone_et: {
                // The stored auth type, defaulting to "weixin", is passed to the binding screen.
                // This activity then finishes, so it is not on the back stack when binding ends.
                String authType = (String) SPUtils.get("authtype", "weixin");
                Intent intent = new Intent();
                intent.setClass(this, BindMobileActivity.class);
                intent.putExtra("type", authType);
                startActivity(intent);
                finish();
                break;
            }
        }
    }
}
