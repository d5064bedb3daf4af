/*
 * Starts the app like the tests do and prints what the main screen shows, without asserting
 * anything: a line for the add panel when the list is hidden, otherwise one line per camera name.
 */
package nes.sigle.camera;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and prints what its main screen shows (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Activity main = AppHost.start();
        AppHost.idle();
        RecyclerView list = main.findViewById(R.id.rv_cameras);
        // The list is hidden when no camera is stored, and the add panel shows instead.
        if (list.getVisibility() != View.VISIBLE) {
            System.out.println("Main screen: no camera stored, the add panel shows");
            return;
        }
        list.measure(0, 0);
        // Only the items that fit within 1920 pixels get child views, so only those are printed.
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Camera: " + ((TextView) list.getChildAt(i).findViewById(R.id.id_camera_tv_name)).getText());
        }
    }
}
