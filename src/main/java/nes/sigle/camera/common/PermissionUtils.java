/*
 * Checks a runtime permission against the application instance, so callers need no Activity; it
 * returns true only for PERMISSION_GRANTED.
 */
package nes.sigle.camera.common;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import nes.sigle.camera.SeiCameraApp;

public class PermissionUtils {

    public static boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(SeiCameraApp.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

}
