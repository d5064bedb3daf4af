/*
 * Drives the full-screen player for HALL under Robolectric, reading sent commands in order from
 * NativeCaller.commands(HALL). Play toggles the snapshot, and record and screenshot write files.
 * Voice writes to an AudioTrack, the resolution dialog changes both frame size and the stored
 * device, and taps toggle the control bar. The second test checks which pair of commands each drag
 * direction sends.
 */
package com.ralsator.player;

import static nes.sigle.camera.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import nes.sigle.camera.Activity.FullScreenActivity;
import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.adapter.VstcCameraViewHolder;
import nes.sigle.camera.common.DeviceRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    private static final String HALL = "VSTA000001AAAAA";

    @After
    public void stopCameras() {
        reset();
    }

    /**
     * Full screen opens from the item's fullImage, and the test goes on with the activity
     * next(main) gives.
     */
    private Activity openFullScreen(Activity main, VstcCameraViewHolder hall) {
        hall.fullImage.performClick();
        idle();
        return next(main);
    }

    /**
     * Every drag starts at (100, 100); a target of (100, 100) sends no move event, so the gesture
     * is a plain tap.
     */
    private static void drag(View view, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (toX != 100 || toY != 100) view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    @Test
    public void fullScreenPlayerControlsTheCamera() throws Exception {
        cameras("cameras=" + HALL, HALL + ".password=888888");
        store(HALL, "Hall", "888888");
        Activity main = start();
        VstcCameraViewHolder hall = item(main, 0);
        hall.playButton.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_simple_positive_tv).performClick();
        waitUntil(() -> hall.loadingView.getVisibility() == View.VISIBLE);
        waitUntil(() -> hall.loadingView.getVisibility() == View.GONE);

        Activity full = openFullScreen(main, hall);
        View player = full.findViewById(R.id.id_activity_full_screen_player_fl);
        full.findViewById(R.id.id_activity_full_screen_control_whirl).performClick();
        // The whirl control sends exactly these two commands, in this order.
        assertEquals(Arrays.asList("ptz 26", "ptz 28"), NativeCaller.commands(HALL));

        // Play toggles: the first click brings frames and hides the snapshot, the second shows it
        // again, and the third hides it.
        click(full, R.id.id_activity_full_screen_play_btn);
        VideoFrameListener renderer = (VideoFrameListener) ((com.chillingvan.canvasgl.texture.MyGLTextureView)
                ((android.view.ViewGroup) player).getChildAt(0)).getRenderer();
        View snapshot = full.findViewById(R.id.id_activity_full_screen_snapshot_iv);
        waitUntil(() -> renderer.frame != null && snapshot.getVisibility() == View.GONE);
        click(full, R.id.id_activity_full_screen_play_btn);
        waitUntil(() -> snapshot.getVisibility() == View.VISIBLE);
        click(full, R.id.id_activity_full_screen_play_btn);
        waitUntil(() -> snapshot.getVisibility() == View.GONE);

        click(full, R.id.id_activity_full_screen_control_record);
        View timer = full.findViewById(R.id.id_activity_full_screen_control_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        File record = new File(nes.sigle.camera.common.CameraImagePath.getRecording(DeviceRepository.findDeviceByCameraId(HALL)));
        // A 640x360 YUV420 frame is 640*360*3/2 = 345600 bytes, so this waits for two whole
        // frames, 691200 bytes.
        waitUntil(() -> record.length() >= 2 * 640 * 360 * 3 / 2);
        click(full, R.id.id_activity_full_screen_control_record);
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(record.getPath(), toast());
        long recorded = record.length();
        // Once recording stops, the toast shows the file path, and the file holds only whole
        // frames.
        assertEquals(0, recorded % (640 * 360 * 3 / 2));

        click(full, R.id.id_activity_full_screen_control_screenshot);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup text is the screenshot path, and that file must become a JPEG.
        File shot = new File(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_popwindow_tv)).getText().toString());
        waitUntil(() -> shot.length() > 2);
        assertTrue(isJpeg(shot));

        AtomicInteger sound = new AtomicInteger();
        // Counts every byte written to any shadowed AudioTrack; the second voice click turns sound
        // off again.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sound.addAndGet(data.length));
        click(full, R.id.id_activity_full_screen_control_voice);
        waitUntil(() -> sound.get() > 0);
        click(full, R.id.id_activity_full_screen_control_voice);

        click(full, R.id.id_activity_full_screen_control_resolution);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_resolution);
        choices.measure(0, 0);
        choices.layout(0, 0, 800, 2000);
        // Five resolutions are offered. Picking position 2 must switch the stream to 640x480
        // frames and save 2 on the stored device.
        assertEquals(5, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> renderer.frameWidth == 640 && renderer.frameHeight == 480);
        assertEquals(2, DeviceRepository.findDeviceByCameraId(HALL).getResolution());

        // Dragging 100 right and 10 down must add ptz 6 and ptz 7. containsAll also accepts
        // control 16 2 sent at any earlier point.
        drag(player, 200, 110);
        waitUntil(() -> NativeCaller.commands(HALL).containsAll(Arrays.asList("ptz 6", "ptz 7", "control 16 2")));
        View bar = full.findViewById(R.id.id_activity_full_screen_control_bar);
        // Two taps: the first hides the control bar and the second shows it again.
        drag(player, 100, 100);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        drag(player, 100, 100);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);

        // ptz 27 and ptz 29 must also appear at some point; their order is not checked.
        waitUntil(() -> NativeCaller.commands(HALL).containsAll(Arrays.asList("ptz 27", "ptz 29")));

        click(full, R.id.id_activity_full_screen_control_back);
        // The control bar's back leaves the player at status 10; only going back to the list
        // brings it to 11.
        assertEquals(10, SeiCameraApp.getInstance().getPlayer().getStatus());
        back(full, main);
        waitUntil(() -> SeiCameraApp.getInstance().getPlayer().getStatus() == 11);
    }

    @Test
    public void dragMovesTheWayOfItsLargerShiftAndReleaseStops() {
        store(HALL, "Hall", "888888");
        Activity main = start();
        // With no cameras() setup, the player is set directly and full screen is launched straight
        // away, so only drag commands are checked.
        SeiCameraApp.getInstance().setPlayer(CameraFactory.createCamera(HALL, -1, ""));
        FullScreenActivity.launch(main, 1003, 0, HALL);
        Activity full = next(main);
        View player = full.findViewById(R.id.id_activity_full_screen_player_fl);
        // Each drag adds a pair, the second sent on release. 60 left gives ptz 4, 5 and 70 up
        // gives 2, 3. 100 down gives 0, 1 and 100 right gives 6, 7. Equal 60 and 60 shifts count
        // as down, 0, 1.
        drag(player, 40, 110);
        drag(player, 110, 30);
        drag(player, 105, 200);
        drag(player, 200, 100);
        drag(player, 160, 160);
        drag(player, 102, 102);
        // Ten, not twelve: the 2-pixel drag sends nothing.
        waitUntil(() -> NativeCaller.commands(HALL).size() == 10);
        assertEquals(Arrays.asList("ptz 4", "ptz 5", "ptz 2", "ptz 3", "ptz 0", "ptz 1", "ptz 6", "ptz 7", "ptz 0", "ptz 1"),
                NativeCaller.commands(HALL));
    }
}
