/*
 * Walks through the permissions passed in the intent one at a time, using currentIndex as a
 * cursor. checkCurrentPermission reads a stored refusal flag for the permission. If the flag is
 * not set, it requests the permission, asking first for storage management. If the flag is set, it
 * opens the app-settings dialog instead. Every outcome ends in nextPermission, which either
 * advances the cursor or finishes the activity after the last entry. pendingResume lets onResume
 * advance the walk once the user comes back from the settings screen.
 */
package com.bl.twd.aiui.activity.permission;

import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends BaseActivity {


    @BindView(R.id.m_permission_lv)
    ListView mPermissionLv;
    @BindView(R.id.layout)
    LinearLayout layout;
    List<String> tips = new ArrayList<>();
    List<String> descriptionList;
    List<String> permissions = new ArrayList<>();
    HashMap<String, String> permissionDescriptions = new HashMap<>();
    HashMap<String, String> permissionKeys = new HashMap<>();
    int currentIndex;
    // When true, onResume moves on to the next permission (e.g. after returning from the app settings)
    boolean pendingResume;
    PermissionAdapter adapter;

    private void showAppSettingDialog() {
        // descriptionList runs parallel to permissions, so currentIndex picks the text for the
        // permission being handled.
        PermissionUtils.showToAppSettingDialog(PermissionActivity.this, descriptionList.get(currentIndex), new PermissionUtils.OnPermissionListener() {
            @Override
            public void toAppSetting(int number) {
                // A value of 1 leaves advancing to onResume when the activity returns to the
                // front; any other value moves on right away.
                if (number == 1) {
                    pendingResume = true;
                } else {
                    nextPermission();
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                nextPermission();
            }
        });

    }

    private void nextPermission() {
        // With three permissions, index 2 is the last one, since 2 + 1 == 3, so the activity
        // finishes instead of checking further.
        if (currentIndex + 1 == permissions.size()) {
            pendingResume = false;
            finish();
        } else {
            pendingResume = true;
            currentIndex++;
            checkCurrentPermission();
        }
    }


    private void checkCurrentPermission() {
        pendingResume = false;
        // Both storage permissions map to the same key, so a refusal of either counts for both. A
        // permission outside the four mapped ones gets a null key here.
        String spKey = permissionKeys.get(permissions.get(currentIndex));
        // A TRUE flag is only written after an earlier denial, so a permission refused once skips
        // the system prompt and goes to the settings dialog.
        if (!(Boolean) SPUtils.get(spKey, Boolean.FALSE)) {
            if (permissions.get(currentIndex).equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                // Choice 1 asks for the permission; cancel skips it and moves on.
                Utils.showTip(this, "确定授予读写权限吗", "取消", "确定", new OnPayTipClick() {
                    @Override
                    public void onItemsClick(int itemClick) {
                        // Choice 1 requests the permission; any other choice skips it without
                        // recording a refusal.
                        if (itemClick == 1) {
                            requestPermission(spKey);
                        } else {
                            nextPermission();
                        }
                    }
                });
            } else {
                requestPermission(spKey);
            }
        } else {
            showAppSettingDialog();
        }

    }

    private void requestPermission(String spKey) {
        PermissionUtils.requestPermission(this, permissions.get(currentIndex), new PermissionUtils.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Granting clears the refusal flag, so a later run will request the permission
                // again instead of sending the user to settings.
                SPUtils.put(spKey, Boolean.FALSE);
                // This matches either storage permission, because both map to "refuse_sdcard".
                if (spKey.equals("refuse_sdcard")) {
                    Utils.initSDCard();
                }
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Recording the denial makes the next check of this permission go straight to the
                // settings dialog.
                SPUtils.put(spKey, Boolean.TRUE);
                nextPermission();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initView() {
        setTitleText("权限申请");
        Utils.setStatusBar(this, layout);
        tips = getIntent().getStringArrayListExtra("tips");
        // The walk needs at least one entry; with an empty list, the first checkCurrentPermission
        // call has no element at index 0.
        permissions = getIntent().getStringArrayListExtra("permissions");

        permissionDescriptions = new HashMap<>();
        permissionDescriptions.put("android.permission.MANAGE_EXTERNAL_STORAGE", "读取手机存储权限");
        permissionDescriptions.put("android.permission.WRITE_EXTERNAL_STORAGE", "读取手机存储权限");
        permissionDescriptions.put("android.permission.CAMERA", "相机权限");
        permissionDescriptions.put("android.permission.RECORD_AUDIO", "录音权限");
        permissionKeys = new HashMap<>();
        permissionKeys.put("android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard");
        permissionKeys.put("android.permission.WRITE_EXTERNAL_STORAGE", "refuse_sdcard");
        permissionKeys.put("android.permission.CAMERA", "refuse_camera");
        permissionKeys.put("android.permission.RECORD_AUDIO", "refuse_record");

        // Built in the same order as permissions; a permission missing from the map adds a null
        // entry, which keeps the indexes aligned.
        descriptionList = new ArrayList<>();
        for (String permission : permissions) {
            descriptionList.add(permissionDescriptions.get(permission));
        }

        adapter = new PermissionAdapter(this);
        adapter.setTips(tips);
        adapter.setPermissionNames(descriptionList);
        mPermissionLv.setAdapter(adapter);

        // The walk starts at the first permission as soon as the view is set up.
        currentIndex = 0;
        pendingResume = false;
        checkCurrentPermission();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a settings-dialog choice of 1 leaves this flag true across a pause, because
        // checkCurrentPermission resets it each time it runs.
        if (pendingResume) {
            nextPermission();
        }
    }

}
