/*
 * Fans NativeCaller's callbacks out to listeners held in static lists, so every player sees every
 * camera's status and video and must filter by did itself. Listeners can register before the
 * service exists, but no callback arrives until onCreate has handed this service to NativeCaller.
 * Status goes to all status callbacks and then to the single user interface. User parameters and
 * set results go to that interface only. Search, Wi-Fi parameter, scan and Wi-Fi set results are
 * posted on EventBus.
 */
package com.ralsator.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsator.player.model.CameraInfo;
import com.ralsator.player.model.ConfigEntry;
import com.ralsator.player.model.DeviceEvent;
import com.ralsator.player.model.ScanEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * Receives NativeCaller's callbacks and hands each one on: status and stream data to every
 * registered player callback (each filters by camera id), user parameters and set results to the
 * user interface, search and Wi-Fi results as EventBus events.
 */
public class BridgeService extends Service implements NativeCaller.Callback {

    public interface StatusCallback {
        void onMessageNotify(String did, int type, int param);

        void onByteData(String did, byte[] data, int length);

        void onStringParams(String did, String nickName, String pwd, String netMask, String gateWay,
                String mac, String dns);

        void onCameraStatus(String did, int status);
    }

    public interface DataCallback {
        void onVideoData(String did, byte[] data, int type, int size, int width, int height);

        void onAudioData(byte[] data, int size);

        void onCameraParams(String did, int resolution, int frameRate, int onLine, int battery, int mode,
                int audioEnabled, int videoEnabled);

        void onBufferData(String did, byte[] data, int type, int size);
    }

    public interface UserInterface {
        void onUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void callBackSetSystemParamsResult(String did, int type, int result);

        void onDeviceNotify(String did, int type, int param);
    }

    /**
     * Copy-on-write lists let a dispatch iterate a snapshot, so a callback added during one is
     * first called on the next event. The set methods only add, so a callback registered twice
     * gets each event twice.
     */
    private static final List<StatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();
    private static final List<DataCallback> dataCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Only one interface at a time: a later set replaces the earlier one, and setting null stops
     * these calls.
     */
    private static volatile UserInterface userInterface;

    public static void setIpcamClientInterface(StatusCallback callback) {
        statusCallbacks.add(callback);
    }

    public static void setPlayInterface(DataCallback callback) {
        dataCallbacks.add(callback);
    }

    public static void setUserInterface(UserInterface ui) {
        userInterface = ui;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NativeCaller.setCallback(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatus(String did, int type, int param) {
        for (StatusCallback callback : statusCallbacks) callback.onMessageNotify(did, type, param);
        // Reading the volatile field once makes the null check and the call use the same object,
        // even if the field is replaced meanwhile.
        UserInterface ui = userInterface;
        if (ui != null) ui.onDeviceNotify(did, type, param);
    }

    @Override
    public void onVideo(String did, byte[] yuv, int type, int size, int width, int height) {
        for (DataCallback callback : dataCallbacks) callback.onVideoData(did, yuv, type, size, width, height);
    }

    @Override
    public void onAudio(byte[] pcm, int length) {
        // Audio carries no camera id, so every data callback receives every chunk.
        for (DataCallback callback : dataCallbacks) callback.onAudioData(pcm, length);
    }

    @Override
    public void onSearchResult(String did, String name, String mac, String ip) {
        // A search result fills only id, name, ip and mac; both versions are empty strings and the
        // type is 0.
        EventBus.getDefault().post(new CameraInfo(did, "", "", name, 0, ip, mac));
    }

    @Override
    public void onUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        UserInterface ui = userInterface;
        if (ui != null) ui.onUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
    }

    @Override
    public void onWifiParams(String did, String ssid, int channel, int authType, String key1, String wpaPsk) {
        EventBus.getDefault().post(new DeviceEvent(did, ssid, channel, authType, key1, wpaPsk));
    }

    @Override
    public void onWifiScan(String did, String ssid, int channel, int security, int dbm0, int mode) {
        EventBus.getDefault().post(new ScanEvent(ssid, channel, security, dbm0, mode));
    }

    @Override
    public void onSetResult(String did, int type, int result) {
        UserInterface ui = userInterface;
        if (ui != null) ui.callBackSetSystemParamsResult(did, type, result);
    }

    @Override
    public void onWifiSetResult(String did, int result) {
        EventBus.getDefault().post(new ConfigEntry(did, 0, result));
    }
}
