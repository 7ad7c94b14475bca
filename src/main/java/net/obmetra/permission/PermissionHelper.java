/*
 * Runs the runtime-permission flow for a single permission: requestPermission either reports a
 * grant at once or asks the system, and the hosting Activity must forward its
 * onRequestPermissionsResult here so the request code can be matched.
 */
package net.obmetra.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public abstract class PermissionHelper {

    private int reqCode;

    protected abstract void onPermissionGranted(String[] permissions);

    protected abstract void onPermissionDenied(String[] permissions);

    public void requestPermission(Activity activity, String permission, int reqCode) {
        // Only the latest code is kept, so a second request overwrites the first.
        this.reqCode = reqCode;
        String[] permissions = new String[]{permission};
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, reqCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == reqCode) {
            // An empty result array, as when the request is interrupted, counts as a denial, and
            // only the first result is checked because one permission is asked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions);
            } else {
                onPermissionDenied(permissions);
            }
        }
    }

}
