/*
 * Shows the outcome of Wi-Fi setup for one camera, whose id comes from the intentDid extra. It
 * registers with EventBus on creation and receives ConfigEntry events on the main thread. For
 * events about this camera, it toasts success or failure.
 */
package nes.sigle.camera.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.ralsator.player.model.ConfigEntry;

import nes.sigle.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配置Wi-Fi
 */
public class WiFiConfigActivity extends BaseActivity {

    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_config);
        // With no extra, deviceId is null; String.equals(null) returns false, so no event then
        // produces a toast.
        deviceId = getIntent().getStringExtra("intentDid");

        EventBus.getDefault().register(this);
    }


    /**
     * Reacts only to events whose did equals deviceId: result 1 shows success and 0 shows
     * failure. Other results and ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConfigEntry event) {
        if (event.did.equals(deviceId) && event.result == 1) {
            Toast.makeText(this,R.string.set_wifi_success,Toast.LENGTH_SHORT).show();
        } else if (event.did.equals(deviceId) && event.result == 0){
            Toast.makeText(this,R.string.set_wifi_failure,Toast.LENGTH_SHORT).show();
        }
    }

}
