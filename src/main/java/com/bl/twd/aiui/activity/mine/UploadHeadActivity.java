/*
 * Lets the user pick one image as their avatar and upload it. Setup registers the picker launcher,
 * loads the stored avatar URL into the avatar view, and wires the two click handlers. Tapping the
 * avatar checks storage permission, then launches PickerActivity, and onPickResult keeps the first
 * picked item as selectedMedia and previews it. Confirm uploads that file if it still exists, and
 * a successful upload stores the returned originUrl under "KEY_USER_IMAGE" and closes the screen.
 * Without a usable pick, confirm closes the screen only if a URL was already stored.
 */
package com.bl.twd.aiui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.media.cache.MediaCache;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.ActivityUploadHeadBinding;
import com.bl.twd.upload.UploadCallback;
import com.bl.twd.upload.UploadHelper;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;
import java.util.UUID;

public class UploadHeadActivity extends BaseVBActivity<ActivityUploadHeadBinding> {
    private ActivityResultLauncher<Intent> pickerLauncher;
    private String imageUrl;
    private Media selectedMedia;

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.root);
        binding.titleBar.titleText.setText("编辑头像");
        // The Activity Result API accepts this registration only before the activity is started,
        // so it is done during setup rather than when the picker opens.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        // Seeds imageUrl from storage, defaulting to an empty string. onConfirmClick uses it to
        // decide whether finishing without an upload counts as success.
        imageUrl = (String) SPUtils.get("KEY_USER_IMAGE", "");
        Glide.with(this).load(imageUrl).placeholder(R.mipmap.default_image2).into(binding.avatarView);
        bindClickListeners();
    }

    private void onPickResult(ActivityResult result) {
        // Only the picker's result code with non-null data is handled. Any other code, including a
        // cancel, leaves the current selection and avatar unchanged.
        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
            ArrayList<Media> mediaLists = result.getData()
                    .getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (mediaLists != null) {
                // The whole returned list, even an empty one, is cached as JSON before the
                // selection is updated.
                MediaCache.save(GsonUtils.beanToJson(mediaLists));
                if (!mediaLists.isEmpty()) {
                    selectedMedia = mediaLists.get(0);
                    Glide.with(this)
                            .load(selectedMedia.path)
                            .placeholder(R.mipmap.default_image2)
                            .into(binding.avatarView);
                } else {
                    // An empty result only resets the preview to the placeholder; selectedMedia
                    // keeps any earlier pick.
                    Glide.with(this).load(R.mipmap.default_image2).into(binding.avatarView);
                }
            }
        }
    }

    private void onConfirmClick(View view) {
        // There are three outcomes. A picked file still on disk is uploaded; otherwise, an already
        // stored URL counts as done and closes the screen; otherwise the user is asked to choose
        // an image.
        if (selectedMedia != null && FileUtil.isExist(selectedMedia.path)) {
            uploadFile(selectedMedia.path);
        } else if (StringUtil.isNotEmpty(imageUrl)) {
            showToast("设置成功");
            finish();
        } else {
            showToast("请选择图片");
        }

        // Click tracking runs after whichever branch above was taken.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPickClick(View view) {
        openPicker();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindClickListeners() {
        binding.avatarView.setOnClickListener(this::onPickClick);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void openPicker() {
        // Without the permission, the user is sent to the permission flow with one explanation
        // string and the picker is not opened. The avatar must be tapped again after the
        // permission is granted.
        boolean isPermission = PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!isPermission) {
            ArrayList<String> content = new ArrayList<>();
            content.add("存储权限用于选择图片素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, content, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    public void uploadFile(String fileName) {
        // Files larger than the service's maximum are rejected with a toast showing the formatted
        // limit, and no upload starts.
        long fileSize = FileUtil.getFileSize(this, fileName);
        long fileMaxSize = ServiceStatusManager.getInstance().getMaxFileSize();
        if (fileSize > fileMaxSize) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.fileSize(fileMaxSize) + "M");
            return;
        }
        // A fresh random UUID is passed with each upload, so repeated uploads never reuse an
        // identifier.
        UUID uuid = UUID.randomUUID();
        UploadHelper.getInstance().upload(
                fileName,
                "video_second_creation",
                uuid.toString(),
                "mp4",
                null,
                new UploadCallback() {
                    @Override
                    public void onUploadResult(boolean success, String url, String originUrl) {
                        // The callback can arrive after the screen has gone; returning here skips
                        // the dialog, toast and finish() on a destroyed activity.
                        if (isActivityDestroyed())
                            return;
                        dismissDialog();
                        if (!success) {
                            UploadHeadActivity.this.showToast("上传失败，请重试");
                        } else {
                            // The originUrl argument, not url, is what is kept in memory and
                            // persisted as the avatar.
                            imageUrl = originUrl;
                            SPUtils.put("KEY_USER_IMAGE", originUrl);
                            UploadHeadActivity.this.showToast("设置成功");
                            finish();
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                }
        );
    }
}
