/*
 * Settings screen for a single camera. It reads the camera id and an online flag from the
 * launching Intent, stops that camera's live stream, loads its Device row with LitePal, registers
 * itself with BridgeService and asks the device for system parameters of type 4. Taps on the name,
 * Wi-Fi and password rows each open a CustomDialog (kinds 2, 1 and 3) that is built on first use
 * and then reused; the Wi-Fi and password rows open nothing when the camera is offline. The
 * callback methods update the name label, close the Wi-Fi dialog, cache user parameters for the
 * password dialog, and on password success save the new password and broadcast "pwdChange". The
 * delete button removes the Device row and finishes with a "delete" extra.
 */
package nes.sigle.camera.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsator.player.BridgeService;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.AnimationHelper;
import nes.sigle.camera.common.DeviceRepository;
import nes.sigle.camera.common.Logger;
import nes.sigle.camera.common.base.CustomDialog;
import nes.sigle.camera.common.base.CustomToast;

import org.litepal.LitePal;

import vstc2.nativecaller.NativeCaller;

public class CameraSettingActivity extends BaseActivity implements BridgeService.UserInterface, CustomDialog.EventCallback {

    /**
     * These caches belong to this screen's camera. They hold the last values delivered to
     * onUserParams and prefill a password dialog that is created after they arrive.
     */
    private String oldPwdCache = "";
    private String oldNameCache = "";
    private String newNameCache = "";
    private String newPwdCache = "";
    private String deviceId = "";
    /**
     * Read from the "isOnLine" extra, false when missing; when false, the Wi-Fi and password rows
     * show a toast instead of a dialog.
     */
    private boolean isOnline;
    private Intent resultIntent;
    private String tag = CameraSettingActivity.class.getSimpleName();
    private Button deleteButton;
    private TextView nameText;
    private TextView didText;
    private TextView macText;
    private Device device;
    private CustomDialog wifiDialog;
    private CustomDialog nameDialog;
    private CustomDialog pwdDialog;
    private RelativeLayout wifiLayout;
    private RelativeLayout nameLayout;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSettingPwd = false;
        }
    };
    private String pendingName = "";
    private String pendingPwd = "";
    private final int resultOk = 1;
    private final int resultFail = 0;
    private RelativeLayout pwdLayout;
    /**
     * Only ever set to true, just before it is put into the "pwdChange" broadcast.
     */
    private boolean pwdChanged = false;
    /**
     * Set once a password success has been handled and cleared 10 s later. While it is set, further
     * success callbacks only schedule another reset instead of saving and toasting again.
     */
    private boolean isSettingPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        // Must run before initViews, which reads device to fill the labels.
        loadIntentData();
        initViews();
    }

    private void initViews() {
        nameText = findViewById(R.id.camera_setting_tv_cameraName);
        // device stays null when the Intent carried no "intentDid", and the labels then keep their
        // layout text.
        if (device != null) {
            nameText.setText(device.getName());
        }
        macText = findViewById(R.id.camera_setting_tv_mac);
        didText = findViewById(R.id.camera_setting_tv_did);
        if (device != null) {
            didText.setText(device.getCamera_id());
            macText.setText(device.getMacAdd());
        }
        deleteButton = findViewById(R.id.camera_setting_btn_delete);
        wifiLayout = findViewById(R.id.camera_setting_setWifi);
        nameLayout = findViewById(R.id.camera_setting_setName);
        pwdLayout = findViewById(R.id.camera_setting_setPwd);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no Device loaded, the button does nothing and the screen stays open.
                if (device != null) {
                    device.delete();
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    // The caller is told through the "delete" extra that this device's row was
                    // removed.
                    setResult(RESULT_OK, intent);
                    Logger.d(tag, " deleteDevice is over deviceId is " + deviceId);
                    finish();
                }
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationHelper.playScaleAnimation(nameLayout);
                // The dialog is built once and reused, so text typed into it survives between taps
                // until back press discards it.
                if (nameDialog == null) {
                    nameDialog = new CustomDialog(CameraSettingActivity.this, 2, deviceId);
                    nameDialog.setSettingMode(true);
                    nameDialog.setEventCallback(CameraSettingActivity.this);
                }
                nameDialog.show();
            }
        });
        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                AnimationHelper.playScaleAnimation(wifiLayout);
                if (isOnline) {
                    if (wifiDialog == null) {
                        wifiDialog = new CustomDialog(CameraSettingActivity.this, 1, deviceId);
                        wifiDialog.setEventCallback(CameraSettingActivity.this);
                        // Set directly on the field, where the name dialog uses setSettingMode.
                        wifiDialog.settingMode = true;
                    }
                    wifiDialog.show();
                } else {
                    CustomToast.createToast(CameraSettingActivity.this, getString(R.string.wifiTips1), Toast.LENGTH_LONG).show();
                }
            }
        });
        pwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationHelper.playScaleAnimation(pwdLayout);
                if (isOnline) {
                    if (pwdDialog == null) {
                        pwdDialog = new CustomDialog(CameraSettingActivity.this, 3, deviceId);
                        pwdDialog.setEventCallback(CameraSettingActivity.this);
                        // Prefills only when both new name and new password are non-empty.
                        // Otherwise a later onUserParams call fills the dialog once it exists.
                        if (!newNameCache.equals("") && !newPwdCache.equals("")) {
                            pwdDialog.setDeviceInfo(newNameCache, newPwdCache, oldNameCache, oldPwdCache);
                        }
                    }
                    pwdDialog.show();
                } else {
                    CustomToast.createToast(CameraSettingActivity.this, getString(R.string.pwdTips4), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 读取Intent 中的参数
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // Overwrites the "" initializer and is null when the extra is missing.
        deviceId = intent.getStringExtra("intentDid");
        SeiCameraApp.lastCameraId = deviceId;

        isOnline = intent.getBooleanExtra("isOnLine", false);
        if (deviceId != null) {
            // The live stream is stopped before any settings traffic is sent for this camera.
            NativeCaller.StopPPPPLivestream(deviceId);
            // get(0) throws IndexOutOfBoundsException when no row has this camera_id.
            device = LitePal.where("camera_id = ?", deviceId).find(Device.class).get(0);
        }
        Logger.d(tag, "deviceID is " + deviceId);
        // Registered before the request below, so replies from the bridge reach this activity.
        BridgeService.setUserInterface(this);
        NativeCaller.PPPPGetSystemParams(deviceId, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every way out, back or delete, unregisters the interface.
        BridgeService.setUserInterface(null);
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the screen, so the caller receives it.
        setResult(RESULT_OK, resultIntent);
        // Dialogs are dismissed and dropped after finishing starts. A dialog left set would be
        // shown again on the next tap.
        super.onBackPressed();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        if (nameDialog != null) {
            nameDialog.dismiss();
            nameDialog = null;
        }
        // onDestroy clears it as well; clearing twice has no further effect.
        BridgeService.setUserInterface(null);
    }

    @Override
    public void onSetWifiSuccess() {
        CustomToast.createToast(CameraSettingActivity.this, R.string.settingWifiSucc, Toast.LENGTH_LONG).show();
        // Expects the Wi-Fi dialog to have been opened on this screen; after a back press it is
        // null.
        wifiDialog.dismiss();
    }

    /**
     * Ignored by this screen.
     */
    @Override
    public void onStateChanged(int key) {
    }

    @Override
    public void onNameChanged(String aName) {
        // Only the label changes here; the Device row is not written.
        nameText.setText(aName);
    }

    @Override
    public void onFailed() {
        // Uses the Wi-Fi failure text and closes the Wi-Fi dialog, so it assumes that dialog
        // exists, as onSetWifiSuccess does.
        CustomToast.createToast(this, R.string.set_wifi_failure, Toast.LENGTH_LONG).show();
        wifiDialog.dismiss();
    }

    @Override
    public void onUserParams(String did, String user, String pwd, String oName, String oPwd, String aName, String aPwd) {
        // The caches are overwritten on every call, even with empty values. A dialog built
        // afterwards reads them in initViews.
        newNameCache = aName;
        newPwdCache = aPwd;
        oldNameCache = oName;
        oldPwdCache = oPwd;
        // Example: aName "admin" with aPwd "" is cached but not pushed to the dialog.
        if (!newPwdCache.equals("") && !newNameCache.equals("")) {
            if (pwdDialog != null) {
                // The dialog is updated from a runnable posted to the main-thread handler, not
                // from the calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pwdDialog.setDeviceInfo(newNameCache, newPwdCache, oldNameCache, oldPwdCache);
                    }
                });
            }
        }
        Logger.d(tag, "user1 is" + user +
                "aName is " + newNameCache
                + " oName is " + oldNameCache);
    }

    /**
     * 设置密码回调
     *
     * @param did
     * @param type
     * @param result
     */
    @Override
    public void callBackSetSystemParamsResult(String did, int type, int result) {
        // result 1 means success and 0 failure; any other value gets no feedback.
        Logger.d("PwdDebugLog", " callBackSetSystemParamsResult result is " + result);
        // 成功
        if (result == 1) {
            // Trace: a first success posts the runnable, which sets the flag and schedules the
            // reset. A second success within 10 s only queues one more reset, and the earlier
            // message still clears the flag when it fires.
            if (!isSettingPwd) {
                // Run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.createToast(CameraSettingActivity.this, getString(R.string.settingPwdSucc), Toast.LENGTH_LONG).show();
                        isSettingPwd = true;
                        // A later change is handled in full once this one has settled.
                        handler.sendEmptyMessageDelayed(1, 10000);
                        if (pwdDialog != null) {
                            // The new password is stored in the local Device row only when the
                            // password dialog exists. The "pwdChange" broadcast is sent only in
                            // that case too. The row is read again, as the name and Wi-Fi
                            // dialogs save rows of their own.
                            device = DeviceRepository.findDeviceByCameraId(deviceId);
                            // newPassword is read from the dialog itself, so the saved value is
                            // whatever that dialog last set.
                            device.setPwd(pwdDialog.newPassword);
                            device.save();
                            pwdDialog.dismiss();
                            pwdChanged = true;
                            Intent intent = new Intent();
                            intent.putExtra("pwdChange", pwdChanged);
                            // The action and the boolean extra both carry "pwdChange"; receivers
                            // may filter on the action.
                            intent.setAction("pwdChange");
                            sendBroadcast(intent);
                        }
                    }
                });
            } else {
                // No toast and no save here. A later message clears the flag again, and the
                // earlier one still fires as well.
                handler.sendEmptyMessageDelayed(1, 10000);
            }

            // 失败
        } else if (result == 0) {
            // Shown straight from the calling thread, without going through the handler.
            CustomToast.createToast(CameraSettingActivity.this, getString(R.string.settingPwdFail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignored by this screen.
     */
    @Override
    public void onDeviceNotify(String did, int type, int result) {

    }
}
