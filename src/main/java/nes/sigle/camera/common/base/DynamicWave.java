/*
 * Draws an animated filled wave. onSizeChanged samples one sine period across the width into
 * baseWave; each onDraw rotates it by firstShift into waveHeights, fills each column with a
 * vertical line from the surface to the bottom, advances the shifts and asks for the next frame. A
 * RefreshRunnable running from attach to detach raises verticalShift on its own thread, so the
 * water level climbs and wraps. onSizeChanged must run before the first onDraw, because it
 * allocates the arrays that onDraw reads.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicWave extends View {
    //定义画笔
    private Paint paint;
    //波浪的颜色
    private int waterColor = 0xFF02A8F3;
    //第一道波浪更改标记
    private int firstShift;
    //第二道波浪更改标记
    private int secondShift;
    //波浪x轴的坐标位置
    private float[] baseWave;
    private float[] waveHeights;
    private float[] secondWave;
    private ExecutorService executor;
    private int width, height;
    //每个像素对应的角度步长
    private float angularStep;
    /**
     * Peak height of the sine in pixels. It is read only in onSizeChanged, so a new value shows
     * after the next size change.
     */
    private float stretchFactor = 6f;    //调整波浪的幅度
    private int speedX = 1;   //波浪的运动速度
    private int speedXPixels;
    private float speedY = 2;   //波浪的运动速度
    private int speedYPixels;
    /**
     * Pixels the water level is raised. The refresh thread adds verticalStep each tick and wraps
     * it to 0 on reaching height.
     */
    private int verticalShift = 0;//竖直上抬
    private int verticalStep = 1; // 向上
    private long heightAddDelayTime = 45;
    private DrawFilter drawFilter;

    private RefreshRunnable refreshRunnable;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel steps are computed here from the dp values, and again by setSpeedX; onDraw adds
        // them to the shifts each frame.
        speedXPixels = dpToPx(context, speedX);
        speedYPixels = dpToPx(context, speedY);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waterColor);
        //设置抗锯齿，同时提高图片的质量
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // One thread runs all refresh loops, so a runnable submitted on a new attach runs only
        // after the previous loop has ended.
        executor = Executors.newSingleThreadExecutor();
    }

    public void setWaterColor(int waterColor) {
        this.waterColor = waterColor;
        paint.setColor(this.waterColor);
    }

    public void setHeightAddDelayTime(long delayMillis){
        this.heightAddDelayTime = delayMillis;
    }

    public void setSpeedX(int px){
        this.speedX = px;
        // onDraw reads the pixel step, so it is computed again here.
        speedXPixels = dpToPx(getContext(), speedX);
    }

    public void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    protected int dpToPx(Context context, float dp) {
        // Scales by display density and rounds: 2 dp at density 2.75 gives 5.5, rounded to 6
        // pixels.
        return scaleRound(dp, context.getResources().getDisplayMetrics().density);
    }

    protected int scaleRound(float f, float scale) {
        return Math.round(f * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置画布为抗锯齿画布
        canvas.setDrawFilter(drawFilter);

        updateWaveOffsets();

        //逐列绘制竖线填充波浪
        for (int x = 0; x < width; x++) {
            // The line top is height minus wave height minus verticalShift, e.g. 400 - 6 - 100 =
            // 294, so a larger shift lifts the surface.
            canvas.drawLine(x, height - waveHeights[x] - verticalShift, x, height, paint);
        }

        firstShift += speedXPixels;
        secondShift += speedYPixels;
        // firstShift resets once it reaches width, so arraycopy offsets stay in range. secondShift
        // may equal width, where its second copy takes the whole array.
        if (firstShift >= width) {
            firstShift = 0;
        }
        if (secondShift > width) {
            secondShift = 0;
        }
        postInvalidate();
    }

    /**
     * Copies the tail from the shift onward, then the head, so waveHeights[i] = baseWave[(i +
     * firstShift) % width]; for width 5 and shift 2 the result is b2 b3 b4 b0 b1.
     */
    private void updateWaveOffsets() {
        int sizeFirst = baseWave.length - firstShift;
        System.arraycopy(baseWave, firstShift, this.waveHeights, 0, sizeFirst);
        System.arraycopy(baseWave, 0, this.waveHeights, sizeFirst, firstShift);

        int sizeSecond = baseWave.length - secondShift;
        System.arraycopy(baseWave, secondShift, secondWave, 0, sizeSecond);
        System.arraycopy(baseWave, 0, secondWave, sizeSecond, secondShift);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;
        baseWave = new float[this.width];
        waveHeights = new float[this.width];
        secondWave = new float[this.width];
        // One full period spans the width: at width 360, column 90 gives sin(π/2) = 1, the peak of
        // stretchFactor.
        angularStep = (float) (Math.PI * 2 / this.width);
        // The shifts start again, so they stay within the new width.
        firstShift = 0;
        secondShift = 0;

        //计算基础路径上每个点的坐标
        for (int i = 0; i < this.width; i++) {
            baseWave[i] = (float) (stretchFactor * Math.sin(angularStep * i));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshRunnable = new RefreshRunnable();
        refreshRunnable.setRunning(true);
        executor.execute(refreshRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop sees the flag only at its next check, so it may raise the level and post once
        // more after detach.
        refreshRunnable.setRunning(false);
    }

    private class RefreshRunnable implements Runnable {

        private AtomicBoolean running = new AtomicBoolean(true);

        public void setRunning(boolean isRunning) {
            this.running.set(isRunning);
        }

        @Override
        public void run() {
            while (running.get()) {
                verticalShift += verticalStep;
                if (verticalShift >= height) {
                    verticalShift = 0;
                }
                try {
                    Thread.sleep(heightAddDelayTime);
                } catch (InterruptedException e) {
                }
                postInvalidate();
            }
        }
    }
}
