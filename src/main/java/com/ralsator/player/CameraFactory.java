/*
 * Sets up the native P2P layer and builds cameras. initialize calls PPPPInitialOther with a fixed
 * string, then Init, then starts BridgeService; the factory methods only construct camera objects
 * and connect nothing.
 */
package com.ralsator.player;

import android.content.Context;
import android.content.Intent;

import vstc2.nativecaller.NativeCaller;

public class CameraFactory {

    public static void initialize(Context context) {
        // PPPP 网络初始化
        NativeCaller.PPPPInitialOther(
                "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
        // P2P 类库底层初始化
        NativeCaller.Init();
        // 启动 BridgeService 服务
        context.startService(new Intent(context, BridgeService.class));
    }

    /**
     * @param did 设备 id
     * @param token 可选参数
     */
    public static CameraApi createCamera(String did, int model, String password, String... token) {
        return new PlayerImpl(did,model,password,token);
    }

    /**
     * A channel of -1 makes the live stream use its default parameter 3.
     */
    public static CameraApi createDefaultCamera(String did, int channel, String... token) {
        return new VstcCamera(did,channel,token);
    }
}
