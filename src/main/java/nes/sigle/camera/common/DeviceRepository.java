/*
 * Looks up the first stored Device whose camera_id column equals the given id, or null if none
 * matches.
 */
package nes.sigle.camera.common;

import nes.sigle.camera.camera.Device;

import org.litepal.LitePal;

public class DeviceRepository {

    public static Device findDeviceByCameraId(String cameraId){
        return LitePal.where("camera_id = ?", cameraId).findFirst(Device.class);
    }

}
