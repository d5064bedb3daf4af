/*
 * Checks the camera list screen under Robolectric. Each item must connect, play and pause only its
 * own camera, and a recreated screen must own the dialog it shows. cameras() lists only HALL with
 * its password, while GONE is stored but not listed, and reset() runs after each test.
 */
package com.ralsator.player;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;

import nes.sigle.camera.Activity.CameraMainActivity;
import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.adapter.VstcCameraViewHolder;
import nes.sigle.camera.common.CameraImagePath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    private static final String HALL = "VSTA000001AAAAA";
    private static final String GONE = "VSTC000009ZZZZZ";

    @After
    public void stopCameras() {
        reset();
    }

    @Test
    public void itemsConnectPlayAndPauseTheirOwnCamera() throws Exception {
        cameras("cameras=" + HALL, HALL + ".password=888888");
        store(HALL, "Hall", "888888");
        // An empty stored name makes the item show the camera id instead.
        store(GONE, "", "888888");
        Activity main = start();
        VstcCameraViewHolder hall = item(main, 0);
        VstcCameraViewHolder gone = item(main, 1);
        assertEquals("Hall", hall.nameText.getText().toString());
        assertEquals(GONE, gone.nameText.getText().toString());

        hall.playButton.performClick();
        idle();
        // The first play opens a dialog titled camera_dialog whose positive button reads play.
        // Confirming it shows the loading view and then hides it.
        assertEquals(main.getString(R.string.camera_dialog), ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.id_dialog_simple_title_tv)).getText().toString());
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_simple_positive_tv);
        assertEquals(main.getString(R.string.play), ((android.widget.TextView) dialog).getText().toString());
        dialog.performClick();
        waitUntil(() -> hall.loadingView.getVisibility() == View.VISIBLE);
        waitUntil(() -> hall.loadingView.getVisibility() == View.GONE);

        // GONE is clicked first, then HALL; HALL must still get 640x360 frames and hide its
        // snapshot.
        gone.playButton.performClick();
        hall.playButton.performClick();
        VideoFrameListener renderer = (VideoFrameListener) hall.glView.getRenderer();
        waitUntil(() -> renderer.frame != null && hall.snapshot.getVisibility() == View.GONE);
        assertEquals(640, renderer.frameWidth);
        assertEquals(360, renderer.frameHeight);
        File thumbnail = new File(CameraImagePath.getImagePath(HALL));
        // Waits for more than 2 bytes so that the JPEG start marker 0xFF 0xD8 can be read.
        waitUntil(() -> thumbnail.length() > 2);
        try (FileInputStream in = new FileInputStream(thumbnail)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        gone.fullImage.performClick();
        // Opening GONE full screen makes it the app's player, which settles at status 3. GONE's
        // renderer gets no frame, and HALL's snapshot stays hidden.
        waitUntil(() -> SeiCameraApp.getInstance().getPlayer().getStatus() == 3);
        assertEquals(View.VISIBLE, gone.snapshot.getVisibility());
        assertNull(((VideoFrameListener) gone.glView.getRenderer()).frame);
        assertEquals(View.GONE, hall.snapshot.getVisibility());

        hall.playButton.performClick();
        // A further click pauses HALL: the snapshot returns and the play button becomes selected.
        waitUntil(() -> hall.snapshot.getVisibility() == View.VISIBLE && hall.playButton.isSelected());
    }

    @Test
    public void recreatedScreenAsksOnItsOwnDialog() {
        store(HALL, "Hall", "888888");
        Activity first = start();
        item(first, 0).playButton.performClick();
        idle();
        Activity again = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        item(again, 0).playButton.performClick();
        idle();
        // The dialog from the second click must belong to the new activity, not the first.
        assertSame(again, ShadowDialog.getLatestDialog().getOwnerActivity());
    }
}
