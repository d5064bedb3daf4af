/*
 * Stand-in for the GL drawing library's renderer callback (the library can't be had): the three
 * calls its GL view makes on the renderer it is given.
 */
package com.chillingvan.canvasgl.glview.texture;

public interface a_2 {

    void a();

    void a(int width, int height);

    void b();
}
