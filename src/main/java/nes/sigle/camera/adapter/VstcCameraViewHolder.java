/*
 * Empties the container found by the base holder and fills it with a GL texture view whose
 * CameraRenderer is later handed to the camera player to receive its frames.
 */
package nes.sigle.camera.adapter;

import android.view.View;

import com.chillingvan.canvasgl.texture.MyGLTextureView;

public class VstcCameraViewHolder extends CameraViewHolder
{
	public MyGLTextureView glView;
	public VstcCameraViewHolder(View itemView)
	{
		super(itemView);
		container.removeAllViews();
		glView = new MyGLTextureView(itemView.getContext());
		CameraRenderer renderer = new CameraRenderer();
		glView.setRenderer(renderer);
		container.addView(glView);
	}
}
