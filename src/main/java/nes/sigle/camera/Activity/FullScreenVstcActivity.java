/*
 * Drives a full-screen view of one camera through the shared CameraApi player held by
 * SeiCameraApp. On creation it puts a GL texture view in the player container and gives one
 * CameraRenderer to both the view and the player. It then maps the player's current status onto
 * the stopped, loading or playing UI and listens for later status changes that match the inherited
 * device's camera id. The inherited click and pan-tilt hooks each run the superclass handler first
 * and then forward to the matching player call. Inherited flags such as isRecording and isVoiceOn
 * choose between start and stop. On finishing, the camera id and position go back to the caller.
 */
package nes.sigle.camera.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chillingvan.canvasgl.texture.MyGLTextureView;
import com.ralsator.player.CameraApi;
import com.ralsator.player.StatusListener;

import java.util.ArrayList;
import java.util.List;

import nes.sigle.camera.R;
import nes.sigle.camera.SeiCameraApp;
import nes.sigle.camera.adapter.CameraRenderer;
import nes.sigle.camera.common.base.CustomToast;
import nes.sigle.camera.common.base.ResolutionDialog;
import nes.sigle.camera.common.CameraImagePath;
import nes.sigle.camera.common.Logger;

public class FullScreenVstcActivity extends FullScreenActivity {

    /**
     * Process-wide player fetched in initPlayer during onCreate; every click and pan-tilt handler
     * below dereferences it without a null check.
     */
    private CameraApi player;
    /**
     * Row preselected in the resolution dialog. It starts at 0, is seeded from
     * device.getResolution when that is 0 to 4, and is updated by applyResolution.
     */
    private int resolutionIndex;
    private final String superDefinition = "Super definition";
    private final String highDefinition = "High Definition";
    private final String middleDefinition = "Middle definition";
    private final String standardDefinition = "Standard Definition";
    private final String lowDefinition = "Low definition";
    private String tag = FullScreenVstcActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlayer();

    }

    /**
     * The container is emptied first so it holds a single render view. The same CameraRenderer
     * instance goes to both the view and the player, which joins the player's output to what is
     * drawn on screen.
     */
    private void initPlayer() {
        player = SeiCameraApp.getInstance().getPlayer();
        MyGLTextureView renderView = new MyGLTextureView(this);

        mPlayerContainerFl.removeAllViews();
        mPlayerContainerFl.addView(renderView);

        CameraRenderer cameraRenderer = new CameraRenderer();
        renderView.setRenderer(cameraRenderer);
        player.setRenderer(cameraRenderer);

        // Statuses 0, 3, 4 and 11 show the stopped UI and call play. Status 1 shows loading, and
        // 10 shows playing without a new play call. Any other status leaves the UI untouched.
        switch (player.getStatus()) {
            case 0:
            case 3:

                showStoppedState();
                player.play();
                break;

            case 1:

                showLoadingState();
                break;

            case 4:
            case 11:

                showStoppedState();
                player.play();
                break;

            case 10:

                showPlayingState();
                break;

            default:
                break;
        }

        // Because the player is shared, events for other cameras can arrive here; only those whose
        // id equals this device's camera id, ignoring case, reach onStatusChanged.
        player.setStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(String camId, int status) {
                if (device.getCamera_id().equalsIgnoreCase(camId)) {
                    FullScreenVstcActivity.this.onStatusChanged(status);
                }
            }
        });
    }

    /**
     * Unlike initPlayer, this never calls play and only updates the UI. On status 10 it also
     * points the player's snapshot path at this camera's path from CameraImagePath.
     */
    private void onStatusChanged(int status) {
        switch (status) {
            case 0:
            case 3:
            case 4:
            case 11:

                showStoppedState();
                break;

            case 1:

                showLoadingState();
                break;

            case 10:

                showPlayingState();
                if (player != null) {
                    player.setSnapshotPath(CameraImagePath.getImagePath(device.getCamera_id()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every way out of the screen passes through here, so the caller always gets devId and
        // position with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("devId", device.getCamera_id());
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void clickPlay() {
        super.clickPlay();
        Logger.d(tag, " clickPlay status is " + player.getStatus());
        // Statuses 0, 2, 3 and 4 call startPlayback and then play. Status 10 pauses and 11 resumes
        // with play alone, so the button toggles between playing and paused; other statuses do
        // nothing.
        switch (player.getStatus()) {

            case 0:
            case 2:
            case 3:
            case 4:

                player.startPlayback();
                player.play();
                break;

            case 10:

                player.pause();
                break;

            case 11:

                player.play();
                break;

            default:
                break;
        }
    }

    /**
     * The stop toast shows the same path that recording was started with.
     */
    @Override
    void clickRecord() {
        super.clickRecord();
        if (!isRecording) {
            // isRecording and the on-screen timer are switched together, right after startRecord
            // is called.
            player.startRecord(getRecordPath());
            isRecording = true;
            startRecordTimer();
        } else {
            player.stopRecord();
            isRecording = false;
            stopRecordTimer();
            CustomToast.createToast(this, getRecordPath()).show();
        }
    }

    @Override
    void clickScreenShot() {
        super.clickScreenShot();
        String path = getPreviewPath();
        // The boolean from setSnapshotPath decides the outcome: true opens the preview popup on
        // mScreenShotIv with that path, false shows the failure toast.
        boolean result = player.setSnapshotPath(path);

        if (result) {
            showImagePopup(path, mScreenShotIv);
        } else {
            CustomToast.createToast(this, R.string.screenshot_failure).show();
        }
    }

    /**
     * isVoiceOn becomes true only when startAudio succeeds, so after a failure the next tap
     * tries again.
     */
    @Override
    void clickVoice() {
        super.clickVoice();
        if (!isVoiceOn) {
            boolean result = player.startAudio();
            if (result) {
                isVoiceOn = true;
                showVoiceOn();
            } else {
                showVoiceOff();
                isVoiceOn = false;
                CustomToast.createToast(this, R.string.play_audio_failed).show();
            }
        } else {
            player.stopAudio();
            showVoiceOff();
            isVoiceOn = false;
        }
    }

    @Override
    void clickResolution() {
        super.clickResolution();
        // A stored value of 0 to 4 becomes the preselected row. -1 or any other value keeps the
        // previous resolutionIndex, which starts at 0.
        int initResolution = device.getResolution();
        if (-1 != initResolution) {
            switch (initResolution) {
                case 0:
                    resolutionIndex = 0;
                    break;
                case 1:
                    resolutionIndex = 1;
                    break;
                case 2:
                    resolutionIndex = 2;
                    break;
                case 3:
                    resolutionIndex = 3;
                    break;
                case 4:
                    resolutionIndex = 4;
                    break;
            }
        }

        // The tapped row position is used as the resolution index as is. Position 0 (super high
        // definition) through 4 (low definition) are therefore the values saved on device and sent
        // to the player.
        List<String> datas = new ArrayList<>();
        datas.add(this.getString(R.string.super_high_definition));
        datas.add(this.getString(R.string.high_definition));
        datas.add(this.getString(R.string.middle_definition));
        datas.add(this.getString(R.string.standard_definition));
        datas.add(this.getString(R.string.low_definition));

        ResolutionDialog resDialog = new ResolutionDialog(this, datas, resolutionIndex);
        resDialog.setItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Tapping the already selected row does nothing and leaves the dialog open. A new
                // choice is saved on device first, then applied to the player, then the dialog
                // closes.
                if (resolutionIndex != which) {
                    device.setResolution(which);
                    device.save();
                    applyResolution(which);
                    dialog.dismiss();
                }
            }
        });
        resDialog.show();
    }

    /**
     * Keeps resolutionIndex in step with what the player was last told, so the next dialog
     * preselects it.
     */
    private void applyResolution(int index) {
        resolutionIndex = index;
        player.setResolution(index);
    }

    @Override
    protected void ptzMoveStop() {
        // Each pan-tilt hook runs the superclass handling first and then sends the matching player
        // command; stopMove is the command sent when movement stops.
        super.ptzMoveStop();
        player.stopMove();
    }

    @Override
    protected void ptzMoveUp() {
        super.ptzMoveUp();
        player.moveUp();
    }

    @Override
    protected void ptzMoveDown() {
        super.ptzMoveDown();
        player.moveDown();
    }

    @Override
    protected void ptzMoveLeft() {
        super.ptzMoveLeft();
        player.moveLeft();
    }

    @Override
    protected void ptzMoveRight() {
        super.ptzMoveRight();
        player.moveRight();
    }
}
