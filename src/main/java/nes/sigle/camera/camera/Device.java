/*
 * Persists a stored camera through LitePal, with its id, name, login and Wi-Fi details. camera_id
 * names the files CameraImagePath builds and is the key that DeviceRepository lookups use.
 * resolution starts at -1 and changes once a resolution is chosen, as FullScreenTest shows by
 * reading 2 back.
 */
package nes.sigle.camera.camera;

import org.litepal.crud.LitePalSupport;

/**
 * A stored camera. A resolution of -1 means none was chosen.
 */
public class Device extends LitePalSupport {
    private String camera_id;
    private String name;
    private String pwd;
    /**
     * userName and wifiPwd each lack one accessor here: userName can only be read and wifiPwd only
     * written.
     */
    private String userName;
    private String macAdd;
    private String wifiName;
    private String wifiPwd;
    private int resolution = -1;

    public String getCamera_id() {
        return camera_id;
    }

    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserName() {
        return userName;
    }

    public String getMacAdd() {
        return macAdd;
    }

    public void setMacAdd(String macAdd) {
        this.macAdd = macAdd;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
