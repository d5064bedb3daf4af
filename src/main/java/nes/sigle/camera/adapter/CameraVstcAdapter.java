/*
 * Creates and drives one camera player per vst device id and binds its state into camera list
 * items; CameraListAdapter forwards its vst items here. Binding an item creates the player the
 * first time its id is seen, points its frames at the holder's GL renderer, and installs a status
 * listener that feeds showByStatus. showByStatus turns each status number into button, spinner and
 * thumbnail state and may start or toggle playback. Starts and toggles from the play button,
 * autoPlay and status handling pass through PlayGuard; togglePlayerAt does not. pwdChangeDid and
 * autoPlayed carry state between binds and status callbacks.
 */
package nes.sigle.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralsator.player.CameraApi;
import com.ralsator.player.CameraFactory;
import com.ralsator.player.StatusListener;
import com.ralsator.player.VideoFrameListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nes.sigle.camera.Activity.CameraMainActivity;
import nes.sigle.camera.Activity.CameraSettingActivity;
import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.camera.VstUtils;
import nes.sigle.camera.common.CameraImagePath;
import nes.sigle.camera.common.Logger;
import nes.sigle.camera.common.PlayGuard;
import nes.sigle.camera.event.CameraEvent;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class CameraVstcAdapter extends RecyclerView.Adapter
{
    private String TAG = CameraVstcAdapter.class.getSimpleName();
    private Context context;
    private Activity activity;
    private List<Device> devices;
    /**
     * Players keyed by camera id; createPlayer adds at most one per id, and deletePlayer pauses,
     * releases and removes it.
     */
    private Map<String, CameraApi> players;
    private CameraListAdapter listAdapter;

    public CameraVstcAdapter(Context context, List<Device> devices, CameraListAdapter adapter)
    {
        this.context = context;
        this.activity = (Activity) this.context;
        // Holds the caller's list itself, not a copy, and is indexed by the same positions
        // CameraListAdapter uses.
        this.devices = devices;
        this.listAdapter = adapter;
        players = new HashMap<>();
    }

    /**
     * Id whose player showByStatus starts again while it reports status 0, 3, 4 or 11; reaching
     * status 2 auto-plays it and resets this to the empty string.
     */
    private String pwdChangeDid = "";
    public void setPwdChangeDid(String did)
    {
        pwdChangeDid = did;
    }
    /**
     * Applies the same append, first-match delete or in-place update as
     * CameraListAdapter.updateDevices, but to this adapter's list and without a redraw.
     */
    public void updateDevices(Device device, int type, String did)
    {
        if(type==CameraListAdapter.TYPE_ADD)
        {
        	devices.add(device);
        }
        else if(type==CameraListAdapter.TYPE_DELETE)
        {
        	if(devices.size()>0)
        	{
        		for(int i=0; i<devices.size();i++)
        		{
        			Device listed = devices.get(i);
        			if(listed.getCamera_id().equals(did))
        			{
        				devices.remove(i);
        				break;
        			}
        		}
        	}
        }
        else if(type==CameraListAdapter.TYPE_UPDATE)
        {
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
        	// Requires a stored row for did; the first match replaces the old entry at the same
        	// index.
        	List<Device> storedDevices =	LitePal.where("camera_id = ?",did).find(Device.class);
        	Device storedDevice = storedDevices.get(0);
        	devices.add(position,storedDevice);
        	Logger.d(TAG, "devicesChange pwd updated for " + did);
        	}
        	
        }
    }


    private List<TextView> nameViews = new ArrayList<>();
    private List<ImageView> statusViews = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every call inflates a fresh item wrapped in a VstcCameraViewHolder.
     */
    public VstcCameraViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_camera, parent, false);
        return new VstcCameraViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((VstcCameraViewHolder) holder,position);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void bindHolder(final VstcCameraViewHolder holder, final int position)
    {
        final Device device = devices.get(position);
        Log.d(TAG, " onBindViewHolder is " + device.getCamera_id());
        // createPlayer does nothing for an id that already has a player, so a rebind reuses it.
        if(VstUtils.isVst(device.getCamera_id()) )
        {
            createPlayer(holder, device,position);
        }
        final CameraApi player = players.get(device.getCamera_id());
        if (player != null)
        {
            // Each bind replaces the player's listener, so status changes reach only the holder
            // bound last; the id check ignores case.
            player.setStatusListener(new StatusListener()
            {
                @Override
                public void onStatusChanged(String did, int status)
                {

                    Log.d(TAG, " onStatusChange did is " + did + "status is " + status);
                    if (device.getCamera_id().equalsIgnoreCase(did))
                    {
                        showByStatus(holder, did, status);
                    }
                }
            });
            // Shows the player's current status at once instead of waiting for the next callback.
            showByStatus(holder, device.getCamera_id(),player.getStatus());
            // Redirects the player's frames to this holder's renderer, so a rebind moves the video
            // to the new holder.
            player.setRenderer((VideoFrameListener) holder.glView.getRenderer());
        }


        // Happens once per adapter. The first bind of SeiCameraApp.currentCameraId is shown as
        // status 2, which hides the thumbnail and calls autoPlay, and autoPlay toggles the player
        // if its status is 0, 2 or 10.
        if (device.getCamera_id().equals(SeiCameraApp.currentCameraId) && !autoPlayed)
        {
            autoPlayed = true;
            showByStatus(holder, device.getCamera_id(), 2);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final CameraApi currentPlayer = players.get(device.getCamera_id());
                if (currentPlayer != null)
                {
                    // Status 0, 3 or 4 asks PlayGuard to confirm before starting, 2 or 11 toggles,
                    // 8 broadcasts statusPwdError with the id, and 10 pauses. Any other status, or
                    // a missing player, does nothing.
                    switch (currentPlayer.getStatus())
                    {
                        case 0:
                        case 3:
                        case 4:
                            PlayGuard.confirmThenRun(context, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    startPlayer(currentPlayer);
                                }
                            });

                            break;
                        case 2:
                        case 11:
                            togglePlayer(currentPlayer);
                            Logger.d(TAG, " palyBtn.play");
                            break;
                        case 8:
                            Intent intent = new Intent("statusPwdError");
                            intent.putExtra("intentDid", device.getCamera_id());
                            context.sendBroadcast(intent);
                            break;
                        case 10:
                            currentPlayer.pause();
                            break;
                        default:
                            break;

                    }
                }
            }
        });


        holder.fullImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Logger.d(TAG, " mFullscreenClick");
                // player was looked up when the item was bound, so it is null if no player existed
                // then.
                EventBus.getDefault().post(new CameraEvent(position, device,player));
            }
        });
        // A missing or empty name falls back to the camera id.
        if (device.getName()== null || device.getName().equals(""))
            holder.nameText.setText(device.getCamera_id());
        else
        {
            Logger.d(TAG, " cameraName is "+ device.getName());
            holder.nameText.setText(device.getName());
        }

        // Only the first position gets white text and this settings drawable; other positions keep
        // the layout's own.
        if (position == 0)
        {
            holder.nameText.setTextColor(Color.WHITE);
            holder.settingButton.setImageDrawable(context.getDrawable(R.drawable.btn_camera_setting));
        }

        holder.settingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The camera counts as online only in statuses 2, 10 and 11; one without a player
                // counts as offline.
                int status = player != null ? player.getStatus() : 0;
                boolean isOnLine = false;
                if (status == 2 || status == 10 || status == 11)
                {
                    isOnLine = true;
                }
                openSettings(device.getCamera_id(), isOnLine);

            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        Logger.d(TAG, "getItemViewType position is " + position);
        return position;
    }

    @Override
    public int getItemCount()
    {
        return devices.size();
    }

    /**
     * This toggles playback through togglePlayer when the status is 0, 2 or 10. Other statuses and
     * unknown ids do nothing.
     */
    public void autoPlay(String did)
    {
        CameraApi player = players.get(did);
        if (player != null && (player.getStatus() == 0 || player.getStatus() == 2 || player.getStatus() == 10))
        {
            Logger.d("player", "autoPlay: ");
            togglePlayer(player);
        }
    }

    /**
     * Set by the first bind of the current camera so its forced status-2 display happens once;
     * nothing here resets it.
     */
    private boolean autoPlayed = false;

    /**
     * Pauses the player whatever its status; an unknown id is ignored.
     */
    public void autoStop(String did)
    {
        CameraApi player = players.get(did);
        if (player != null)
        {
            Log.i("player", "autoStop: ");
            player.pause();
        }
    }


    public void setPlayerSnapshotPath(String did, String path)
    {
        CameraApi player = players.get(did);
        if (player != null)
            player.setSnapshotPath(path);
    }

    /**
     * Credentials reach CameraFactory as a two-element array, user name then password. The
     * renderer is set before playback starts, and the player is stored even when PlayGuard blocks
     * the start, so a later tap or toggle can still use it.
     */
    private void createPlayer(final VstcCameraViewHolder holder, Device device, final int position)
    {
        final String did = device.getCamera_id();
        Log.d(TAG, " createPlayer is coming  did is " + did);
        if (!players.containsKey(did))
        {
            CameraApi player = CameraFactory.createCamera(did, device.getResolution(), SeiCameraApp.currentCameraId, new String[]{device.getUserName(), device.getPwd()});
            player.setRenderer((VideoFrameListener) holder.glView.getRenderer());
            startPlayer(player);
            players.put(did, player);
        }
    }
    
    /**
     * An id without a player returns at once. Otherwise the player is paused, released and dropped
     * from the map, so the next bind of that id creates a new one.
     */
    public void deletePlayer(String did)
    {
    	Logger.d(TAG, " deleteOldPlayer did is " + did + " player.size is " + players.size());
    	CameraApi player = null;
    	if (players.containsKey(did))
    	{
    		player = players.get(did); 
    	}
    	else
    		return;
    	if(player!=null)
    	{
    		player.pause();
    		player.release();
    		players.remove(did);
    		Logger.d(TAG, " deleteOldPlayer did is " + did + " mPlayers.size is " + players.size());
    	}
    }

    /**
     * Connects only when PlayGuard.isPlayAllowed() returns true.
     */
    private void startPlayer(CameraApi player)
    {
        if (PlayGuard.isPlayAllowed())
            player.startPlayback();
    }


    /**
     * Maps a status number to the item's look. 0, 3, 4 and 11 select the play button, hide the
     * spinner and show the stored thumbnail, and 1 also shows the spinner. 2 hides the spinner
     * and, for the current camera or pwdChangeDid, hides the thumbnail and auto-plays. 8
     * broadcasts statusPwdError, and 10 unselects the button, hides the thumbnail and sets the
     * snapshot path.
     */
    private void showByStatus(final VstcCameraViewHolder holder, final String did, int status)
    {
        Log.d(TAG, "showByStatus is did " + did + " status is " + status);
        switch (status)
        {
            case 0:
            case 3:
            case 4:
            case 11:
                holder.playButton.setSelected(true);
                holder.loadingView.setVisibility(View.GONE);
                showThumbnail(holder, did, true);
                Logger.d(TAG, " currentPwdChangeDid is "+pwdChangeDid + " mPlays.size1 is " + players.size());
                // Restarts the player for the id given to setPwdChangeDid each time it lands in
                // one of these statuses, subject to PlayGuard.
                if(did.equals(pwdChangeDid) && players.get(did)!=null)
                {

                    startPlayer(players.get(did));
                }
                break;
            case 1:
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.playButton.setSelected(true);
                showThumbnail(holder, did, true);
                break;
            case 2:
                holder.loadingView.setVisibility(View.GONE);
                holder.playButton.setSelected(true);
                if (did.equals(SeiCameraApp.currentCameraId))
                {
                    Log.d(TAG, "autoplay will do");
                    showThumbnail(holder, did, false);
                    autoPlay(did);
                }
                Logger.d(TAG, " currentPwdChangeDid is "+pwdChangeDid);
                if (did.equals(pwdChangeDid))
                {
                	showThumbnail(holder, did, false);
                    autoPlay(did);
                    // Clearing the id here makes the pwdChangeDid auto-play happen once.
                    pwdChangeDid = "";
                }
                break;
            case 8:
                Intent intent = new Intent("statusPwdError");
                intent.putExtra("intentDid", did);
                context.sendBroadcast(intent);
                break;
            case 10:
                holder.loadingView.setVisibility(View.GONE);
                holder.playButton.setSelected(false);
                showThumbnail(holder, did, false);
                // Sets the player's snapshot path to the same CameraImagePath location that
                // showThumbnail loads from.
                setPlayerSnapshotPath(did, CameraImagePath.getImagePath(did));
                // Status 10 is one autoPlay accepts, so for the last camera id this toggles the
                // player.
                if (did.equals(SeiCameraApp.lastCameraId))
                {
                    autoPlay(did);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the player directly, without the PlayGuard check that togglePlayer makes, then asks
     * the list adapter to redraw that device's row; an id without a player does nothing.
     */
    public void togglePlayerAt(int position)
    {
        Device device = devices.get(position);
        if (device != null)
        {
            CameraApi player = players.get(device.getCamera_id());
            if (player != null)
            {
                player.togglePlay();
                listAdapter.notifyDeviceChanged(device.getCamera_id());
            }

        }
    }

    /**
     * Toggles only when isPlayAllowed() returns true and a player is given.
     */
    private void togglePlayer(CameraApi player)
    {
        if (PlayGuard.isPlayAllowed() && player!=null)
            player.togglePlay();
    }

    private void showThumbnail(VstcCameraViewHolder holder, String did, boolean display)
    {
        try
        {
            if (display)
            {
                holder.snapshot.setVisibility(View.VISIBLE);
                // Disk and memory caching are both off, so each load reads the image file as it is
                // now.
                RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);

                options.skipMemoryCache(true);
                Glide.with(context).applyDefaultRequestOptions(options).load(CameraImagePath.getImagePath(did)).into(holder.snapshot);
            }
            else
            {
                holder.snapshot.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openSettings(String did, boolean isOnline)
    {
        Intent intent = new Intent(activity, CameraSettingActivity.class);
        // The chosen id is also stored in the static CameraMainActivity.selectedCameraId before
        // the settings screen starts with request code 5.
        CameraMainActivity.selectedCameraId = did;
        intent.putExtra("intentDid", did);
        intent.putExtra("isOnLine", isOnline);
        activity.startActivityForResult(intent, 5);
    }

}
