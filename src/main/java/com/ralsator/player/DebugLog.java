/*
 * Writes a message to Android's debug log under the given tag.
 */
package com.ralsator.player;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
