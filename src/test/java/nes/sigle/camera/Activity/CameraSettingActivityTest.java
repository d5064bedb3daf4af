/*
 * Drives the camera settings screen from the app's start: a device is stored and played, its list
 * item opens the settings, and rename, wireless setup, password change and delete are each checked
 * on screen and in the LitePal database. The camera's configured password, MAC and known networks
 * come from AppHost.cameras, so a dialog succeeds only with matching values. Reconnects are
 * detected by reading the player the first list item hands on and waiting until it is a different
 * object whose status counts as online. A third test covers a device that is never played, where
 * the settings only toast, and the password rules of CustomDialog.
 */
package nes.sigle.camera.Activity;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsator.player.CameraApi;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.adapter.VstcCameraViewHolder;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.DeviceRepository;
import nes.sigle.camera.common.base.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

    /**
     * Camera id used by every test here; the keys passed to cameras are built from it so stored
     * device and configured camera match.
     */
    private static final String HALL = "VSTA000001AAAAA";

    @After
    public void stopCameras() {
        reset();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the app's start: the camera is stored with a password, then its play is confirmed. */
    private static Activity startAndPlay(String pwd) {
        Device device = store(HALL, "Hall", pwd);
        // Saved again so that the MAC set after store is in the database when the settings screen
        // reads it.
        device.setMacAdd("00:11:22:33:44:55");
        device.save();
        Activity main = start();
        item(main, 0).playButton.performClick();
        idle();
        // Play asks for confirmation first; reset clears PlayGuard.confirmed after each test, so
        // the dialog always appears here and must be confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_simple_positive_tv).performClick();
        return main;
    }

    /** The player the first item hands on when its image is tapped. */
    private static CameraApi playerOf(Activity main) {
        // The image must be tapped on every call, so after a reconnect the new player is what
        // SeiCameraApp returns.
        item(main, 0).fullImage.performClick();
        idle();
        return SeiCameraApp.getInstance().getPlayer();
    }

    private static boolean online(CameraApi player) {
        int status = player.getStatus();
        // Only statuses 2, 10 and 11 count as online; any other value, such as while a session is
        // still being opened, makes the waits below keep looping.
        return status == 2 || status == 10 || status == 11;
    }

    @Test
    public void settingsRenameSetWifiChangePasswordAndDelete() throws Exception {
        // The camera accepts password 888888 and knows network HomeNet with key homekey123; the
        // dialogs below type exactly these.
        cameras("cameras=" + HALL, HALL + ".password=888888", HALL + ".wifi=HomeNet:homekey123");
        Activity main = startAndPlay("888888");
        VstcCameraViewHolder hall = item(main, 0);
        // Waiting for VISIBLE first and then GONE makes sure a connection attempt started and
        // ended; waiting for GONE alone could pass before loading begins.
        waitUntil(() -> hall.loadingView.getVisibility() == View.VISIBLE);
        waitUntil(() -> hall.loadingView.getVisibility() == View.GONE);
        // Kept so that later waits can tell a reconnect produced a different player.
        CameraApi before = playerOf(main);
        hall.settingButton.performClick();
        Activity settings = next(main);
        assertEquals("Hall", text(settings, R.id.camera_setting_tv_cameraName));
        assertEquals(HALL, text(settings, R.id.camera_setting_tv_did));
        assertEquals("00:11:22:33:44:55", text(settings, R.id.camera_setting_tv_mac));

        click(settings, R.id.camera_setting_setName);
        Dialog name = ShadowDialog.getLatestDialog();
        type(name, R.id.findCamera_et, "Porch");
        name.findViewById(R.id.findCamera_btn).performClick();
        assertEquals("Porch", text(settings, R.id.camera_setting_tv_cameraName));
        // The rename must reach the database, not only the text shown on screen.
        assertEquals("Porch", DeviceRepository.findDeviceByCameraId(HALL).getName());

        click(settings, R.id.camera_setting_setWifi);
        Dialog wifi = ShadowDialog.getLatestDialog();
        type(wifi, R.id.dialog_wifi_choose_name, "HomeNet");
        type(wifi, R.id.dialog_wifi_choose_password, "homekey123");
        wifi.findViewById(R.id.start_config_btn_send).performClick();
        // The dialog closes only once the camera has answered, which happens while waitUntil runs
        // the looper.
        waitUntil(() -> !wifi.isShowing());
        assertEquals(settings.getString(R.string.settingWifiSucc), toast());

        click(settings, R.id.camera_setting_setPwd);
        Dialog pwd = ShadowDialog.getLatestDialog();
        // The current password field is filled from the stored password.
        assertEquals("888888", ((EditText) pwd.findViewById(R.id.currentPassword)).getText().toString());
        type(pwd, R.id.newPassword, "newpass99");
        type(pwd, R.id.confirmPwd, "newpass99");
        pwd.findViewById(R.id.pwd_setting_save).performClick();
        waitUntil(() -> !pwd.isShowing());
        assertEquals(settings.getString(R.string.settingPwdSucc), toast());
        assertEquals("newpass99", DeviceRepository.findDeviceByCameraId(HALL).getPwd());
        // The password save must not overwrite the rename stored before it.
        assertEquals("Porch", DeviceRepository.findDeviceByCameraId(HALL).getName());
        // a second change once the first has settled and the list has reconnected, its password
        // holding & and =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Both conditions are needed: a new player that is not yet online would let the second
        // change start during the reconnect.
        waitUntil(() -> playerOf(main) != before && online(playerOf(main)));
        CameraApi reconnected = playerOf(main);
        click(settings, R.id.camera_setting_setPwd);
        // The earlier pwd reference is typed into again, so this step holds only while the screen
        // shows the same dialog instance a second time.
        type(pwd, R.id.newPassword, "new&pwd3=99");
        type(pwd, R.id.confirmPwd, "new&pwd3=99");
        pwd.findViewById(R.id.pwd_setting_save).performClick();
        waitUntil(() -> !pwd.isShowing());
        assertEquals("new&pwd3=99", DeviceRepository.findDeviceByCameraId(HALL).getPwd());
        // Back finishes the settings screen; its result then goes to the main screen, which must
        // reconnect with the new password.
        settings.onBackPressed();
        back(settings, main);
        waitUntil(() -> playerOf(main) != reconnected && online(playerOf(main)));

        item(main, 0).settingButton.performClick();
        settings = next(main);
        click(settings, R.id.camera_setting_setWifi);
        Dialog wifiAgain = ShadowDialog.getLatestDialog();
        // A settings screen opened afresh must build its own wireless dialog, not show the one
        // left by the finished screen.
        assertNotSame(wifi, wifiAgain);
        // The network name is not typed this time, yet sending must still close the dialog.
        type(wifiAgain, R.id.dialog_wifi_choose_password, "homekey123");
        wifiAgain.findViewById(R.id.start_config_btn_send).performClick();
        waitUntil(() -> !wifiAgain.isShowing());
        click(settings, R.id.camera_setting_btn_delete);
        // Handing the delete result to the main screen must make it drop the device and switch
        // back to the add panel.
        back(settings, main);
        assertEquals(0, LitePal.findAll(Device.class).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_new_camera).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_cameras).getVisibility());
    }

    @Test
    public void wrongPasswordIsAskedAgainAndReconnects() throws Exception {
        // The camera accepts secret99 while the stored password is wrongpw, so playing must end in
        // the password-error prompt.
        cameras("cameras=" + HALL, HALL + ".password=secret99");
        Activity main = startAndPlay("wrongpw");
        // Only the prompt with the et_pwdError field counts; the play confirmation dialog shown
        // before it does not.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_pwdError) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // A second password-error broadcast for the same camera, with three seconds of looper
        // time, must not open another prompt.
        main.sendBroadcast(new Intent("statusPwdError").putExtra("intentDid", HALL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(ask, ShadowDialog.getLatestDialog());
        CameraApi before = playerOf(main);
        // Confirming with nothing typed closes the prompt and keeps the stored password unchanged.
        ask.findViewById(R.id.pwd_error_sure).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertEquals("wrongpw", DeviceRepository.findDeviceByCameraId(HALL).getPwd());

        item(main, 0).playButton.performClick();
        // Pressing play again must ask once more with a new prompt instance.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.et_pwdError, "secret99");
        again.findViewById(R.id.pwd_error_sure).performClick();
        waitUntil(() -> "secret99".equals(DeviceRepository.findDeviceByCameraId(HALL).getPwd()));
        // Once the typed password is stored, the list must reconnect with a different player that
        // comes online.
        waitUntil(() -> playerOf(main) != before && online(playerOf(main)));
    }

    @Test
    public void offlineCameraAndPasswordRules() {
        // This device is only stored, never played, and the settings screen toasts for both the
        // wireless and the password buttons.
        store(HALL, "Hall", "888888");
        Activity main = start();
        item(main, 0).settingButton.performClick();
        Activity settings = next(main);
        click(settings, R.id.camera_setting_setWifi);
        assertEquals(settings.getString(R.string.wifiTips1), toast());
        click(settings, R.id.camera_setting_setPwd);
        assertEquals(settings.getString(R.string.pwdTips4), toast());
        // A settings screen built without extras shows an empty camera id instead of failing.
        assertEquals("", text(Robolectric.buildActivity(CameraSettingActivity.class).setup().get(), R.id.camera_setting_tv_did));

        // Built directly rather than through the screen, so its rules can be checked while the
        // camera is not playing.
        CustomDialog pwd = new CustomDialog(settings, 3, HALL);
        // Each row holds the new password, its confirmation and the name of the expected toast
        // string: empty new password, mismatch, and a matching pair of seven characters, rejected
        // although the nine-character newpass99 above was accepted.
        String[][] cases = {{"", "abcd1234", "pwdTips"}, {"abcd1234", "abcd1235", "pwdTips2"}, {"abcd123", "abcd123", "pwdTips3"}};
        for (String[] c : cases) {
            type(pwd, R.id.newPassword, c[0]);
            type(pwd, R.id.confirmPwd, c[1]);
            pwd.findViewById(R.id.pwd_setting_save).performClick();
            // The string is looked up by its resource name, which lets each row name its toast as
            // plain text.
            assertEquals(settings.getString(settings.getResources().getIdentifier(c[2], "string", settings.getPackageName())), toast());
        }
    }
}
