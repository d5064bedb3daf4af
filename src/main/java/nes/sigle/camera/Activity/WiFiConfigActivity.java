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
        deviceId = getIntent().getStringExtra("intentDid");

        EventBus.getDefault().register(this);
    }


    /**
     * Reacts only to events whose label equals deviceId: flags 1 shows success and 0 shows
     * failure. Other flags and labels are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConfigEntry event) {
        if (event.label.equals(deviceId) && event.flags == 1) {
            Toast.makeText(this,R.string.set_wifi_success,Toast.LENGTH_SHORT).show();
        } else if (event.label.equals(deviceId) && event.flags == 0){
            Toast.makeText(this,R.string.set_wifi_failure,Toast.LENGTH_SHORT).show();
        }
    }

}
