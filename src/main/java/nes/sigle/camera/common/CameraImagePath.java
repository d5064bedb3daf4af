/*
 * Builds file paths under SeiCamera/<folder> on external storage and creates that folder on every
 * call, before the path is returned.
 */
package nes.sigle.camera.common;

import android.os.Environment;

import java.io.File;

import nes.sigle.camera.camera.Device;

/**
 * Where a camera's pictures and recordings go, on the external storage the app asks to write.
 */
public class CameraImagePath {

    /** The camera's thumbnail: one file per camera id. */
    public static String getImagePath(String cameraId) {
        // Each camera keeps one thumbnail path, so a new thumbnail overwrites the last.
        return file("thumbnail", cameraId + ".jpg");
    }

    /** A new screenshot file. */
    public static String getPreview(Device device) {
        // The milliseconds in the name keep two shots taken in the same second apart.
        return file("screenshot", device.getCamera_id() + "_"
                + DateFormatter.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS") + ".jpg");
    }

    /** The camera's recording file. */
    public static String getRecording(Device device) {
        // One path per camera, so a new recording goes to the same file as the last one.
        return file("record", device.getCamera_id() + ".rec");
    }

    private static String file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "SeiCamera/" + folder);
        dir.mkdirs();
        return new File(dir, name).getPath();
    }
}
