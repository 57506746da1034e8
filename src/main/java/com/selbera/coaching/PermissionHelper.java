/*
 * Checks Android runtime permissions for an activity, requests any that are missing, and routes
 * the write-storage result to a callback. requestPermission returns 1 when the permission is
 * already held and 0 after it has issued a request. handlePermissionResult passes request code 2
 * results to PermissionCallback.
 */
package com.selbera.coaching;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {


    /**
     * For write storage, a missing grant first leads either to a toast, when a rationale should be
     * shown, or to a request with code 2. For any permission it then checks again and, if still
     * not granted, requests with code 1 and returns 0. A missing write-storage grant can therefore
     * raise both requests in one call.
     */
    public static int requestPermission(Activity activity, String permission) {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionCheck = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(activity,
                                "This permission is required to download the file.",
                                Toast.LENGTH_LONG).show();
                    } else {

                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    }
                }
                break;
        }
        permissionCheck = ContextCompat.checkSelfPermission(activity,
                permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    1);
            return 0;
        }
        return 1;

    }

    public static void handlePermissionResult(Activity activity, int requestCode, String permissions[],
                                              int[] grantResults, PermissionCallback permissionCallback){
        // Only request code 2 is acted on, and code 1 results are ignored. An empty grantResults
        // array, as for an interrupted request, counts as denied.
        switch (requestCode) {
            // region write permission
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.onPermissionGranted();
                } else {
                    permissionCallback.onPermissionDenied();
                }
                break;
            // endregion write permission

        }
    }

    public interface PermissionCallback{
        public void onPermissionGranted();
        public void onPermissionDenied();
    }
}
