/*
 * Asks the user for runtime permissions through GetPermissionsActivity and reports the outcome to
 * one stored callback. requestPermissions checks the list, saves the callback in a static field
 * under a shared lock, then starts the activity with the permissions as a string-list extra; the
 * activity later calls onRequestPermissionResult, which runs and clears that callback. Only one
 * callback is held, so a second request before the first result replaces the earlier callback.
 * checkPermissions is a separate, immediate check that starts nothing.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    public static final String PERMISSIONS_EXTRA = "permissions";

    /**
     * Use to request permissions.
     *
     * @param context  The context for this operation.
     * @param permissions The permissions for request.
     * @param callback The callback function for this operation.
     */
    public static void requestPermissions(Context context, List<String> permissions,
                                          PermissionCallback callback) {
        Logger.d("PermissionsUtil", "requestPermission permissions : "
                + permissions);

        // A null or empty list fails at once through the callback, if one is given, without
        // starting the activity or replacing a pending callback.
        if (permissions == null || permissions.size() == 0) {
            Logger.w("PermissionsUtil",
                    "Please put permissions in array.");
            if (callback != null) {
                callback.onFailure(GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.base.PermissionsUtil", 3,
                        "Please put permissions in array."));
            }
            return;
        }
        
        // Saved before the activity starts so the result, whenever it arrives, finds it.
        synchronized (lock) {
            PermissionsUtil.callback = callback;
        }

        // putStringArrayListExtra takes an ArrayList, so the elements are copied into one whatever
        // List type the caller passed.
        ArrayList<String> permissionList = new ArrayList<String>(permissions);

        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putStringArrayListExtra(PERMISSIONS_EXTRA, permissionList);
        context.startActivity(intent);

        return;
    }

    private static PermissionCallback callback;
    
    private static final Object lock = new Object();
    
    /**
     * The callback which will receive the result of the permission request
     * invoked by the {@link #requestPermissions(Context, List, PermissionCallback) requestPermissions} method.
     */
    public interface PermissionCallback {
        void onSuccess();

        void onFailure(GamebaseException error);
    }

    public enum PermissionResult {
        SUCCESS, FAIL, DESTROY
    }

    /**
     * Delivers the result of requesting permissions from the user.
     * <p/>
     * Do not call outside SDK.
     * <p/>
     * check {@link com.pridalio.android.gamebase.base.activity.GetPermissionsActivity GetPermissionsActivity}
     * @param result
     *            PermissionResult
     */
    public static void onRequestPermissionResult(PermissionResult result) {
        Logger.d("PermissionsUtil", "onRequestPermission(" + result.toString() + ")");
        
        // Running and clearing the callback under the lock means each stored callback fires at
        // most once; a result that arrives with nothing stored is dropped.
        synchronized (lock) {
            if (callback == null) {
                return;
            }

            if (result == PermissionResult.SUCCESS) {
                callback.onSuccess();
            } else {
                // FAIL and DESTROY both end here with the same error.
                callback.onFailure(GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil", 5));
            }

            callback = null;
        }
    }

    public static boolean checkPermissions(Context ctx, List<String> permissions) {
        Logger.d("PermissionsUtil", "checkPermissions ");

        if (permissions.size() == 0) {
            Logger.w("PermissionsUtil", "permissions are empty");
            return false;
        }
        
        // Below Android 6.0 (API 23) there is no runtime check, so any non-empty list reports
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String s : permissions) {
                // Stops at the first denied permission; later ones are not checked or logged.
                if (ContextCompat.checkSelfPermission(ctx, s) != PackageManager.PERMISSION_GRANTED) {
                    Logger.w("PermissionsUtil", "requestPermissions : " + s);
                    return false;
                }
            }
        } else {
            Logger.d("PermissionsUtil", "Can't check permissions under OS 6.0.");
        }
        
        return true;
    }
}
