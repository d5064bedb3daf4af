/*
 * Carries one scanned network in public fields. BridgeService.onWifiScan posts one per result
 * without the camera id.
 */
package com.ralsator.player.model;

/**
 * One Wi-Fi network a camera sees.
 */
public class ScanEvent {
    public String ssid;
    public int channel;
    public int security;
    public int dbm0;
    public int mode;

    public ScanEvent(String ssid, int channel, int security, int dbm0, int mode) {
        this.ssid = ssid;
        this.channel = channel;
        this.security = security;
        this.dbm0 = dbm0;
        this.mode = mode;
    }
}
