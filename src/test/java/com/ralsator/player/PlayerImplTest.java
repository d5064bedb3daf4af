/*
 * Checks PlayerImpl through a real BridgeService built by Robolectric, whose onCreate makes it
 * NativeCaller's callback. The tests feed status and video callbacks by hand and watch the
 * statuses the listener receives. They also check that release ends a player's vstc_camera_thread.
 */
package com.ralsator.player;

import static nes.sigle.camera.AppHost.cameras;
import static nes.sigle.camera.AppHost.idle;
import static nes.sigle.camera.AppHost.reset;
import static nes.sigle.camera.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class PlayerImplTest {

    private BridgeService bridge;
    private PlayerImpl player;
    private final List<Integer> seen = new ArrayList<>();

    @After
    public void stopCameras() {
        reset();
    }

    @Before
    public void setUp() {
        bridge = Robolectric.buildService(BridgeService.class).create().get();
        player = new PlayerImpl("VSTA000001AAAAA", -1, "");
        player.setStatusListener((did, status) -> seen.add(status));
    }

    @Test
    public void bridgeCodesMapToStatusesOfItsOwnCamera() {
        // Seven codes for this camera yield the five statuses 1, 2, 3, 4 and 8, and the other
        // camera's code 2 adds nothing.
        for (int code : new int[]{0, 1, 2, 6, 4, 8, 5}) bridge.onStatus("VSTA000001AAAAA", 0, code);
        bridge.onStatus("VSTA000002BBBBB", 0, 2);
        idle();
        assertEquals(Arrays.asList(1, 2, 3, 4, 8), seen);

        player.stopRecord();
        // After stopRecord, a new code 0 still leaves the status at 8.
        bridge.onStatus("VSTA000001AAAAA", 0, 0);
        idle();
        assertEquals(8, player.getStatus());
    }

    @Test
    public void togglePlayPausesWhilePlayingElsePlays() {
        bridge.onStatus("VSTA000001AAAAA", 0, 2);
        player.togglePlay();
        player.startAudio();
        // A 2x2 YUV420 frame is 2*2*3/2 = 6 bytes.
        bridge.onVideo("VSTA000001AAAAA", new byte[6], 0, 6, 2, 2);
        idle();
        assertEquals(10, player.getStatus());

        player.togglePlay();
        idle();
        assertEquals(11, player.getStatus());

        player.togglePlay();
        bridge.onVideo("VSTA000001AAAAA", new byte[6], 0, 6, 2, 2);
        idle();
        // Across play, pause and play, the listener sees 10, 11 and 10, each once.
        assertEquals(Arrays.asList(2, 10, 11, 10), seen);
    }

    private static long commandThreads() {
        // Counts live threads by name, so each check compares with a count taken earlier.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("vstc_camera_thread")).count();
    }

    /** The camera CustomDialog connects while a found camera joins the Wi-Fi. */
    @Test
    public void defaultCameraReportsItsStatusAndReleaseEndsItsConnectionAndThread() throws Exception {
        cameras("cameras=VSTA000001AAAAA", "VSTA000001AAAAA.password=888888");
        long threads = commandThreads();
        CameraApi camera = CameraFactory.createDefaultCamera("VSTA000001AAAAA", 5);
        camera.startPlayback();
        waitUntil(() -> camera.getStatus() == 2);
        camera.play();
        camera.moveLeft();
        waitUntil(() -> camera.getStatus() == 10);

        camera.release();
        waitUntil(() -> commandThreads() <= threads);
        // After release, the connection is gone and a control call returns -1.
        assertEquals(-1, NativeCaller.PPPPCameraControl("VSTA000001AAAAA", 5, 0));
        player.release();
        // The setUp player's thread was part of the baseline, so releasing it drops the count one
        // below it.
        waitUntil(() -> commandThreads() <= threads - 1);
    }
}
