/*
 * Tests adding a camera by scanning a code: the main screen opens the add screen, AppHost.scan
 * grants the camera permission, types the code on the capture screen and hands the result back.
 * Checks cover the JSON and dashed plain-text code forms, the stored Device and list item, a
 * second add after the first, and the rejections for a duplicate id, malformed text and a denied
 * permission.
 */
package nes.sigle.camera.Activity;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.PackageManager;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAddActivityTest {

    @After
    public void stopCameras() {
        reset();
    }

    /**
     * Either add button can be passed: the big one on the empty panel or the smaller one shown
     * once cameras exist; the permission is only granted later, inside scan.
     */
    private Activity openAdd(Activity main, int button) {
        click(main, button);
        Activity add = next(main);
        click(add, R.id.startActivity_btn_scanToAdd);
        return add;
    }

    @Test
    public void scannedCameraIsStoredAndListed() {
        Activity main = start();
        Activity add = openAdd(main, R.id.iv_big_add_camera);
        scan(add, "{\"ACT\":\"add\",\"ID\":\"VSTA123456ABCDE\"}");
        // After a successful scan the add screen finishes itself and starts the main screen, which
        // next opens.
        assertTrue(add.isFinishing());
        Activity shown = next(add);
        assertEquals("VSTA123456ABCDE", item(shown, 0).nameText.getText().toString());
        assertEquals("VSTA123456ABCDE", LitePal.findAll(Device.class).get(0).getName());
        // The scanned id, also used as the device name, becomes the current camera.
        assertEquals("VSTA123456ABCDE", SeiCameraApp.currentCameraId);
    }

    @Test
    public void twoCamerasAddedOneAfterTheOtherBothShow() {
        Activity main = start();
        // With this preference set, each add ends by handing its result back to the same main
        // screen, so both scans below use back instead of opening the screen the add screen
        // started.
        PreferenceUtils.put(main, "HASADDCAMERA", true);
        Activity add = openAdd(main, R.id.iv_big_add_camera);
        // Scanned with dashes; the stored id has them removed, as the assertions below show.
        scan(add, "VSTA-000001-AAAAA");
        back(add, main);
        add = openAdd(main, R.id.iv_addCamera);
        scan(add, "VSTA-000002-BBBBB");
        back(add, main);
        assertEquals("VSTA000001AAAAA", item(main, 0).nameText.getText().toString());
        assertEquals("VSTA000002BBBBB", item(main, 1).nameText.getText().toString());
    }

    @Test
    public void scannedTextRules() {
        store("VSTA000001AAAAA", "Hall", "888888");
        Activity main = start();
        Activity add = openAdd(main, R.id.iv_addCamera);
        // This id is already stored, so the scan only toasts hadAdded.
        scan(add, "{\"ACT\":\"add\",\"ID\":\"VSTA000001AAAAA\"}");
        assertEquals(add.getString(R.string.hadAdded), toast());
        scan(add, "{\"ACT\":\"add\" no json");
        // Malformed JSON leaves the add screen open and stores nothing, so the device count stays
        // at one.
        assertFalse(add.isFinishing());
        assertEquals(1, LitePal.findAll(Device.class).size());

        // Request code 10 is the same one scan uses to grant the permission; denying it brings the
        // denial toast.
        add.onRequestPermissionsResult(10, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(add.getString(R.string.camera_permission_denied), toast());
    }
}

