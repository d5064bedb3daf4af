/*
 * Shows one of four dialogs, chosen by the type passed to the constructor: picking a Wi-Fi network
 * and password for a camera (1), naming a found camera (2), changing the camera admin password (3)
 * and re-entering a rejected password (4). The constructor sets the layout for that type,
 * registers with EventBus and then calls initLayout, which wires only that layout's views, so
 * fields such as actionButton or currentPasswordInput exist only on their own type. On a type 1
 * dialog in setting mode, scheduleWifiSetup asks for the camera's system parameters and starts a
 * 20 s timeout. The DeviceEvent and ScanEvent handlers fill the shared wifiBean and send the
 * setting natively, and ConfigEntry results pass through messageHandler to the EventCallback.
 */
package nes.sigle.camera.common.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralsator.player.WifiBean;
import com.ralsator.player.CameraApi;
import com.ralsator.player.CameraFactory;
import com.ralsator.player.model.CameraInfo;
import com.ralsator.player.model.ConfigEntry;
import com.ralsator.player.model.DeviceEvent;
import com.ralsator.player.model.ScanEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.adapter.WifiListAdapter;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.CameraImagePath;
import nes.sigle.camera.common.DeviceRepository;
import nes.sigle.camera.common.DisplayUtils;
import nes.sigle.camera.common.Logger;
import nes.sigle.camera.common.PlayGuard;
import nes.sigle.camera.common.RoundCornerHelper;
import nes.sigle.camera.db.WifiInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import vstc2.nativecaller.NativeCaller;

public class CustomDialog extends Dialog {
    private static String TAG = CustomDialog.class.getSimpleName();

    //wifi选择dialog
    public final int typeOne = 1;

    /**
     * Receives state changes, renames and Wi-Fi results; each call site checks it for null first,
     * so without a callback these results are dropped.
     */
    private EventCallback eventCallback;

    //寻找设备dialog
    public final int typeTwo = 2;

    /**
     * Set when a type 2 dialog adds a new device and starts playback; a success message pauses and
     * clears it.
     */
    private CameraApi connectionTask;
    /**
     * When non-null, the type 2 action button adds a new device instead of renaming the stored
     * one. initLayout runs inside the constructor while this is still null, so setting it later
     * changes only the button's branch, not the shown name or image.
     */
    public CameraInfo cameraInfo = null;
    public TextView cameraNameView = null;
    // 终止进行中的wifi配置的同步请求 UI提示等消息
    private boolean finished = false;
    private EditText wifiNameInput;
    private EditText wifiPasswordInput;
    private ImageView closeView;
    private Button sendButton, actionButton;
    private String userName, userPwd, oldUserName, oldUserPwd;
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * SSIDs offered in the Wi-Fi popup; the list object itself is handed to WifiListAdapter, so it
     * is filled before the popup opens.
     */
    private List<String> wifiNames = new ArrayList<>();
    /**
     * Names of the rows in savedWifis, in the same order, loaded from the database on the first
     * loadWifiList call.
     */
    private List<String> savedWifiNames = new ArrayList<>();
    private List<WifiInfo> savedWifis = new ArrayList<>();
    private WifiManager wifiManager = null;
    private EditText currentPasswordInput;
    /**
     * Set when the send button saves a choice; the ScanEvent handler configures only the network
     * whose SSID equals it.
     */
    private String selectedWifiName = "";
    private Device device = null;
    /**
     * 1 to 4; it picks the layout in the constructor and the wiring in initLayout, and any other
     * value gets neither.
     */
    private int dialogType;
    /**
     * Created only for type 1; both event handlers skip it when null, so dialogs of other types
     * ignore scan and device events.
     */
    private WifiBean wifiBean;

    /**
     * When true, pressing send on the Wi-Fi dialog also starts scheduleWifiSetup; when false the
     * choice is only saved to the database.
     */
    public boolean settingMode = false;
    public String cameraId;


    /**
     * Only for a type 3 dialog. currentPasswordInput is assigned nowhere else, so on other types
     * this line throws. The password also pre-fills the current-password field.
     */
    public void setDeviceInfo(String name, String pwd, String oldName, String oldPwd) {
        userName = name;
        userPwd = pwd;
        oldUserName = oldName;
        oldUserPwd = oldPwd;
        currentPasswordInput.setText(pwd);
    }

    /**
     * actionButton is assigned only for type 2, so this needs a type 2 dialog's views; the flag
     * itself is read by the type 1 send button.
     */
    public void setSettingMode(boolean mode) {
        settingMode = mode;
        actionButton.setText(getContext().getString(R.string.setting));
    }

    /**
     * cameraId filters all three event handlers and keys the database lookups. initLayout reads it
     * during construction, so the shown Wi-Fi name and the type 2 and 4 labels come from the
     * constructor's did, not from this setter.
     */
    public void setCameraId(String id) {
        cameraId = id;
    }

    /**
     * Bound to the looper of the thread that builds the dialog. what 1 reports success and what 2
     * failure; both come from onMessageEvent(ConfigEntry), and 2 also from the timeout that
     * scheduleWifiSetup posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Without a callback a success message changes nothing, not even finished.
                    if (eventCallback != null) {
                        if (connectionTask != null) {
                            connectionTask.pause();
                            // Playback started by a type 2 dialog is paused and released once a
                            // success result arrives.
                            connectionTask = null;
                        }
                        finished = true;
                        if (eventCallback != null) {
                            // The success is reported 5 s later, on the same handler.
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    eventCallback.onSetWifiSuccess();
                                }
                            }, 5 * 1000);
                        }
                    }
                    break;
                case 2:
                    // finished makes success win over a later failure. For example, success at 8 s
                    // sets it, so the timeout message at 20 s is ignored; with no success by 20 s,
                    // onFailed runs.
                    if (eventCallback != null && !finished) {
                        eventCallback.onFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    String lastMessage = "";


    /**
     * A null did leaves cameraId at its initial null. The content view must be set before
     * initLayout, which looks up that layout's views.
     */
    public CustomDialog(@NonNull Context context, int type, String did) {
        super(context, R.style.dialog_style);
        this.dialogType = type;
        if (did != null) {
            cameraId = did;
        }
        Log.d(TAG, " did is " + did);
        switch (type) {
            case 1:
                // requestFeature has to come before setContentView, since a window rejects feature
                // requests once content is added.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.choosewifi_dialog);
                wifiBean = new WifiBean();
                // The scan results and saved networks are gathered once here; the popup later
                // shows this snapshot.
                loadWifiList();
                break;
            case 2:
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.findcamera_dialog);
                break;
            case 3:
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.dialog_setting_pwd);
                break;
            case 4:
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.dialog_pwd_error);
                break;
            default:
                break;
        }
        // The dialog receives ConfigEntry, ScanEvent and DeviceEvent from here on, until it is
        // dismissed; onStart and scheduleWifiSetup register it again. The handlers filter by
        // cameraId.
        EventBus.getDefault().register(this);
        // Runs after registration, so events can already arrive while the views are being wired.
        initLayout();
    }

    /**
     * Each case looks up views from its own layout only, so dialogType must match the layout the
     * constructor chose.
     */
    private void initLayout() {
        switch (dialogType) {
            case 1:
                getWindow().setBackgroundDrawable(new ColorDrawable(0xAA000000));
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setWindowAnimations(R.style.edit_dialog_style_animator);
                wifiNameInput = findViewById(R.id.dialog_wifi_choose_name);
                // TYPE_NULL keeps the soft keyboard closed; the name comes from the popup list or
                // from the stored device.
                wifiNameInput.setInputType(InputType.TYPE_NULL);
                Logger.d(TAG, " currentId is " + cameraId);
                // A non-empty cameraId needs a stored Device row here, since get(0) requires at
                // least one match.
                if (cameraId != null && !cameraId.equals("")) {
                    Device device = LitePal.where("camera_id = ?", cameraId).find(Device.class).get(0);
                    if (device.getWifiName() != null && !device.getWifiName().equals("")) {
                        wifiNameInput.setText(device.getWifiName());
                    }
                }
                wifiPasswordInput = findViewById(R.id.dialog_wifi_choose_password);
                closeView = findViewById(R.id.dialog_wifi_close);
                sendButton = findViewById(R.id.start_config_btn_send);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the network name and the password must be non-empty; otherwise only
                        // a toast is shown and nothing is saved.
                        if (wifiNameInput.getText().toString() != null && !"".equals(wifiNameInput.getText().toString())
                                && !"".equals(wifiPasswordInput.getText().toString()) &&
                                wifiPasswordInput.getText().toString() != null) {
                            // The choice is written twice: onto the camera's Device row and onto
                            // the WifiInfo row for that network name.
                            Device device = LitePal.where("camera_id = ?", cameraId).find(Device.class).get(0);
                            selectedWifiName = wifiNameInput.getText().toString();
                            device.setWifiName(wifiNameInput.getText().toString());
                            device.setWifiPwd(wifiPasswordInput.getText().toString());
                            device.save();

                            // The existing row for the name is updated, or a new one is created,
                            // so picking this network in the popup later fills in its password.
                            List<WifiInfo> list = LitePal.where("wifiName = ?", selectedWifiName ).find(WifiInfo.class);
                            WifiInfo wifiInfo = null;
                            if (list.size() > 0) {
                                wifiInfo = list.get(0);
                            } else {
                                wifiInfo = new WifiInfo();
                            }
                            wifiInfo.setWifiName(wifiNameInput.getText().toString());
                            wifiInfo.setWifiPwd(wifiPasswordInput.getText().toString());
                            wifiInfo.save();
                            if (settingMode) {
                                scheduleWifiSetup();
                            }
                            // onStateChanged(3) runs whether or not a setup was scheduled.
                            if (eventCallback != null) {
                                eventCallback.onStateChanged(3);
                            }
                        } else {
                            CustomToast.createToast(getContext(), getContext().getString(R.string.wifi_null_tips), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                wifiNameInput.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View view) {
                        wifiNameInput.setTextColor(getContext().getColor(R.color.mainTextColor));
                        showWifiPopup(wifiNameInput);
                    }
                });

                // Colours mark the active field: the focused password takes mainTextColor and the
                // name turns white, and on focus loss the two swap back.
                wifiPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (focus) {
                            wifiNameInput.setTextColor(getContext().getColor(R.color.text_white));
                            wifiPasswordInput.setHintTextColor(getContext().getColor(R.color.text_gray));
                            wifiPasswordInput.setTextColor(getContext().getColor(R.color.mainTextColor));
                        } else {
                            wifiPasswordInput.setHintTextColor(getContext().getColor(R.color.text_white));
                            wifiPasswordInput.setTextColor(getContext().getColor(R.color.text_white));
                            wifiNameInput.setTextColor(getContext().getColor(R.color.mainTextColor));
                        }
                    }
                });

                break;
            case 2:
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setWindowAnimations(R.style.edit_dialog_style_animator);
                EditText et_findCamera = findViewById(R.id.findCamera_et);
                actionButton = findViewById(R.id.findCamera_btn);
                ImageView iv_dialog_find_camera = findViewById(R.id.dialog_find_iv_camera);
                cameraNameView = findViewById(R.id.findCamera_tv);
                // Without cameraInfo, the camera id and its stored snapshot are shown.
                // File.length() is 0 for a missing file, so no load is tried then.
                if (cameraInfo != null) {
                    cameraNameView.setText(cameraInfo.did);
                } else {
                    cameraNameView.setText(cameraId);
                    // Disk and memory caching are off, so a newer snapshot written to the same
                    // path is shown instead of a cached image.
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                    File imgFile = new File(CameraImagePath.getImagePath(cameraId));
                    if (imgFile.length() > 0) {
                        requestOptions.skipMemoryCache(true);
                        Glide.with(getContext()).applyDefaultRequestOptions(requestOptions).load(CameraImagePath.getImagePath(cameraId)).into(iv_dialog_find_camera);
                    }
                }

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Renames the stored device for cameraId; an empty entry is saved as an
                        // empty name.
                        if (cameraInfo == null) {
                            device = LitePal.where("camera_id = ?", cameraId).find(Device.class).get(0);
                            device.setName(et_findCamera.getText().toString());
                            Log.d(TAG, " et_name is " + et_findCamera.getText().toString());
                            device.save();

                            if (eventCallback != null) {
                                eventCallback.onNameChanged(et_findCamera.getText().toString());
                            }

                        } else {
                            // A new device is added only when the shown name equals
                            // cameraInfo.did. Whoever sets cameraInfo must also put that id
                            // into cameraNameView.
                            if (cameraInfo != null && cameraInfo.did.equals(cameraNameView.getText().toString())) {
                                device = new Device();
                                device.setCamera_id(cameraInfo.did);
                                device.setMacAdd(cameraInfo.mac);
                                // An empty entry falls back to the name "default".
                                if (!et_findCamera.getText().toString().equals("") && !(et_findCamera.getText().toString() == null)) {
                                    device.setName(et_findCamera.getText().toString());
                                } else {
                                    device.setName("default");
                                }
                                device.save();
                                connectionTask = CameraFactory.createDefaultCamera(cameraInfo.did, 5);
                                connectionTask.startPlayback();
                            }
                        }
                        // dismiss unregisters the dialog and clears messageHandler before
                        // onStateChanged(2) is called.
                        dismiss();
                        if (eventCallback != null) {
                            eventCallback.onStateChanged(2);
                        }
                    }
                });
                break;
            case 3:
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setWindowAnimations(R.style.edit_dialog_style_animator);
                currentPasswordInput = findViewById(R.id.currentPassword);
                EditText newPasswordInput = findViewById(R.id.newPassword);
                EditText confirmPwdInput = findViewById(R.id.confirmPwd);
                ImageView hideIcon1 = findViewById(R.id.settingPwd_iv_hide);
                ImageView hideIcon2 = findViewById(R.id.settingPwd_iv_hide2);
                ImageView hideIcon3 = findViewById(R.id.settingPwd_iv_hide3);
                Button saveButton = findViewById(R.id.pwd_setting_save);

                // A selected icon means the text is visible. Each click toggles between a masked
                // text-password input type and a visible-password one; the other two icons do the
                // same for their fields.
                hideIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hideIcon1.isSelected()) {
                            hideIcon1.setSelected(false);
                            currentPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            hideIcon1.setSelected(true);
                            currentPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                    }
                });

                hideIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hideIcon2.isSelected()) {
                            hideIcon2.setSelected(false);
                            newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            hideIcon2.setSelected(true);
                            newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                    }
                });

                hideIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hideIcon3.isSelected()) {
                            hideIcon3.setSelected(false);
                            confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            hideIcon3.setSelected(true);
                            confirmPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                    }
                });



                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmPassword = confirmPwdInput.getText().toString();
                        newPassword = newPasswordInput.getText().toString();
                        // Checks run in order: empty fields, then mismatch, then length. For
                        // example "abc123" typed twice passes the match check and fails on length
                        // 6 < 8.
                        if (!confirmPassword.equals("") && !newPassword.equals("") && !confirmPassword.equals("")) {
                            if (!confirmPassword.equals(newPassword)) {
                                CustomToast.createToast(getContext(), getContext().getString(R.string.pwdTips2), Toast.LENGTH_LONG).show();
                            } else if (newPassword.length() < 8) {
                                CustomToast.createToast(getContext(), getContext().getString(R.string.pwdTips3), Toast.LENGTH_LONG).show();
                            } else {
                                // The new password becomes pwd3 for user admin. The stored current
                                // password is sent as both loginpas and pwd, so DeviceRepository
                                // must hold the device for cameraId. Each password is URL-encoded,
                                // so characters such as & and = stay inside its value.
                                String msg1 = "set_users.cgi?pwd_change_realtime=1&user1=&pwd1=&user2=&pwd2=&user3=admin&pwd3=";
                                String msg2 = "&loginuse=admin&loginpas=";
                                String msg3 = "&user=admin&pwd=";
                                String currentPwd = Uri.encode(DeviceRepository.findDeviceByCameraId(cameraId).getPwd());
                                StringBuilder sb = new StringBuilder().append(msg1).append(Uri.encode(newPassword)).append(msg2)
                                        .append(currentPwd).append(msg3).append(currentPwd);
                                // The request goes out through the native layer; the dialog stays
                                // open and handles no reply itself.
                                NativeCaller.TransferMessage(cameraId, sb.toString(), 1);

                            }
                        } else {
                            CustomToast.createToast(getContext(), getContext().getString(R.string.pwdTips), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                break;
            case 4:
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setWindowAnimations(R.style.edit_dialog_style_animator);
                EditText pwdErrorInput = findViewById(R.id.et_pwdError);
                Button sureButton = findViewById(R.id.pwd_error_sure);
                TextView tvName = findViewById(R.id.pwd_error_tv_name);
                // The name shows only if the repository knows cameraId; otherwise the label keeps
                // its layout text.
                if (DeviceRepository.findDeviceByCameraId(cameraId) != null) {
                    tvName.setText(DeviceRepository.findDeviceByCameraId(cameraId).getName());
                }
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The broadcast is limited to this app's package and carries the typed
                        // password under the extra pwdError. An empty entry sends nothing, but the
                        // dialog still closes.
                        Intent sendIntent = new Intent("pwdError");
                        sendIntent.setPackage(getContext().getPackageName());
                        if (pwdErrorInput.getText() != null && !"".equals(pwdErrorInput.getText().toString())) {
                            sendIntent.putExtra("pwdError", pwdErrorInput.getText().toString());
                            getContext().sendBroadcast(sendIntent);
                        }
                        dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Builds the popup at full width less 60 dp and at half the screen height less 100 px; for
     * example 1080×1920 at density 3 gives 900×860. Any exception while building it is printed and
     * no popup is shown.
     */
    private void showWifiPopup(View view) {
        try {
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            float screenDensity = DisplayUtils.getScreenDensity(getContext());

            Log.d(TAG, " screenWidth is " + screenHeight + " " + screenWidth + " density is " + screenDensity);
            View contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pop_wifi_list, null);
            PopupWindow popupWindow = new PopupWindow(contentView, screenWidth - (int) (60 * screenDensity), screenHeight / 2 - 100);
            // Focusable with a background and outside touches enabled, so a tap outside closes the
            // popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            int[] location = new int[2];
            // 获取在整个屏幕内的绝对坐标
            wifiNameInput.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.style_pop_animation);

            RecyclerView recyclerView = contentView.findViewById(R.id.pop_rv);
            RoundCornerHelper.setRoundCorners(recyclerView, 5);
            WifiListAdapter listAdapter = new WifiListAdapter(wifiNames, getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(listAdapter);
            // Picking a network fills the name and, when a saved row with a password exists for
            // it, the password too.
            listAdapter.setListener(new WifiListAdapter.WifiItemListener() {
                @Override
                public void onWifiSelected(String name) {

                    wifiNameInput.setText(name);
                    popupWindow.dismiss();

                    List<WifiInfo> wifiInfoList = LitePal.where("wifiname = ?", name).find(WifiInfo.class);
                    if (wifiInfoList.size() > 0) {
                        WifiInfo wifiInfo = wifiInfoList.get(0);
                        if (wifiInfo != null && wifiInfo.getWifiPwd() != null) {
                            wifiPasswordInput.setText(wifiInfo.getWifiPwd());
                        }

                    }
                }
            });
            // Shown below the name field, 10 px down.
            popupWindow.showAsDropDown(view, 0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved networks are read from the database only while savedWifis is empty, so repeated calls
     * don't duplicate them. Each scan result is then filtered into wifiNames, and an unknown SSID
     * is also saved.
     */
    public void loadWifiList() {
        if (savedWifis.size() == 0) {
            List<WifiInfo> list = LitePal.findAll(WifiInfo.class);
            savedWifis.addAll(list);
            for (int i = 0; i < savedWifis.size(); i++) {
                savedWifiNames.add(savedWifis.get(i).getWifiName());
            }
        }

        // The application context is used for the Wi-Fi service, not the dialog's context.
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanResults = wifiManager.getScanResults();
        Log.d(TAG, " wifiIds.size is " + wifiNames.size());
        for (ScanResult scanResult : scanResults) {
            // ScanResult.frequency is in MHz, so a leading 5 drops 5 GHz networks: 2437 is kept,
            // 5180 is skipped. Empty SSIDs and names already listed are skipped too.
            if (!wifiNames.contains(scanResult.SSID) && (!scanResult.SSID.equals("")) && !(scanResult.frequency + "").startsWith("5")) {
                wifiNames.add(scanResult.SSID);
                // A network not yet saved is stored with only its name, so the send button later
                // updates that row.
                if (!savedWifiNames.contains(scanResult.SSID)) {
                    WifiInfo wifiInfo = new WifiInfo();
                    wifiInfo.setWifiName(scanResult.SSID);
                    wifiInfo.save();
                }
            }

        }
        // If the scan gave nothing usable, the saved names are offered instead.
        if (wifiNames.size() == 0) {
            wifiNames.addAll(savedWifiNames);
        }
    }

    /**
     * onStateChanged gets 3 after a Wi-Fi choice is saved and 2 after the type 2 dialog closes.
     * onSetWifiSuccess comes 5 s after a success result, and onFailed comes on a failure result or
     * at the 20 s timeout unless success came first.
     */
    public interface EventCallback {
        void onStateChanged(int state);

        void onNameChanged(String newName);

        void onSetWifiSuccess();

        void onFailed();
    }

    /**
     * The password goes into the field that the auth type uses: nothing for 0, key1 for 1 and
     * wpaPsk for any other value. The native call runs on a new thread and reads wifiBean there,
     * so it sees the values the bean holds at that time.
     */
    private void sendWifiSetting(String ap) {
        Log.d(TAG, "wifi设置VSCamera");
        if (wifiBean.getAuthType() == 0) {// 无加密不设置密码
            wifiBean.setWpaPsk("");
            wifiBean.setKey1("");
        } else if (wifiBean.getAuthType() == 1) {
            wifiBean.setKey1(ap);
        } else {
            wifiBean.setWpaPsk(ap);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 设置WIFI
                NativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(), wifiBean.getSsid(), wifiBean.getChannel(),
                        wifiBean.getMode(), wifiBean.getAuthType(), wifiBean.getEncrypt(), wifiBean.getKeyFormat(), wifiBean.getDefaultKey(),
                        wifiBean.getKey1(), wifiBean.getKey2(), wifiBean.getKey3(), wifiBean.getKey4(), wifiBean.getKey1Bits(),
                        wifiBean.getKey2Bits(), wifiBean.getKey3Bits(), wifiBean.getKey4Bits(), wifiBean.getWpaPsk());
            }

        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A closed dialog hears no more events and drops its pending results.
        EventBus.getDefault().unregister(this);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Showing the dialog again after a dismiss passes through here and registers again. The check
     * is needed because EventBus throws when an object registers twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Only results for cameraId count, and values other than 1 and 0 are ignored. The 100 ms delay
     * routes each result through messageHandler, so dismiss can still cancel it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConfigEntry wifiMsg) {
        Log.d(TAG, " did is " + wifiMsg.did + " wifiMsg.result is " + wifiMsg.result);
        // 1：连接成功，0：连接失败
        if (wifiMsg.did.equals(cameraId)) {
            if (wifiMsg.result == 1) {
                messageHandler.sendEmptyMessageDelayed(1, 100);
            } else if (wifiMsg.result == 0) {
                messageHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    /**
     * Acts only on a type 1 dialog and only for the network saved by send. It copies the scan's
     * channel, security and mode into wifiBean, then sends the setting with the typed password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanEvent scanEvent) {
        Log.d(TAG, " eventSCan is " + scanEvent.ssid);
        if (scanEvent.ssid.equals(selectedWifiName) && wifiBean != null) {
            wifiBean.setSsid(scanEvent.ssid);
            wifiBean.setChannel(scanEvent.channel);
            wifiBean.setAuthType(scanEvent.security);
            wifiBean.setDbm0(scanEvent.dbm0);
            wifiBean.setMode(scanEvent.mode);
            sendWifiSetting(wifiPasswordInput.getText().toString());
        }
    }

    /**
     * Loads the camera's current Wi-Fi values into wifiBean, with enable fixed to 1, keys 2–4
     * empty and all key bit counts 0. A later matching ScanEvent overwrites ssid, channel, auth
     * type and mode and keeps the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        Log.d(TAG, " event is " + deviceEvent.toString() + " currentId is " + cameraId);
        if (cameraId != null && deviceEvent.did.equals(cameraId)) {
            if (wifiBean != null) {
                wifiBean.setDid(deviceEvent.did);
                wifiBean.setEnable(1);
                wifiBean.setSsid(deviceEvent.ssid);
                wifiBean.setChannel(deviceEvent.channel);
                wifiBean.setMode(0);
                wifiBean.setAuthType(deviceEvent.authType);
                wifiBean.setEncrypt(0);
                wifiBean.setKeyFormat(0);
                wifiBean.setDefaultKey(0);
                wifiBean.setKey1(deviceEvent.key1);
                wifiBean.setKey2("");
                wifiBean.setKey3("");
                wifiBean.setKey4("");
                wifiBean.setKey1Bits(0);
                wifiBean.setKey2Bits(0);
                wifiBean.setKey3Bits(0);
                wifiBean.setKey4Bits(0);
                wifiBean.setWpaPsk(deviceEvent.wpaPsk);
            }
        }
    }

    /**
     * Two timers share messageHandler: at 3 s system parameters are requested for cameraId, and at
     * 20 s the failure message fires, which calls onFailed only if no success set finished first.
     * Without cameraId nothing is scheduled.
     */
    public void scheduleWifiSetup() {
        if (cameraId != null){
            // The set-up may run after the dialog was dismissed, and its results come as events.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayGuard.requestSystemParams(cameraId);
                    Log.d(TAG, " setWifi is currentId is " + cameraId);
                }
            }, 3000);
            messageHandler.sendEmptyMessageDelayed(2, 20 * 1000);

        }
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Both passwords are read from their fields on each press of the type 3 save button.
     */
    public String newPassword = "";
    String confirmPassword = "";

}
