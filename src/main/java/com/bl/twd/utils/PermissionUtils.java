package com.bl.twd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

/** Runtime permission checks and single-permission requests whose result comes back to a listener. */
public class PermissionUtils {

    public interface OnPermissionListener {
        void onGranted(List<String> permissions, boolean all);

        /** never: the system will not ask again, only the app settings can grant it. */
        void onDenied(List<String> permissions, boolean never);

        /** From showToAppSettingDialog: 1 = the user went to the app settings, 0 = cancelled. */
        default void toAppSetting(int choice) {
        }
    }

    private static int requestSeq;

    /**
     * The app targets API 29 with legacy storage, where WRITE_EXTERNAL_STORAGE grants what the
     * callers ask for as MANAGE_EXTERNAL_STORAGE.
     */
    private static String runtimePermission(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, runtimePermission(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for one permission. The result is taken from the activity's result registry, so the
     * activity needs no onRequestPermissionsResult of its own.
     */
    @SuppressWarnings("unchecked")
    public static void requestPermission(Activity activity, String permission, OnPermissionListener listener) {
        List<String> asked = Collections.singletonList(permission);
        String runtime = runtimePermission(permission);
        if (checkPermission(activity, permission)) {
            listener.onGranted(asked, true);
            return;
        }
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_" + requestSeq++, new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    if (granted) {
                        listener.onGranted(asked, true);
                    } else {
                        listener.onDenied(asked, !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtime));
                    }
                });
        launcher[0].launch(runtime);
    }

    /** Explains a refused permission and offers the app settings page, where it can still be granted. */
    public static void showToAppSettingDialog(Activity activity, String description, OnPermissionListener listener) {
        Utils.showTip(activity, "您已拒绝" + description + "，请前往设置中开启", "取消", "去设置", which -> {
            if (which == 1) {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }
            listener.toAppSetting(which);
        });
    }
}
