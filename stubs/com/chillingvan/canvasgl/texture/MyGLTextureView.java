/*
 * Stand-in for the GL drawing library's texture view (the library and its GL surface can't be
 * had): a plain View that keeps the renderer it is given.
 */
package com.chillingvan.canvasgl.texture;

import android.content.Context;
import android.view.View;

import com.chillingvan.canvasgl.glview.texture.a_2;

public class MyGLTextureView extends View {

    private a_2 renderer;

    public MyGLTextureView(Context context) {
        super(context);
    }

    public void setRenderer(a_2 renderer) {
        this.renderer = renderer;
    }

    public a_2 getRenderer() {
        return renderer;
    }
}
