/*
 * Shows a list of Wi-Fi name strings in a RecyclerView, one popup row per entry. A tap plays a
 * scale animation on the row and reports the name shown in it to the WifiItemListener set through
 * setListener.
 */
package nes.sigle.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.common.AnimationHelper;

public class WifiListAdapter extends RecyclerView.Adapter
{
	private List<String> wifiNames = new ArrayList<>();
	private Context context;
	private WifiItemListener listener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindHolder((WifiViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	public WifiListAdapter(List<String> names, Context context)
	{
		// Keeps the caller's list itself, replacing the empty initial one, so changes the caller
		// makes to it are what later binds read.
		wifiNames = names;
		this.context = context;
	}

	public WifiViewHolder createHolder(ViewGroup parent, int position)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.popupwindow_item, parent, false);
		return new WifiViewHolder(itemView);
	}

	public void bindHolder(WifiViewHolder holder, int position)
	{
		// position must be within the list's bounds.
		holder.nameText.setText(wifiNames.get(position));
	}

	@Override
	public int getItemCount()
	{
		return wifiNames.size();
	}

	public void setListener(WifiItemListener listener)
	{
		this.listener = listener;
	}

	public interface WifiItemListener
	{
		void onWifiSelected(String name);
	}

	class WifiViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout container;
		private TextView nameText, connectedText;
		public WifiViewHolder(View itemView)
		{
			super(itemView);
			nameText = itemView.findViewById(R.id.pop_tv_wifi_name);
			connectedText = itemView.findViewById(R.id.pop_tv_wifi_connected);
			container = itemView.findViewById(R.id.pop_container);
			// Set once per holder; the name is read from the TextView at tap time, so a rebound
			// row reports its current text.
			container.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					AnimationHelper.playScaleAnimation(container);
					// Without a listener, a tap only animates.
					if (listener != null)
						listener.onWifiSelected(nameText.getText().toString());
				}
			});
		}
	}
}
