// Stand-in for AndroidUtilCode's PermissionUtils: asks for runtime permissions through a transparent activity.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    // The request the PermissionActivity is asking for.
    static PermissionUtils pending;

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    // Permissions or permission group names; the storage group stands for its two permissions.
    public static PermissionUtils permission(String... permissions) {
        PermissionUtils utils = new PermissionUtils();
        for (String permission : permissions) {
            // Only the storage group is expanded into its two permissions here; any other group
            // name is kept as one plain entry, whereas AndroidUtilCode expands each of its
            // permission groups.
            if ("android.permission-group.STORAGE".equals(permission)) {
                utils.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                utils.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Names are added without checking them against the app's manifest, whereas
                // AndroidUtilCode keeps only permissions the manifest declares.
                utils.permissions.add(permission);
            }
        }
        return utils;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.app, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = this;
                Utils.app.startActivity(new Intent(Utils.app, PermissionActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        callback.onGranted();
    }

    public interface SimpleCallback {
        // All granted.
        void onGranted();

        // Some denied.
        void onDenied();
    }

    public static class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActivityCompat.requestPermissions(this, pending.permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils request = pending;
            pending = null;
            // No results means the request was interrupted: counted as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied();
            }
            finish();
        }
    }
}
