/*
 * Checks how the launcher reacts when its fine-location request is refused. refuse denies the
 * permission, sets whether a rationale should show, launches and feeds the denial back. With a
 * rationale a toast appears; without one a dialog leads to the app's system settings page.
 */
package com.branevo.wisdom.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionTest extends AppTest {

    /** Starts the launcher without the permission and refuses its request. */
    private static LoginActivity refuse(boolean rationale) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, rationale);
        LoginActivity login = launch();
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Robolectric only records the request, so the denial is delivered by hand with the
        // recorded request code; with rationale false, XPermissionActivity counts it as
        // never-ask-again.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_DENIED});
        return login;
    }

    @Test
    public void aRefusalShowsItsToast() throws Exception {
        refuse(true);
        waitForToast("拒绝授权，软件将无法正常使用");
    }

    @Test
    public void neverAskAgainOffersTheAppSettings() throws Exception {
        LoginActivity login = refuse(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so the next line can still take it once it has arrived.
        waitFor(() -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(shadowOf(login).peekNextStartedActivity().getAction()));
        Intent settings = shadowOf(login).getNextStartedActivity();
        // The URI is package: plus getPackageName(), as permissionDialog builds it.
        assertEquals("package:com.branevo.wisdom", settings.getDataString());
    }
}
