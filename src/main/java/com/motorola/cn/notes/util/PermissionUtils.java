/*
 * Checks and requests runtime permissions for an activity, and opens the account chooser. Each
 * boolean request method returns true only when it actually asked the system; the answer then
 * arrives later in the activity's permission callback under the request code used. It returns
 * false when the permission is already held. The boolean request methods check through
 * hasPermission, which treats every permission as granted when NotesUtils.isMarshmallowOrLater()
 * is false.
 */
package com.motorola.cn.notes.util;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.sync.SyncManager;

public class PermissionUtils {
    /**
     * The two storage permissions that requestStoragePermissionIfNeeded asks for together.
     */
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasStorageAndCameraPermissions(Activity activity) {
        // Both write storage and camera are needed; missing either makes this false.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        return hasAllPermissions(activity, permissions);
    }

    public static boolean requestCallPhonePermission(Activity activity) {
        final String[] permissions = new String[] {
                Manifest.permission.CALL_PHONE
        };
        final String permission = permissions[0];
        if (!hasPermission(activity, permission)) {
            Logger.debug("PermissionUtils", "request call phone permission");
            // Request code 8 identifies this result in the activity's callback.
            requestPermission(activity, permission, 8);
            return true;
        }
        return false;
    }

    /**
     * Works like requestWriteStorage, but lets the caller pick the request code so its callback
     * can tell this request apart.
     */
    public static boolean requestWriteStorageWithCode(Activity activity, int request) {
        final boolean readWritePermissionsRequested;
        String[] permissions;
        final String permission;
        permissions = new String[] { Manifest.permission.
                WRITE_EXTERNAL_STORAGE};
        permission = permissions[0];
        readWritePermissionsRequested = !hasPermission(activity, permission);

        if (readWritePermissionsRequested) {
            requestPermission(activity,permission,request);
            return true;
        }
        return false;
    }

    public static boolean requestReadContactsPermission(Activity activity) {
        if (!hasPermission(activity,Manifest.permission.READ_CONTACTS)) {
            // Codes 1, 2, 3 and 5 in the methods here tag the contacts, read-storage,
            // write-storage and phone-state results.
            requestPermission(activity, Manifest.permission.READ_CONTACTS,1);
            return true;
        }
        return false;
    }

    public static boolean requestReadStoragePermission(Activity activity) {
        final String permission;
        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!hasPermission(activity, permission)) {
            requestPermission(activity, permission,2);
            return true;
        }
        return false;
    }

    public static boolean requestWriteStorage(Activity activity) {
        final String permission;
        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (!hasPermission(activity, permission)) {
            // Code 3 is shared with requestStoragePermissionIfNeeded, so the callback cannot
            // separate these two requests by code.
            requestPermission(activity, permission,3);
            return true;
        }
        return false;
    }

    public static void requestStoragePermissionIfNeeded(Activity activity) {
        // Only write access is checked; when it is missing, both entries of STORAGE_PERMISSIONS
        // are requested at once under code 3, and nothing is reported back to the caller.
        int perm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS,
                    3);
        }
    }

    private static void requestPermission(Activity activity, String permission, int request) {
        // The call returns at once; the user's answer is delivered asynchronously to the
        // activity's permission callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, request);
    }

    public static boolean requestReadPhoneStatePermission(Activity activity) {
        final String permission;
        permission = Manifest.permission.READ_PHONE_STATE;
        if (!hasPermission(activity, permission)) {
            // Code 5 is also used by checkPermissions, so both requests land in the same callback
            // branch.
            requestPermission(activity, permission,5);
            return true;
        }
        return false;
    }

    /**
     * Asks for READ_PHONE_STATE under request code 5 even when it is held, so the caller's
     * permission result always arrives and continues the start after the agreement.
     */
    public static void checkPermissions(Activity activity) {
        requestPermission(activity, Manifest.permission.READ_PHONE_STATE, 5);
    }

    /**
     * Opens the account chooser when no account is bound yet.
     * @return true if the chooser was started
     */
    public static boolean chooseAccount(Activity activity, int requestCode) {
        // If the sync SDK reports the user as logged in, no chooser is needed.
        if (SyncManager.getInstance().getSyncSdk().isLogined(activity)) {
            return false;
        }

        // Below Android O no chooser is shown, and false is returned even without an account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] accountType = new String[]{"com.lenovo.lsf.account"};
            // The chooser is limited to the single listed account type; the picked account comes
            // back in onActivityResult under requestCode.
            Intent intent = AccountManager.newChooseAccountIntent(null, null, accountType,
                    null, "com.syteza.notes", null, null);
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 请求相机和存储权限
     * @return 如果申请了权限，返回true， 否则返回false
     */
    public static boolean requestStorageAndCameraPermissions(Activity activity, int request) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The request is sent only when at least one of the two is missing, and then both are
        // asked for together, including one already granted.
        boolean has = hasStorageAndCameraPermissions(activity);
        if (!has) {
            ActivityCompat.requestPermissions(activity, permissions, request);
            return true;
        }
        return false;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // When NotesUtils.isMarshmallowOrLater() is false, every permission counts as held and the
        // system is never queried.
        if (!NotesUtils.isMarshmallowOrLater()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        // Stops at the first missing permission; an empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                return false;
            }
        }

        return true;
    }
}
