/*
 * Holds one camera's Wi-Fi settings as plain fields with getters and setters. Nothing is checked
 * or derived here, so each field holds exactly what was last set; unset strings stay null and
 * unset ints stay 0.
 */
package com.ralsator.player;

/**
 * The Wi-Fi settings sent to a camera with NativeCaller.PPPPWifiSetting.
 */
public class WifiBean {
    private String did;
    /**
     * Any int is accepted for these numeric settings; no range is enforced in this class.
     */
    private int enable;
    private String ssid;
    private int channel;
    private int mode;
    private int authType;
    private int encrypt;
    private int keyFormat;
    private int defaultKey;
    private String key1;
    private String key2;
    private String key3;
    private String key4;
    private int key1Bits;
    private int key2Bits;
    private int key3Bits;
    private int key4Bits;
    private String wpaPsk;
    private int dbm0;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getKeyFormat() {
        return keyFormat;
    }

    public void setKeyFormat(int keyFormat) {
        this.keyFormat = keyFormat;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public void setDefaultKey(int defaultKey) {
        this.defaultKey = defaultKey;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey4() {
        return key4;
    }

    public void setKey4(String key4) {
        this.key4 = key4;
    }

    public int getKey1Bits() {
        return key1Bits;
    }

    public void setKey1Bits(int key1Bits) {
        this.key1Bits = key1Bits;
    }

    public int getKey2Bits() {
        return key2Bits;
    }

    public void setKey2Bits(int key2Bits) {
        this.key2Bits = key2Bits;
    }

    public int getKey3Bits() {
        return key3Bits;
    }

    public void setKey3Bits(int key3Bits) {
        this.key3Bits = key3Bits;
    }

    public int getKey4Bits() {
        return key4Bits;
    }

    public void setKey4Bits(int key4Bits) {
        this.key4Bits = key4Bits;
    }

    public String getWpaPsk() {
        return wpaPsk;
    }

    public void setWpaPsk(String wpaPsk) {
        this.wpaPsk = wpaPsk;
    }

    public void setDbm0(int dbm0) {
        this.dbm0 = dbm0;
    }
}
