/*
 * Looks up the views of the inflated camera item by id and keeps them in public fields that the
 * camera adapters fill and attach listeners to; the container and snapshot views are also passed
 * to RoundCornerHelper with the same value.
 */
package nes.sigle.camera.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nes.sigle.camera.R;
import nes.sigle.camera.common.RoundCornerHelper;

public class CameraViewHolder extends RecyclerView.ViewHolder
{
	public FrameLayout container;
	public ImageView fullImage;
	public ImageView playButton;
	public View loadingView;
	public ImageView snapshot;
	public TextView nameText;
	public ImageView settingButton;

	/**
	 * Needs API 21 or later; subclass constructors run after these lookups, so container is
	 * already set when they use it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CameraViewHolder(View itemView)
	{
		super(itemView);
		// The element with this id must be a FrameLayout.
		container = itemView.findViewById(R.id.id_camera_container_fl);
		RoundCornerHelper.setRoundCorners(container,30);
		fullImage = itemView.findViewById(R.id.id_camera_full_iv);
		playButton = itemView.findViewById(R.id.id_camera_play_btn);
		loadingView = itemView.findViewById(R.id.id_camera_loading_pb);
		snapshot = itemView.findViewById(R.id.id_camera_snapshot_iv);
		nameText = itemView.findViewById(R.id.id_camera_tv_name);
		settingButton = itemView.findViewById(R.id.id_camera_iv_setting);
		RoundCornerHelper.setRoundCorners(snapshot,30);
	}
}
