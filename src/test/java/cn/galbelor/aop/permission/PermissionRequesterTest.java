/*
 * Drives PermissionRequester on a Robolectric FragmentActivity and appends each callback answer to
 * one StringBuilder, so a single string shows the order of replies. The first request is answered
 * by hand with a denial through onRequestPermissionsResult. The second comes after the camera
 * permission has been granted on the application shadow, and it must answer granted without
 * sending a new system request.
 */
package cn.galbelor.aop.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * Answers are appended, not replaced, so the final "denied;granted;" also shows that the first
     * request answered exactly once.
     */
    private final StringBuilder answers = new StringBuilder();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            answers.append("granted;");
        }

        @Override
        public void permissionDenied() {
            answers.append("denied;");
        }
    };

    private static PermissionItem item() {
        return new PermissionItem(Manifest.permission.CAMERA)
                .deniedMessage("needed")
                .needGotoSetting(true)
                .runIgnorePermission(true)
                .settingText("settings");
    }

    @Test
    public void requestReportsGrantedAndDenied() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        PermissionRequester.with(activity).request(item(), callback);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The host shows no dialog, so the captured request code and permissions are passed back
        // with a denial, and the reply matches the request that was made.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied;", answers.toString());

        // a permission already held is not asked for again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequester.with(activity).request(item(), callback);
        // The shadow keeps only the last request, so the same object here shows that no second
        // permission request went out.
        assertSame(asked, shadow.getLastRequestedPermission());
        assertEquals("denied;granted;", answers.toString());
    }
}
