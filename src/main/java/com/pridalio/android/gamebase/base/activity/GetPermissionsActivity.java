/*
 * Runs a runtime permission request for a list of permission names and reports one outcome to
 * PermissionsUtil. onCreate reads the names from the "permissions" string-list extra and requests
 * them with code 10; before Android 6.0 (API 23) it reports SUCCESS without asking.
 * onRequestPermissionsResult turns the grant codes into SUCCESS or FAIL. Every outcome goes
 * through finishWithResult, which sets a flag so that onDestroy reports DESTROY only when the
 * Activity closes with nothing sent.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.List;

/**
 * Requests runtime permissions and passes the result to PermissionsUtil.
 **/
public class GetPermissionsActivity extends Activity {
    private boolean permissionsResultSent = false;

    /**
     * Ends the Activity with the PermissionResult.
     *
     * @param result the permission result
     */
    private void finishWithResult(PermissionsUtil.PermissionResult result) {
        Logger.d("GetPermissionsActivity", "requestFinish(" + result.toString() + ")");

        PermissionsUtil.onRequestPermissionResult(result);
        // Set before finish() so that the onDestroy that follows does not send a second, DESTROY
        // result for the same request.
        permissionsResultSent = true;

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("GetPermissionsActivity", "GetPermissionsActivity.onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_permissions);

        // Runtime permission requests exist only from API 23 (M). Older versions grant permissions
        // at install time, so the else branch reports SUCCESS.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                Intent intent = getIntent();
                List<String> permissions = intent.getStringArrayListExtra("permissions");

                String[] arrayPermissions = permissions.toArray(new String[]{});

                // Request code 10 must match the check in onRequestPermissionsResult, or the
                // answer is ignored and the Activity stays open.
                requestPermissions(arrayPermissions, 10);
            } catch (Exception ex) {
                Logger.w("GetPermissionsActivity", "Exception : " + ex.getMessage());

                finishWithResult(PermissionsUtil.PermissionResult.FAIL);
            }
        } else {
            Logger.d("GetPermissionsActivity", "Can't request runtime permissions under OS 6.0.");

            finishWithResult(PermissionsUtil.PermissionResult.SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This covers the Activity being closed before any result, for example by the user or the
        // system, so the waiting caller still gets DESTROY.
        if (!permissionsResultSent) {
            PermissionsUtil.onRequestPermissionResult(PermissionsUtil.PermissionResult.DESTROY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Builds a debug line. For example, code 10, permissions [A, B] and grants [0, -1] give
        // "onRequestPermissionsResult(10, (A, B), (0, -1))".
        StringBuilder logBuilder = new StringBuilder();

        logBuilder.append("onRequestPermissionsResult(");
        logBuilder.append(requestCode);

        if (permissions != null && permissions.length > 0) {
            logBuilder.append(", (");

            boolean isFirst = true;

            for (String permission : permissions) {
                if (isFirst == false) {
                    logBuilder.append(", ");
                }

                logBuilder.append(permission);

                isFirst = false;
            }

            logBuilder.append(")");
        }

        if (grantResults != null && grantResults.length > 0) {
            logBuilder.append(", (");

            boolean isFirst = true;

            for (int grantResult : grantResults) {
                if (isFirst == false) {
                    logBuilder.append(", ");
                }

                logBuilder.append(grantResult);

                isFirst = false;
            }

            logBuilder.append(")");
        }

        logBuilder.append(")");
        Logger.d("GetPermissionsActivity", logBuilder.toString());

        if (requestCode == 10) {
            // The first denied entry ends the request with FAIL. An empty grantResults array means
            // the request was cancelled, so it also ends with FAIL.
            if (grantResults.length == 0) {
                finishWithResult(PermissionsUtil.PermissionResult.FAIL);

                return;
            }

            for (int permissionNum : grantResults) {
                if (permissionNum == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                Logger.d("GetPermissionsActivity", "permissionNum : " + permissionNum);

                finishWithResult(PermissionsUtil.PermissionResult.FAIL);

                return;
            }

            // Reached only when every grant code equals PERMISSION_GRANTED.
            finishWithResult(PermissionsUtil.PermissionResult.SUCCESS);
        }
    }
}
