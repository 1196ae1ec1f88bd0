/*
 * Checks that AppPackageInfo.hasPermission reports a permission only once the application holds
 * it: INTERNET is granted through Robolectric's shadow, CAMERA is not.
 */
package com.dralatec.traceback.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPackageInfoTest {
    @Test
    public void hasPermissionOnlyForGrantedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET is granted, so CAMERA serves as the denied case.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        assertTrue(AppPackageInfo.hasPermission(app, Manifest.permission.INTERNET));
        assertFalse(AppPackageInfo.hasPermission(app, Manifest.permission.CAMERA));
    }
}
