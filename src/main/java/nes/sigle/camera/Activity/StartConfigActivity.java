/*
 * Walks a camera onto the network, using the button label and isVoiceMode to track the stage. A
 * press can start a NativeCaller LAN search that stops after ten seconds, reopen the sound-wave
 * voice dialog, or ask that dialog to schedule Wi-Fi setup. Search hits arrive as CameraInfo
 * events on the main thread; a camera not yet stored opens foundDialog and becomes pendingDid. The
 * dialogs report back through the EventCallback methods, which switch the screen to wireless or
 * voice-prompt mode or end it. When pendingDid is set, it goes back to the caller as intentDid.
 */
package nes.sigle.camera.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralsator.player.DebugLog;
import com.ralsator.player.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.base.CustomDialog;
import nes.sigle.camera.common.base.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import vstc2.nativecaller.NativeCaller;

public class StartConfigActivity extends BaseActivity implements CustomDialog.EventCallback {
    private static final String tag = StartConfigActivity.class.getSimpleName();
    private Intent intent;
    /**
     * Set in readIntent when the whatActivity extra is 1.
     */
    private boolean isVoiceMode;

    @BindView(R.id.start_config_btn_send)
    Button btn_Setting;
    @BindView(R.id.iv_search_in_lan)
    ImageView iv_scan;
    @BindView(R.id.tips_container)
    View rl_tips_container;
    @BindView(R.id.id_common_title_back)
    TextView tv_title;
    @BindView(R.id.tv_search_camera)
    TextView tv_search_camera;
    @BindView(R.id.tv_add_tips)
    TextView tv_add_tips;
    @BindView(R.id.start_config_frame_iv)
    ImageView iv_start_config_frame;
    @BindView(R.id.wrong_NoVoice)
    TextView tv_wrong_no_voice;
    @BindView(R.id.startConfig_container)
    View view_container;


    //自定义Dialog
    private CustomDialog foundDialog, voiceDialog;
    //已经添加过的设备did
    private List<String> existingIds = new ArrayList<>();
    /**
     * Reloaded from LitePal on every CameraInfo event.
     */
    private List<Device> devices = new ArrayList<>();
    //当前发现的设备did，退出时作为结果返回
    private String pendingDid = "";

    /**
     * While isVoiceMode is set, the first branch always wins; switchToWireless clears it. Otherwise
     * the button text decides the action, so it must match these string resources exactly.
     */
    @OnClick(R.id.start_config_btn_send)
    @RequiresApi(api = Build.VERSION_CODES.M)
    void onBtnClick() {
        //直接进入Dialog
        if (isVoiceMode) {
            // A voice dialog that is already showing is not shown again.
            if (voiceDialog != null)
                if (!voiceDialog.isShowing())
                    voiceDialog.show();
        } else if (btn_Setting.getText().equals(getString(R.string.hasVoicePrompt))) {
            // pendingDid is passed at click time because the dialog was built in onCreate, while
            // pendingDid was still empty.
            voiceDialog.setCameraId(pendingDid);
            voiceDialog.show();
        } else if (btn_Setting.getText().equals(getString(R.string.config_net))) {
            iv_start_config_frame.setVisibility(View.GONE);
            tv_search_camera.setVisibility(View.VISIBLE);
            rl_tips_container.setVisibility(View.GONE);
            view_container.setBackgroundColor(getColor(R.color.mainColor));
            Glide.with(this).load(R.drawable.search_in_lan).into(iv_scan);

            // Message 1 is posted 10000 ms later and stops the search, so one press searches for
            // about ten seconds.
            startSearch();
            handler.sendEmptyMessageDelayed(1, 10000);
        } else if (btn_Setting.getText().equals(getString(R.string.send))) {
            // The dialog gets the send request first; the rest only swaps the screen to the Wi-Fi
            // setup animation.
            voiceDialog.scheduleWifiSetup();
            iv_scan.setVisibility(View.VISIBLE);
            iv_start_config_frame.setVisibility(View.GONE);
            tv_search_camera.setVisibility(View.GONE);
            rl_tips_container.setVisibility(View.GONE);
            view_container.setBackgroundColor(getColor(R.color.mainColor));
            Glide.with(this).load(R.drawable.setting_wifi_frame).into(iv_scan);
        }
    }


    // 在新线程中开始搜索
    private void startSearch() {
        // Each native call runs on a fresh thread, keeping it off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                NativeCaller.StartSearch();
            }
        }).start();
    }

    private void stopSearch() {
        new Thread(new Runnable() {
            public void run() {
                NativeCaller.StopSearch();
            }
        }).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_config);
        ButterKnife.bind(this);
        // Registering before any search lets CameraInfo events reach onMessageEventForCamera;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Matches the name StartAddActivity puts on its LAN button, which links the shared-element
        // transition.
        view_container.setTransitionName(StartAddActivity.TRANSITION_NAME_SHARE_ADD);

        //初始化标题栏
        initTitleBar();
        //取出Intent参数
        readIntent();
        //初始化Dialog
        initDialogs();
    }

    /**
     * Only whatActivity 1 changes anything: voice mode on, tip mode 2 and the voice-prompt label.
     * Any other value, including the default -1, leaves the button and tips as the layout set
     * them.
     */
    private void readIntent() {
        intent = getIntent();
        //声波模式
        if (intent.getIntExtra("whatActivity", -1) == 1) {
            isVoiceMode = true;
            showTipAnimation(2);
            btn_Setting.setText(getResources().getString(R.string.hasVoicePrompt));
        }
    }

    /**
     * foundDialog is built with mode 2 and voiceDialog with mode 1. Both receive pendingDid, which
     * is still empty in onCreate, and both report back to this activity.
     */
    private void initDialogs() {
        if (foundDialog == null) {
            foundDialog = new CustomDialog(this, 2, pendingDid);
            foundDialog.setEventCallback(this);
        }
        if (voiceDialog == null) {
            voiceDialog = new CustomDialog(this, 1, pendingDid);
            voiceDialog.setEventCallback(this);
        }
    }

    private void initTitleBar() {
        tv_title.setText(R.string.searchInLine);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAfterTransition();
    }


    /**
     * Fades tv_add_tips to 0.2 alpha over 100 ms, changes its text at the end of that fade, then
     * fades back to full over 500 ms. Mode 1 shows the search tips and hides the no-voice hint.
     * Mode 2 shows the config tips with the hint, and mode 3 the voice Wi-Fi tips; any other mode
     * only fades.
     */
    private void showTipAnimation(final int mode) {
        ObjectAnimator disappearAnimatorAlpha = ObjectAnimator.ofFloat(tv_add_tips, "alpha", 1.f, 0.2f);
        disappearAnimatorAlpha.setDuration(100);
        disappearAnimatorAlpha.start();

        final ObjectAnimator appearAnimatorAlpha = ObjectAnimator.ofFloat(tv_add_tips, "alpha", 0.2f, 1.f);
        appearAnimatorAlpha.setDuration(500);
        disappearAnimatorAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                switch (mode) {
                    case 1:
                        tv_add_tips.setText(R.string.searchTips);
                        tv_wrong_no_voice.setVisibility(View.GONE);
                        break;

                    case 2:
                        tv_wrong_no_voice.setVisibility(View.VISIBLE);
                        tv_add_tips.setText(R.string.startConfigTips);
                        break;

                    case 3:
                        tv_add_tips.setText(R.string.voiceSetWifiTips);
                        tv_wrong_no_voice.setVisibility(View.GONE);
                        break;
                }

                appearAnimatorAlpha.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data, whatever the request code, is logged and opens a new
        // StartConfigActivity.
        if (data != null) {
            String did = data.getStringExtra("result");
            DebugLog.log(tag, " did is " + did);
            startActivity(new Intent(this, StartConfigActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventForCamera(CameraInfo cameraInfo) {

        DebugLog.log(tag, "eventDid  is " + cameraInfo.did
                + " sysVer is " + cameraInfo.sysVer
                + " appVer is " + cameraInfo.appVer
                + " " + cameraInfo.deviceName
                + " " + cameraInfo.deviceType
                + " " + cameraInfo.ip
                + " " + cameraInfo.mac);
        String did = cameraInfo.did;
        loadExistingDevices();

        // A camera is offered only if it is not stored and no found dialog is open. Events that
        // arrive while the dialog is showing are dropped, so pendingDid keeps the first id
        // offered.
        if (!existingIds.contains(did) && !foundDialog.isShowing()) {
            //展示dialog
            foundDialog.cameraNameView.setText(cameraInfo.did);
            foundDialog.cameraInfo = cameraInfo;
            foundDialog.show();
            pendingDid = did;
        }

    }

    private void loadExistingDevices() {
        devices = LitePal.findAll(Device.class);
        // Ids are appended without clearing the list, so it can hold repeats; contains still gives
        // the same answer.
        for (int i = 0; i < devices.size(); i++)
            existingIds.add(devices.get(i).getCamera_id());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void switchToWireless() {
        // Called for dialog state 3. It relabels the screen for wireless setup, shows tip mode 3
        // and closes voiceDialog.
        tv_title.setText(getString(R.string.wirelessInstallation));
        tv_search_camera.setVisibility(View.GONE);
        btn_Setting.setText(R.string.send);
        // The next click sends, in voice mode too.
        isVoiceMode = false;
        iv_start_config_frame.setImageDrawable(getDrawable(R.drawable.add_wireless_installation));
        showTipAnimation(3);
        voiceDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a found camera id is returned; when pendingDid is empty, no result intent is set
        // here.
        if (!pendingDid.equals("")) {
            Intent i = new Intent();
            i.putExtra("intentDid", pendingDid);
            setResult(RESULT_OK, i);
        }
        // Stops event delivery to this destroyed activity and to its Wi-Fi dialog.
        EventBus.getDefault().unregister(this);
        // Dismissed here so the dialog window does not outlive its activity.
        voiceDialog.dismiss();
    }

    @Override
    public void onSetWifiSuccess() {
        // Success and failure both return pendingDid when it is set and then finish; only the
        // toast differs.
        CustomToast.createToast(this, R.string.settingWifiSucc, Toast.LENGTH_LONG).show();
        if (!pendingDid.equals("")) {
            Intent i = new Intent();
            i.putExtra("intentDid", pendingDid);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStateChanged(int state) {
        // State 3 moves to wireless setup. State 2 sets the result and puts the screen back into
        // voice-prompt mode with the config tips and frame image. Other states are ignored.
        switch (state) {
            case 3:
                switchToWireless();
                break;

            case 2:
                if (!pendingDid.equals("")) {
                    Intent i = new Intent();
                    i.putExtra("intentDid", pendingDid);
                    setResult(RESULT_OK, i);
                }
                view_container.setBackground(getDrawable(R.drawable.not_main_bg));
                tv_title.setText(getString(R.string.wirelessInstallation));
                btn_Setting.setText(getString(R.string.hasVoicePrompt));
                iv_scan.setVisibility(View.GONE);
                showTipAnimation(2);
                iv_start_config_frame.setVisibility(View.VISIBLE);
                rl_tips_container.setVisibility(View.VISIBLE);
                tv_search_camera.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onNameChanged(String name) {

    }

    @Override
    public void onFailed() {
        CustomToast.createToast(this, R.string.set_wifi_failure, Toast.LENGTH_LONG).show();
        if (!pendingDid.equals("")) {
            Intent i = new Intent();
            i.putExtra("intentDid", pendingDid);
            setResult(RESULT_OK, i);
        }
        finish();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopSearch();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
