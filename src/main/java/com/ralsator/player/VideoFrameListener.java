/*
 * Renders YUV420 frames with OpenGL ES 2. A producer calls onFrame to swap in the newest frame,
 * and the GL thread reads that reference under the same lock in onDrawFrame. It then uploads the
 * three planes as luminance textures and draws one full-screen quad. onSurfaceCreated must build
 * the program and textures before any draw, and frames that arrive faster than draws replace each
 * other rather than queue.
 */
package com.ralsator.player;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the newest YUV420 frame a player hands on and draws it over the whole surface.
 */
public abstract class VideoFrameListener implements GLSurfaceView.Renderer {

    /**
     * Maps the quad's corners from -1..1 to texture coordinates 0..1 with y flipped, so corner
     * (-1, 1) samples (0, 0) and the frame's first row is drawn at the top.
     */
    private static final String VERTEX = "attribute vec2 p;varying vec2 t;"
            + "void main(){gl_Position=vec4(p,0.0,1.0);t=vec2(p.x+1.0,1.0-p.y)*0.5;}";
    /**
     * Shifts both chroma samples to centre on 0, then applies the common BT.601 YUV-to-RGB
     * coefficients per pixel.
     */
    private static final String FRAGMENT = "precision mediump float;varying vec2 t;uniform sampler2D y,u,v;"
            + "void main(){float l=texture2D(y,t).r;float c=texture2D(u,t).r-0.5;float d=texture2D(v,t).r-0.5;"
            + "gl_FragColor=vec4(l+1.402*d,l-0.344*c-0.714*d,l+1.772*c,1.0);}";
    private static final String[] PLANES = {"y", "u", "v"};

    protected byte[] frame;
    protected int frameWidth;
    protected int frameHeight;
    private int program;
    private final int[] textures = new int[3];
    /**
     * Four corners in triangle-strip order cover the whole viewport; that is 8 floats of 4 bytes,
     * hence 32.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

    public synchronized void onFrame(byte[] data, int width, int height) {
        // Keeps the caller's array itself, not a copy, so a producer must hand over a fresh array
        // rather than refill this one.
        frame = data;
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] data;
        int width, height;
        synchronized (this) {
            data = frame;
            width = frameWidth;
            height = frameHeight;
        }
        if (data == null) return;
        GLES20.glUseProgram(program);
        // Rows are packed with no padding. A 2x2 frame has 1-byte chroma rows, which the default
        // 4-byte alignment would misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        int offset = 0;
        for (int i = 0; i < 3; i++) {
            // For a 640x360 frame, Y is 640x360 at offset 0, U is 320x180 at 230400 and V is
            // 320x180 at 288000, 345600 bytes in all.
            int w = i == 0 ? width : width / 2, h = i == 0 ? height : height / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, offset, w * h).slice());
            // Ties each sampler to the texture unit with the same index.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, PLANES[i]), i);
            offset += w * h;
        }
        quad.position(0);
        int position = GLES20.glGetAttribLocation(program, "p");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
