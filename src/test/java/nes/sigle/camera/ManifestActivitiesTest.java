/*
 * Opens every activity the manifest declares, with a stored device, a running app and a player
 * already set, and checks each one sets its layout. The count of declared screens is fixed, so
 * adding or removing one fails the test.
 */
package nes.sigle.camera;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.ralsator.player.CameraFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @After
    public void stopCameras() {
        reset();
    }

    @Test
    public void everyDeclaredActivityOpensWithItsLayout() throws Exception {
        store("VSTA000001AAAAA", "Hall", "888888");
        start();
        // Set before the screens open, so those that read the app's player find one for the stored
        // device.
        SeiCameraApp.getInstance().setPlayer(CameraFactory.createCamera("VSTA000001AAAAA", -1, ""));
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(7, declared.length);
        for (ActivityInfo info : declared) {
            // Both extra names are given, so screens that read either intentDid or devId get the
            // stored camera's id.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("intentDid", "VSTA000001AAAAA").putExtra("devId", "VSTA000001AAAAA");
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Exactly one child under the content view shows that the screen set its layout; the
            // message names the activity that failed.
            assertEquals(info.name, 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
