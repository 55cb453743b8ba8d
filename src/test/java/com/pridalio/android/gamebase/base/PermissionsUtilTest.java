/*
 * Tests PermissionsUtil.requestPermissions, which starts GetPermissionsActivity from the calling
 * activity. The test creates that activity, answers it through onRequestPermissionsResult, and
 * destroys it, while an anonymous callback writes the outcome into one-element arrays.
 * checkPermissions is checked separately against the permissions the application actually holds.
 */
package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {
    private static final List<String> CAMERA = Collections.singletonList(Manifest.permission.CAMERA);

    /**
     * One-element arrays let the anonymous callback write back; a null entry means that branch
     * never ran.
     */
    private final Boolean[] succeeded = new Boolean[1];
    private final GamebaseException[] failure = new GamebaseException[1];

    /** Asks through PermissionsUtil and answers the request in GetPermissionsActivity. */
    private GetPermissionsActivity askAndAnswer(int grantResult) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsUtil.requestPermissions(game, CAMERA, new PermissionsUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onFailure(GamebaseException error) {
                succeeded[0] = false;
                failure[0] = error;
            }
        });
        // The request must start GetPermissionsActivity, which is then built from that same
        // intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<GetPermissionsActivity> controller =
                Robolectric.buildActivity(GetPermissionsActivity.class, started).create();
        GetPermissionsActivity activity = controller.get();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Code 10 and the permission array are passed by hand, with one grant result for the one
        // CAMERA permission.
        activity.onRequestPermissionsResult(10, CAMERA.toArray(new String[0]), new int[]{grantResult});
        controller.destroy();
        return activity;
    }

    @Test
    public void grantedRequestSucceedsAndIsSeenByCheckPermissions() {
        GetPermissionsActivity activity = askAndAnswer(PackageManager.PERMISSION_GRANTED);

        assertTrue(succeeded[0]);
        assertNull(failure[0]);
        assertTrue(activity.isFinishing());

        // Granting in the dialog doesn't grant the permission in Robolectric, so checkPermissions
        // stays false until the application grants it.
        assertFalse(PermissionsUtil.checkPermissions(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionsUtil.checkPermissions(activity, CAMERA));
    }

    @Test
    public void deniedRequestFailsWithPermissionError() {
        askAndAnswer(PackageManager.PERMISSION_DENIED);

        assertFalse(succeeded[0]);
        // A denial reaches onFailure with code 5.
        assertEquals(5, failure[0].getCode());
    }
}
