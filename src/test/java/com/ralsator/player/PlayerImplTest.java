package com.ralsator.player;

import static nes.sigle.camera.AppHost.idle;
import static nes.sigle.camera.AppHost.reset;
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
        for (int code : new int[]{0, 1, 2, 6, 4, 8, 5}) bridge.onStatus("VSTA000001AAAAA", 0, code);
        bridge.onStatus("VSTA000002BBBBB", 0, 2);
        idle();
        assertEquals(Arrays.asList(1, 2, 3, 4, 8), seen);

        player.stopRecord();
        bridge.onStatus("VSTA000001AAAAA", 0, 0);
        idle();
        assertEquals(8, player.getStatus());
    }

    @Test
    public void togglePlayPausesWhilePlayingElsePlays() {
        bridge.onStatus("VSTA000001AAAAA", 0, 2);
        player.togglePlay();
        bridge.onVideo("VSTA000001AAAAA", new byte[6], 0, 6, 2, 2);
        idle();
        assertEquals(10, player.getStatus());

        player.togglePlay();
        idle();
        assertEquals(11, player.getStatus());

        player.togglePlay();
        bridge.onVideo("VSTA000001AAAAA", new byte[6], 0, 6, 2, 2);
        idle();
        assertEquals(Arrays.asList(2, 10, 11, 10), seen);
    }
}
