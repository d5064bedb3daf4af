/*
 * Checks DynamicWave's drawing by catching the top of every vertical line it draws in a frame: the
 * wave must shift by the set speed from one frame to the next, and draw one line per column of its
 * current width after the view shrinks.
 */
package nes.sigle.camera.common.base;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicWaveTest {

    /** The top of each column the wave fills in one frame. */
    private static List<Float> frame(DynamicWave wave) {
        List<Float> tops = new ArrayList<>();
        // This Canvas subclass records each line's start y instead of drawing it, one entry per
        // column.
        wave.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                tops.add(startY);
            }
        });
        return tops;
    }

    @Test
    public void waveMovesBySetSpeedAndShrinksWithItsView() {
        DynamicWave wave = new DynamicWave(RuntimeEnvironment.getApplication(), null);
        // A width of 100 gives 100 columns, so each frame records 100 tops.
        wave.layout(0, 0, 100, 50);
        wave.setSpeedX(7);
        List<Float> first = frame(wave);
        List<Float> second = frame(wave);
        // With speed 7, the top drawn at column 7 in the first frame appears at column 0 in the
        // second.
        assertEquals(first.get(7), second.get(0));

        // Ten frames have run by the time the view shrinks, so the wave has moved 70 columns,
        // beyond the new width of 40, yet the frame must still draw exactly 40 lines.
        for (int i = 0; i < 8; i++) frame(wave);
        wave.layout(0, 0, 40, 50);
        assertEquals(40, frame(wave).size());
    }
}
