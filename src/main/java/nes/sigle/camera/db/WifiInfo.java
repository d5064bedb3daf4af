/*
 * Persists one Wi-Fi name with its last password through LitePal. Nothing here keeps names unique,
 * so duplicate rows are possible.
 */
package nes.sigle.camera.db;

import org.litepal.crud.LitePalSupport;

/**
 * A Wi-Fi network and the password last given for it.
 */
public class WifiInfo extends LitePalSupport {
    private String wifiName;
    private String wifiPwd;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }
}
