/*
 * Tests setting a camera up over the local network: from the app's start the add screen searches
 * the LAN, the found camera is stored with the name default, and a wireless network and key are
 * chosen and sent. Results come back as toasts and, on success, the main screen lists the camera.
 * Two further tests open the voice-mode and the WiFiConfigActivity screens directly. The camera is
 * configured again before every test and reset after it.
 */
package nes.sigle.camera.Activity;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsator.player.model.ConfigEntry;

import nes.sigle.camera.R;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.DeviceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartConfigActivityTest {

    private static final String DOOR = "VSTA000003CCCCC";
    /**
     * Set by searchAndChooseWifi so that each test can wait on the configuration screen and pass
     * results back to the add screen.
     */
    private Activity add;
    private Activity config;

    @After
    public void stopCameras() {
        reset();
    }

    @Before
    public void setUp() throws Exception {
        // Configures the camera with its password, MAC and two known networks: HomeNet with key
        // homekey123, and Guest with an empty key.
        cameras("cameras=" + DOOR, DOOR + ".password=888888", DOOR + ".mac=00:11:22:33:44:55",
                DOOR + ".wifi=HomeNet:homekey123,Guest:");
    }

    /** From the app's start to the wireless set-up screen, the given network and key chosen. */
    private void searchAndChooseWifi(String ssid, String key) {
        Activity main = start();
        click(main, R.id.iv_big_add_camera);
        add = next(main);
        click(add, R.id.startActivity_btn_search_in_lan);
        config = next(add);
        // The first send starts the search; the found dialog appears only after looper time has
        // passed.
        click(config, R.id.start_config_btn_send);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog found = ShadowDialog.getLatestDialog();
        assertEquals(DOOR, ((TextView) found.findViewById(R.id.findCamera_tv)).getText().toString());
        // Confirming the found camera stores it with the name default and the MAC the search
        // reported.
        found.findViewById(R.id.findCamera_btn).performClick();
        Device stored = DeviceRepository.findDeviceByCameraId(DOOR);
        assertEquals("default", stored.getName());
        assertEquals("00:11:22:33:44:55", stored.getMacAdd());

        Button button = config.findViewById(R.id.start_config_btn_send);
        // After the camera is found, the button label changes, and the next click opens the
        // wireless dialog.
        assertEquals(config.getString(R.string.hasVoicePrompt), button.getText().toString());
        click(config, R.id.start_config_btn_send);
        Dialog wifi = ShadowDialog.getLatestDialog();
        ((EditText) wifi.findViewById(R.id.dialog_wifi_choose_name)).setText(ssid);
        wifi.findViewById(R.id.start_config_btn_send).performClick();
        // The helper always sends once with no key, which must be refused with this toast before
        // the key is typed.
        assertEquals(config.getString(R.string.wifi_null_tips), toast());
        ((EditText) wifi.findViewById(R.id.dialog_wifi_choose_password)).setText(key);
        wifi.findViewById(R.id.start_config_btn_send).performClick();
        idle();
        // The network and key are saved before the camera answers, so this also holds for the
        // wrong key.
        assertEquals(key, org.litepal.LitePal.where("wifiName = ?", ssid).find(nes.sigle.camera.db.WifiInfo.class).get(0).getWifiPwd());
        assertEquals(config.getString(R.string.send), button.getText().toString());
        // The label has returned to send, and this click sends the chosen network to the camera.
        click(config, R.id.start_config_btn_send);
    }

    @Test
    public void foundCameraJoinsTheWifiAndIsListed() {
        searchAndChooseWifi("HomeNet", "homekey123");
        waitUntil(() -> config.isFinishing());
        assertEquals(config.getString(R.string.settingWifiSucc), toast());
        // The result goes back to the add screen, which then starts the main screen listing the
        // new device.
        back(config, add);
        Activity main = next(add);
        assertEquals("default", item(main, 0).nameText.getText().toString());
    }

    @Test
    public void wrongKeyFails() {
        searchAndChooseWifi("HomeNet", "wrongkey");
        waitUntil(() -> config.isFinishing());
        // With the key the camera does not know, the screen still finishes but toasts failure.
        assertEquals(config.getString(R.string.set_wifi_failure), toast());
    }

    @Test
    public void voiceModeSendsOnceTheWifiIsChosen() {
        start();
        // The extra whatActivity set to 1 opens the screen in voice mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartConfigActivity.class).putExtra("whatActivity", 1);
        StartConfigActivity voice = Robolectric.buildActivity(StartConfigActivity.class, intent).setup().get();
        click(voice, R.id.start_config_btn_send);
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertTrue(wifi.isShowing());
        // After this state change, the next send must close the wireless dialog and show the
        // search image.
        voice.onStateChanged(3);
        click(voice, R.id.start_config_btn_send);
        assertFalse(wifi.isShowing());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_search_in_lan).getVisibility());
    }

    @Test
    public void wifiScreenShowsItsCamerasResult() {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiConfigActivity.class).putExtra("intentDid", DOOR);
        Robolectric.buildActivity(WiFiConfigActivity.class, intent).setup();
        // Read with getTextOfLatestToast rather than toast(), which only works for toasts that use
        // the app's custom layout.
        EventBus.getDefault().post(new ConfigEntry(DOOR, 0, 1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
    }
}

