package nes.sigle.camera.adapter;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.ralsator.player.VideoFrameListener;

/**
 * Forwards each GLViewRenderer callback to the matching VideoFrameListener surface or draw
 * callback, with null GL arguments.
 */
public class CameraRenderer extends VideoFrameListener implements GLViewRenderer
{

    @Override
    public void onSurfaceCreated()
    {
        onSurfaceCreated(null,null);
    }

    @Override
    public void onSurfaceChanged(int width, int height)
    {
        onSurfaceChanged(null,width,height);
    }

    @Override
    public void onDrawFrame()
    {
        onDrawFrame(null);
    }

}
