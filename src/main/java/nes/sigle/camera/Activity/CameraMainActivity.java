/*
 * Main screen listing saved cameras, backed by the local database, in a RecyclerView. Adding a
 * camera, deleting one and returning from full screen each come back through onActivityResult with
 * request codes 4, 5 and 1003, which update the adapter and switch between the empty state and the
 * list. A broadcast receiver handles password change and error events and passes the follow-up
 * work to a main-thread Handler through delayed messages 1, 2 and 3. The shared static ids
 * selectedCameraId and pwdErrorCameraId pick which row those messages refresh. An EventBus
 * subscriber starts full screen playback, and both the receiver and the subscription are released
 * in onDestroy.
 */
package nes.sigle.camera.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsator.player.CameraApi;
import com.ralsator.player.DebugLog;

import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.adapter.CameraListAdapter;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.camera.VstUtils;
import nes.sigle.camera.common.DeviceRepository;
import nes.sigle.camera.common.DisplayUtils;
import nes.sigle.camera.common.PreferenceUtils;
import nes.sigle.camera.common.base.BaseImageView;
import nes.sigle.camera.common.base.CustomDialog;
import nes.sigle.camera.common.base.CustomToast;
import nes.sigle.camera.common.base.PermissionResult;
import nes.sigle.camera.event.CameraEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * SEI项目主实现页面类
 */
public class CameraMainActivity extends BaseActivity {

    /**
     * Id of the camera whose row message 1 and request code 5 refresh or remove; it is static so
     * it can be set from outside this activity.
     */
    public static String selectedCameraId = "";
    /**
     * Id recorded by the last statusPwdError broadcast; the pwdError handler and message 3 both
     * use it to find which device gets the new password.
     */
    public static String pwdErrorCameraId = "";
    /**
     * Shared element name applied to the tapped add icon so the scene transition into
     * StartAddActivity can match it.
     */
    public static String SHARED_TRANSITION_NAME = "TRANSITION_NAME_SHARE";
    @BindView(R.id.add_new_camera)
    RelativeLayout add_new_camera;
    @BindView(R.id.iv_addCamera)
    BaseImageView iv_addCamera;
    @BindView(R.id.iv_big_add_camera)
    BaseImageView iv_big_add_camera;
    @BindView(R.id.camera_main_container)
    View camera_main_container;
    @BindView(R.id.tv_addCamera)
    TextView textView_WifiConfig;

    private LinearLayoutManager layoutManager;
    private int lastPosition = -1;
    private CameraListAdapter cameraAdapter;

    private int thumbHeight = -1;
    private float density;
    private RecyclerView cameraRecyclerView;
    private List<Device> devices = new ArrayList<>();
    private String logTag = CameraMainActivity.class.getSimpleName();
    /**
     * Cleared while a password-change refresh is pending so an error broadcast in that window does
     * not schedule the dialog; message 1 sets it back.
     */
    private boolean canShowDialog = true;
    private CustomDialog pwdDialog;

    /**
     * The transition name is set on the view before the options are built, so the animation pairs
     * this icon with the target screen; request code 4 is handled in onActivityResult.
     */
    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick
    void dumpToAddNewCameraActivity() {
        Intent intent = new Intent(this, StartAddActivity.class);
        iv_big_add_camera.setTransitionName(SHARED_TRANSITION_NAME);
        startActivityForResult(intent, 4, ActivityOptionsCompat.makeSceneTransitionAnimation(this, iv_big_add_camera, SHARED_TRANSITION_NAME).toBundle());
    }

    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick
    void dumpToAddCameraActivity() {
        Intent intent = new Intent(this, StartAddActivity.class);
        iv_addCamera.setTransitionName(SHARED_TRANSITION_NAME);
        startActivityForResult(intent, 4, ActivityOptionsCompat.makeSceneTransitionAnimation(this, iv_addCamera, SHARED_TRANSITION_NAME).toBundle());
    }

    /**
     * Currently only logs the tap.
     */
    @OnClick
    void dumpToWifiConfig() {
        DebugLog.log(logTag, " tv_addCamera click");
    }

    /**
     * Main-thread handler for the receiver's delayed work: 1 finishes a password change, 2 shows
     * the password dialog, 3 reloads a device after a password error.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Re-enables the error dialog, drops the old player for the changed camera and
                    // marks its row as password-changed before refreshing it.
                    canShowDialog = true;
                    cameraAdapter.deletePlayer(selectedCameraId);
                    cameraAdapter.setPwdChangeDid(selectedCameraId);
                    cameraAdapter.updateDevices(null, CameraListAdapter.TYPE_UPDATE, selectedCameraId);
                    break;
                case 2:
                    if (pwdDialog != null) {
                        pwdDialog.show();
                    }
                    break;
                case 3:
                    Device deviceNew = DeviceRepository.findDeviceByCameraId(pwdErrorCameraId);
                    // Only whether a password exists is logged; the value itself is masked.
                    DebugLog.log(logTag, " device.pwd is " + (deviceNew.getPwd() == null ? "null" : "***"));
                    // The old player is dropped before the row refresh so the device is
                    // reconnected with the password just saved.
                    cameraAdapter.deletePlayer(pwdErrorCameraId);
                    cameraAdapter.updateDevices(null, CameraListAdapter.TYPE_UPDATE, pwdErrorCameraId);
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the annotated views and click handlers.
        setContentView(R.layout.activity_camera_main);
        ButterKnife.bind(this);
        requestRequiredPermissions();

        layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        cameraRecyclerView = findViewById(R.id.rv_cameras);
        cameraRecyclerView.setLayoutManager(layoutManager);

        //此处要监听密码修改操作广播
        IntentFilter intentFilter = new IntentFilter();
        // These three actions drive the receiver below; the registration is undone in onDestroy.
        intentFilter.addAction("pwdChange");
        intentFilter.addAction("statusPwdError");
        intentFilter.addAction("pwdError");
        registerReceiver(pwdReceiver, intentFilter);

        //查询所有设备信息
        devices.addAll(LitePal.findAll(Device.class));
        // 280 dp converted to pixels, for example 280 × 2.0 density = 560 px.
        thumbHeight = (int) (280 * DisplayUtils.getScreenDensity(this));
        density = DisplayUtils.getScreenDensity(this);
        cameraAdapter = new CameraListAdapter(this, devices);
        cameraRecyclerView.setAdapter(cameraAdapter);

        // With saved devices the large add panel is hidden and the small add icon shown; with none
        // the list itself is hidden.
        if (devices.size() > 0) {
            add_new_camera.setVisibility(View.GONE);
            iv_addCamera.setVisibility(View.VISIBLE);
        } else {
            cameraRecyclerView.setVisibility(View.GONE);
        }
        // Registered last, after the adapter exists, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread; only devices VstUtils accepts go full screen, and their player is
     * handed over through the application singleton before launch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraEvent eventFullScreen) {
        DebugLog.log(logTag, " eventFullScreen is done");
        if (VstUtils.isVst(eventFullScreen.getDevice().getCamera_id())) {
            SeiCameraApp.getInstance().setPlayer((CameraApi) eventFullScreen.getPlayer());
            FullScreenActivity.launch(CameraMainActivity.this, 1003, eventFullScreen.getPosition(), eventFullScreen.getDevice().getCamera_id());
        }
    }

    private BroadcastReceiver pwdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "pwdChange":
                    // Only an explicit true extra starts the refresh; the 3000 ms delay postpones
                    // message 1.
                    boolean isPwdChange = intent.getBooleanExtra("pwdChange", false);
                    if (isPwdChange) {
                        DebugLog.log(logTag, " isPwdChange is " + isPwdChange);
                        canShowDialog = false;
                        uiHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case "statusPwdError":
                    String intentDid = intent.getStringExtra("intentDid");
                    // One dialog at a time: while one is shown, a new error is not asked again.
                    if (pwdDialog != null && pwdDialog.isShowing()) break;
                    // A new dialog replaces the old one and pwdErrorCameraId is updated even when
                    // canShowDialog blocks the show, so the later pwdError broadcast targets this
                    // camera.
                    pwdDialog = new CustomDialog(CameraMainActivity.this, 4, intentDid);
                    pwdErrorCameraId = intentDid;
                    if (!pwdDialog.isShowing() && canShowDialog) {
                        // The dialog appears 2000 ms later through message 2.
                        uiHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case "pwdError":
                    // The extra carries the newly entered password, which is saved to the device
                    // recorded by the last statusPwdError before message 3 refreshes its row.
                    String newPasswordBroadcast = intent.getStringExtra("pwdError");
                    Device deviceNew = DeviceRepository.findDeviceByCameraId(pwdErrorCameraId);
                    deviceNew.setPwd(newPasswordBroadcast);
                    deviceNew.save();
                    DebugLog.log(logTag, " newPasswordBroadcast is " + (newPasswordBroadcast == null ? "null" : "***"));
                    uiHandler.sendEmptyMessageDelayed(3, 100);
                    break;
            }
        }
    };

    private void requestRequiredPermissions() {
        // Request code 8800; a grant needs no action, while any denial shows a toast.
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                8800, new PermissionResult() {
                    @Override
                    public void onPermissionGranted(String[] permissions, int requestCode) {

                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, int requestCode) {
                        CustomToast.createToast(CameraMainActivity.this, R.string.permission_denied).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from StartAddActivity: the returned id is looked up in the database and its
            // first match is added to the adapter.
            case 4:
                if (data != null) {
                    String intentDid = data.getStringExtra("intentDid");
                    List<Device> mDevices = LitePal.where("camera_id = ?", intentDid).find(Device.class);
                    Device devicesFirst = mDevices.get(0);

                    // Going from zero devices to one switches from the empty panel to the list and
                    // the small add icon.
                    if (devices.size() == 0) {
                        cameraRecyclerView.setVisibility(View.VISIBLE);
                        iv_addCamera.setVisibility(View.VISIBLE);
                        add_new_camera.setVisibility(View.GONE);
                    }
                    cameraAdapter.updateDevices(devicesFirst, CameraListAdapter.TYPE_ADD, devicesFirst.getCamera_id());
                    SeiCameraApp.currentCameraId = intentDid;
                }
                // The flag is stored for every return from request code 4, even when no data came
                // back.
                PreferenceUtils.put(this, "HASADDCAMERA", true);
                break;
            case 5:
                DebugLog.log(logTag, " type_delete  delete is 1");
                // A confirmed delete re-queries the database; when nothing remains the empty state
                // returns and the local list is cleared.
                if (data != null) {
                    boolean delete = data.getBooleanExtra("delete", false);
                    DebugLog.log(logTag, " type_delete  delete is " + delete);
                    if (delete) {
                        List<Device> mDevices = LitePal.findAll(Device.class);
                        if (mDevices.size() == 0) {
                            cameraAdapter.updateDevices(null, CameraListAdapter.TYPE_DELETE, selectedCameraId);
                            cameraRecyclerView.setVisibility(View.GONE);
                            iv_addCamera.setVisibility(View.GONE);
                            add_new_camera.setVisibility(View.VISIBLE);
                            devices.clear();
                        } else {
                            cameraAdapter.updateDevices(null, CameraListAdapter.TYPE_DELETE, selectedCameraId);
                        }
                    }
                } else {
                    // Without result data the row is only refreshed, not removed.
                    cameraAdapter.updateDevices(null, CameraListAdapter.TYPE_UPDATE, selectedCameraId);
                }
                break;
            case 1003:
                // Position defaults to -1 when the full screen screen sends none; the adapter
                // toggles playback for that row.
                int position = data.getIntExtra("position", -1);
                if (cameraAdapter != null) {
                    cameraAdapter.togglePlayItem(position, null);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the receiver and EventBus registrations made in onCreate.
        unregisterReceiver(pwdReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, the whole process is terminated rather than left in the background.
        System.exit(0);
    }
}
