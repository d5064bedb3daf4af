/*
 * Lists camera devices in a RecyclerView. Each item whose id VstUtils.isVst accepts goes to a
 * CameraVstcAdapter that creates, binds and toggles its player, and any other id gets a plain
 * inflated camera item. The adapter keeps its own copy of the device list, while the inner adapter
 * works on the list given to the constructor, so updateDevices applies each change to both before
 * redrawing everything. Detaching from a RecyclerView pauses every vst player.
 */
package nes.sigle.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nes.sigle.camera.R;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.camera.VstUtils;
import nes.sigle.camera.common.Logger;

import org.litepal.LitePal;

public class CameraListAdapter extends RecyclerView.Adapter
{
	public static int TYPE_ADD = 0;
	public static int TYPE_DELETE = 1;
	public static int TYPE_UPDATE = 2;
	private String TAG = CameraListAdapter.class.getSimpleName();
	private List<Device> devices;
	private Context context;
	private Activity activity;
	// one holder per position, since the view type is the position
	private Map<Integer, CameraViewHolder> holders ;

	private CameraVstcAdapter vstcAdapter;

	public CameraListAdapter(Context context, List<Device> devices)
	{
		this.context = context;
		// The context must be an Activity or this cast throws.
		this.activity = (Activity) this.context;
		this.devices = new ArrayList<>(devices);
		// The inner adapter gets the caller's list, not the copy above; the two lists stay in step
		// only through updateDevices.
		vstcAdapter = new CameraVstcAdapter(context,devices,this);
		holders = new ArrayMap<>(devices.size());
	}

	/**
	 * TYPE_ADD appends device, and TYPE_DELETE and TYPE_UPDATE touch only the first entry whose
	 * camera_id equals did; an unknown id changes nothing. Any other type changes no list but
	 * still forwards and redraws.
	 */
	public void updateDevices(Device device,int type,String did)
	{
		if(type==TYPE_ADD)
		{
			devices.add(device);
		}
		else if(type==TYPE_DELETE)
		{
			if(devices.size()>0)
			{
				for(int i=0; i<devices.size();i++)
				{
					Device mdevice = devices.get(i);
					if(mdevice.getCamera_id().equals(did))
					{
						devices.remove(i);
						break;
					}
				}
			}
		}
		else if(type==TYPE_UPDATE)
		{

		// An update swaps the entry for the first row stored under that camera_id, at the same
		// index, so [a, b, c] updated for b becomes [a, b', c]; at least one stored row must
		// exist.
		int position = -1;
		if(devices.size()>0)
		{
		for(int i=0;i<devices.size();i++)
		{
		Device listed = devices.get(i);
		if(listed.getCamera_id().equals(did))
		{
		position = i;
		devices.remove(i);
		break;
		}
		}
		}
		if(position!=-1)
		{
		List<Device> storedDevices =	LitePal.where("camera_id = ?",did).find(Device.class);
		Device storedDevice = storedDevices.get(0);
		devices.add(position,storedDevice);
		}

		}

		vstcAdapter.updateDevices(device,type,did);
		Logger.d(TAG, "devicesChange type is " + type+" devicesChange is "+did);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	public CameraViewHolder createHolder(ViewGroup parent, int viewType)
	{

		Logger.d(TAG, "onCreateViewHolder is viewType is " + viewType);
		CameraViewHolder holder = null;
		// Holders are cached by position alone, so later calls for a position return the first
		// holder made there, whichever device now sits at it.
		if(holders.containsKey(viewType))
			return holders.get(viewType);
		if (VstUtils.isVst(devices.get(viewType).getCamera_id()))
		{
			holder = vstcAdapter.createHolder(parent,viewType);
		}
		else
		{
			// Any other id gets the plain camera item, which nothing binds.
			holder = new CameraViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_camera, parent, false));
		}

		holders.put(viewType,holder);
		return holder;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindHolder((CameraViewHolder) holder,position);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public void bindHolder(CameraViewHolder holder,int viewType)
	{

		Device device = devices.get(viewType);
		// Only vst devices are bound; the cast relies on this position's holder having come from
		// the inner adapter.
		if (VstUtils.isVst(device.getCamera_id()))
		{
			vstcAdapter.bindHolder((VstcCameraViewHolder) holder,viewType);
		}
		Logger.d(TAG, " onBindViewHolder-------");
	}

	@Override
	public int getItemCount()
	{
		return devices.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		Logger.d(TAG, "getItemViewType position is " + position);
		return position;
	}

	public void togglePlayItem(int position, Object payload)
	{
		Device device = devices.get(position);
		if(VstUtils.isVst(device.getCamera_id()))
			vstcAdapter.togglePlayerAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds)
	{
		super.setHasStableIds(hasStableIds);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		Logger.d(TAG, " onAttachedToRecyclerView-------");
		if (vstcAdapter != null)
			vstcAdapter.onAttachedToRecyclerView(recyclerView);

	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView)
	{
		super.onDetachedFromRecyclerView(recyclerView);
		if (vstcAdapter != null)
			vstcAdapter.onDetachedFromRecyclerView(recyclerView);
		         // Players are paused, not released, so they stay in the inner adapter's map.
		         for (Device device : devices)
		         {
		        	 stopPlayer(device);
		         }
	}

	private void stopPlayer(Device device)
	{
		if(VstUtils.isVst(device.getCamera_id()))
			vstcAdapter.autoStop(device.getCamera_id());
	}

	/**
	 * Redraws just the first row whose camera_id equals did; with no match, position stays -1 and
	 * nothing is notified.
	 */
	public void notifyDeviceChanged(String did)
	{
		int position = -1;
		for (int i = 0; i < devices.size(); i++)
		{
			if (devices.get(i).getCamera_id().equals(did))
			{
				position = i;
				break;
			}
		}
		if (position >= 0 && position < getItemCount())
			notifyItemChanged(position);
	}

	public void deletePlayer(String did)
	{
		vstcAdapter.deletePlayer(did);
	}
	public void setPwdChangeDid(String did)
	{
		vstcAdapter.setPwdChangeDid(did);
	}

}
