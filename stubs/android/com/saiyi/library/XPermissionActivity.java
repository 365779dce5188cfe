// Stand-in for the outside permission library: an Activity base class that asks for
// runtime permissions and reports the outcome to a PermissionHandler.
package com.saiyi.library;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class XPermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    private PermissionHandler handler;

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void requestPermission(String[] permissions, PermissionHandler handler) {
        this.handler = handler;
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_REQUEST);
                return;
            }
        }
        handler.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || handler == null) {
            return;
        }
        // An empty result means the request was cancelled: count it as denied.
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            handler.onGranted();
        } else if (neverAsk) {
            handler.onNeverAsk();
        } else {
            handler.onDenied();
        }
    }

    /** Tells the user to grant the permission in the app's system settings page. */
    public void permissionDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()))))
                .setNegativeButton("取消", null)
                .show();
    }

    public abstract static class PermissionHandler {

        public abstract void onGranted();

        public void onDenied() {
        }

        /** Called when the user chose "never ask again". */
        public boolean onNeverAsk() {
            return false;
        }
    }
}
