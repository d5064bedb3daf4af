/*
 * Callback that receives a camera id with its new status code.
 */
package com.ralsator.player;

public interface StatusListener {
    void onStatusChanged(String uid, int status);
}
