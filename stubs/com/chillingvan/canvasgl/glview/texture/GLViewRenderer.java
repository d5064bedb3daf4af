/*
 * Stand-in for the GL drawing library's renderer callback (the library can't be had): the three
 * calls its GL view makes on the renderer it is given.
 */
package com.chillingvan.canvasgl.glview.texture;

public interface GLViewRenderer {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
