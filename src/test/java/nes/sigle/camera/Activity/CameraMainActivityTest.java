/*
 * Robolectric tests for the main camera screen, each launched through AppHost.start so the app's
 * service and launcher come up as on a device, with AppHost.reset after every test so devices,
 * sessions and static state don't carry over. One test covers the empty state: the add panel
 * shows, a denied permission brings the denial toast, and a full setup and destroy of a fresh
 * screen leaves the registered receiver count unchanged. The other stores three devices before
 * launch and checks that all of them reach the list.
 */
package nes.sigle.camera.Activity;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nes.sigle.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraMainActivityTest {

    @After
    public void stopCameras() {
        reset();
    }

    @Test
    public void startWithoutCamerasShowsAddPanel() {
        Activity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_new_camera).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_cameras).getVisibility());

        // The permissions the screen asked for while starting are replayed with only the first one
        // denied, which is already enough for the denial toast.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        main.onRequestPermissionsResult(8800, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(main.getString(R.string.permission_denied), toast());

        // Receivers are counted before and after a fresh screen's setup and destroy; equal counts
        // show that destroy unregisters everything setup registered.
        int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildActivity(CameraMainActivity.class).setup().destroy();
        assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void startListsStoredCameras() {
        store("VSTA000001AAAAA", "Hall", "888888");
        // Stored with an empty name: the list then shows the camera id for it, as the last
        // assertion checks.
        store("VSTA000002BBBBB", "", "888888");
        store("ABC000003", "Other", "888888");
        Activity main = start();
        RecyclerView list = main.findViewById(R.id.rv_cameras);
        assertEquals(View.GONE, main.findViewById(R.id.add_new_camera).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Hall", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.id_camera_tv_name)).getText().toString());
        assertEquals("VSTA000002BBBBB", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.id_camera_tv_name)).getText().toString());
    }
}
