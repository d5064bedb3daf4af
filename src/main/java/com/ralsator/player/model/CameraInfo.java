/*
 * Carries one LAN search hit in public mutable fields set once by the constructor.
 * BridgeService.onSearchResult posts it on EventBus with empty versions and deviceType 0.
 */
package com.ralsator.player.model;

/**
 * A camera found by the LAN search.
 */
public class CameraInfo {
    public String did;
    public String sysVer;
    public String appVer;
    public String deviceName;
    public int deviceType;
    public String ip;
    public String mac;

    public CameraInfo(String did, String sysVer, String appVer, String deviceName, int deviceType, String ip, String mac) {
        this.did = did;
        this.sysVer = sysVer;
        this.appVer = appVer;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.ip = ip;
        this.mac = mac;
    }
}
