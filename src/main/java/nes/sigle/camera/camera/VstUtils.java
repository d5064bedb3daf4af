/*
 * Tells whether a device id begins with "vst", ignoring case; null or empty ids give false.
 */
package nes.sigle.camera.camera;

import android.text.TextUtils;

public class VstUtils {

    public static boolean isVst(String deviceId){
        if(TextUtils.isEmpty(deviceId)){
            return false;
        }
        return deviceId.toLowerCase().startsWith("vst");
    }

}
