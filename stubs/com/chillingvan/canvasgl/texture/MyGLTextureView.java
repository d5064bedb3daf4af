/*
 * Stand-in for the GL drawing library's texture view (the library and its GL surface can't be
 * had): a plain View that keeps the renderer it is given.
 */
package com.chillingvan.canvasgl.texture;

import android.content.Context;
import android.view.View;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;

public class MyGLTextureView extends View {

    private GLViewRenderer renderer;

    public MyGLTextureView(Context context) {
        super(context);
    }

    public void setRenderer(GLViewRenderer renderer) {
        this.renderer = renderer;
    }

    public GLViewRenderer getRenderer() {
        return renderer;
    }
}
