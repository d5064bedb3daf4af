/*
 * Application class that sets up the database base class, the camera API and Stetho at start-up,
 * and exposes a static singleton that holds the active player and shared camera ids.
 */
package nes.sigle.camera;

import com.facebook.stetho.Stetho;
import com.ralsator.player.CameraApi;
import com.ralsator.player.CameraFactory;

import org.litepal.LitePalApplication;

/**
 * 自定义App类
 * 便于调用init函数初始化相机控制器
 */

public class SeiCameraApp extends LitePalApplication {
    /**
     * Null until onCreate runs; getInstance returns this reference.
     */
    private static SeiCameraApp instance;

    /**
     * Player handed from the list to full screen playback via setPlayer and getPlayer.
     */
    private CameraApi player;

    /**
     * Set to the id of the camera most recently added from the main screen.
     */
    public static String currentCameraId = "";
    public static String lastCameraId = "";

    public CameraApi getPlayer() {
        return player;
    }

    public void setPlayer(CameraApi player) {
        this.player = player;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other initialisation so getInstance already works during the rest of
        // start-up.
        instance = this;
        // Initialize the Sei camera API.
        CameraFactory.initialize(this);
        // Initialize the Stetho.
        Stetho.initializeWithDefaults(this);
    }

    public static SeiCameraApp getInstance() {
        return instance;
    }
}
