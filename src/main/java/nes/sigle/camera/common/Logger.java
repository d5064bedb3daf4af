/*
 * Sends debug messages to Logcat only while the static enabled flag is true.
 */
package nes.sigle.camera.common;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    public static void d(String tag, String msg){
        if(enabled){
            Log.d(tag, msg);
        }
    }

}
