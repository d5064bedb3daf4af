package nes.sigle.camera.adapter;

import com.chillingvan.canvasgl.glview.texture.a_2;
import com.ralsator.player.VideoFrameListener;

/**
 * Forwards each a_2 callback to the matching VideoFrameListener surface or draw callback, with
 * null GL arguments.
 */
public class CameraRenderer extends VideoFrameListener implements a_2
{

    @Override
    public void a()
    {
        onSurfaceCreated(null,null);
    }

    @Override
    public void a(int i, int i1)
    {
        onSurfaceChanged(null,i,i1);
    }

    @Override
    public void b()
    {
        onDrawFrame(null);
    }

}
