/*
 * Carries a camera's current Wi-Fi settings in public fields. BridgeService.onWifiParams posts one
 * per callback, passing key1 and wpaPsk on unchanged.
 */
package com.ralsator.player.model;

/**
 * A camera's current Wi-Fi parameters.
 */
public class DeviceEvent {
    public String did;
    public String ssid;
    public int channel;
    public int authType;
    public String key1;
    public String wpaPsk;

    public DeviceEvent(String did, String ssid, int channel, int authType, String key1, String wpaPsk) {
        this.did = did;
        this.ssid = ssid;
        this.channel = channel;
        this.authType = authType;
        this.key1 = key1;
        this.wpaPsk = wpaPsk;
    }
}
