/*
 * Landscape player screen for one camera. ButterKnife binds the controls, and the "devId" and
 * "position" extras select the Device. The rotate button sends PTZ commands 26 and 28, then sends
 * 27 and 29 after 21 s on a background thread. Touches on the player area are read as drags or
 * taps: a drag past the touch slop picks a direction from the larger axis and calls a ptzMove
 * hook, and a release with no drag slides the control bar out or back in. Protected helpers switch
 * the loading, playing and stopped looks, the record timer, the voice icon and an image popup.
 * Most click handlers are empty here.
 */
package nes.sigle.camera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import nes.sigle.camera.R;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.CameraImagePath;
import nes.sigle.camera.common.DeviceRepository;
import nes.sigle.camera.common.DisplayUtils;
import nes.sigle.camera.common.Logger;
import nes.sigle.camera.common.base.ImagePopWindow;

import vstc2.nativecaller.NativeCaller;

/**
 * 横屏播放界面
 *
 */
public class FullScreenActivity extends BaseActivity {

    @BindView(R.id.id_activity_full_screen_player_fl) FrameLayout mPlayerContainerFl;

    @BindView(R.id.id_activity_full_screen_control_record) ImageView mRecordIv;
    @BindView(R.id.id_activity_full_screen_control_screenshot) ImageView mScreenShotIv;
    @BindView(R.id.id_activity_full_screen_control_voice) ImageView mVoiceIv;
    @BindView(R.id.id_activity_full_screen_control_resolution) ImageView mResolutionIv;
    @BindView(R.id.id_activity_full_screen_control_back) ImageView mBackIv;
    @BindView(R.id.id_activity_full_screen_control_whirl) ImageView mWhirlIv;
    @BindView(R.id.id_activity_full_screen_control_timer) Chronometer mTimerCmt;

    @BindView(R.id.id_activity_full_screen_loading_view) View mLoadingView;
    @BindView(R.id.id_activity_full_screen_play_btn) View mPlayBtn;

    @BindView(R.id.id_activity_full_screen_control_bar) ViewGroup mToolBar;

    @BindView(R.id.id_activity_full_screen_snapshot_iv) ImageView mSnapshotIv;

    /**
     * -1 when the Intent had no "position" extra.
     */
    protected int position;
    protected Device device;
    private String tag = FullScreenActivity.class.getSimpleName();
    private String devId = "";

    /**
     * Not read or written by the methods shown here.
     */
    protected boolean isRecording;
    protected boolean isVoiceOn;

    /**
     * Blocks further rotate taps until the 21 s worker has sent its stop commands.
     */
    protected boolean isPtzRunning;
    /**
     * Touch origin from ACTION_DOWN; every ACTION_MOVE measures its distance from here.
     */
    private int downX;
    private int downY;
    private ViewConfiguration touchConfig;
    private View.OnTouchListener touchListener;
    /**
     * Set by the ptzMove hooks, and it decides whether a release stops PTZ or toggles the bar.
     */
    private boolean isPtzMoving;
    /**
     * The bar starts visible, so the first tap hides it.
     */
    private boolean isToolBarShown = true;

    /**
     * Starts FullScreenVstcActivity rather than this class, with the same extra keys that
     * readIntentExtras reads. The result returns to the caller under requestCode.
     */
    public static void launch(Activity activity, int requestCode, int position, String cid) {
        Intent intent = new Intent();
        intent.setClass(activity, FullScreenVstcActivity.class);
        intent.putExtra("devId", cid);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ButterKnife.bind(this);

        readIntentExtras();
        setupWhirlButton();
        setupTouchListener();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        devId = intent.getStringExtra("devId");
        position = intent.getIntExtra("position", -1);
        // Every PTZ command and snapshot load dereferences this device.
        device = DeviceRepository.findDeviceByCameraId(devId);
    }


    private void setupWhirlButton() {

        // Chronometer puts the elapsed time where %s stands.
        mTimerCmt.setFormat("recording : %s");
        //初始隐藏计时器
        mTimerCmt.setVisibility(View.GONE);

        mWhirlIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, " clickWhirl is click");
                //如果没有转动，开始转动
                if (!isPtzRunning) {
                    NativeCaller.PPPPPTZControl(device.getCamera_id(), 26);
                    NativeCaller.PPPPPTZControl(device.getCamera_id(), 28);
                    isPtzRunning = true;
                    // Sleeping on a plain thread keeps the UI responsive for the 21 s. An
                    // interrupt only prints its trace, and the stop commands are still sent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(21000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            NativeCaller.PPPPPTZControl(device.getCamera_id(), 27);
                            NativeCaller.PPPPPTZControl(device.getCamera_id(), 29);
                            // Written from the worker thread; the click handler reads it on the
                            // main thread.
                            isPtzRunning = false;
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * ButterKnife wires this and the other click methods through FullScreenActivity_ViewBinding; a
     * subclass may override them.
     */
    @OnClick void clickPlay() {

    }

    @OnClick void clickRecord() {

    }

    @OnClick void clickScreenShot() {

    }

    @OnClick void clickVoice() {
    }

    @OnClick void clickResolution() {
    }

    /**
     * The only handler here that acts: it closes the screen.
     */
    @OnClick void clickBack() {
        finish();
    }

    private void setupTouchListener() {
        touchConfig = ViewConfiguration.get(this);
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = curX;
                        downY = curY;
                        //确定是否停车
                        isPtzMoving = false;
                        Logger.d(tag, "ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: slop 16 px, down at (100,100), move to (130,110). deltaX is 30
                        // and deltaY is 10, the horizontal axis wins and curX is larger, so
                        // ptzMoveRight runs. The hook is called again on every later move event.
                        int slop = touchConfig.getScaledTouchSlop();
                        int deltaX = Math.abs(curX - downX);
                        int deltaY = Math.abs(curY - downY);
                        //防止被误会识别为小幅度滑动
                        if (deltaX > slop || deltaY > slop) {
                            if (deltaX > deltaY) {
                                if (curX > downX) {
                                    ptzMoveRight();
                                } else {
                                    ptzMoveLeft();
                                }
                            } else {
                                if (curY > downY) {
                                    ptzMoveDown();
                                } else {
                                    ptzMoveUp();
                                }
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A drag ends with ptzMoveStop, and a tap toggles the bar.
                        if (isPtzMoving) {
                            ptzMoveStop();
                        } else {
                            toggleToolBar();
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the later MOVE and UP events
                // coming to this listener.
                return true;
            }
        };
        mPlayerContainerFl.setOnTouchListener(touchListener);
    }

    void toggleToolBar() {
        if (isToolBarShown) {
            // Slides the bar down by density times 200 px, that is 200 dp; at density 2 that is
            // 400 px, over 1000 ms, slowing down.
            TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f,
                    DisplayUtils.getScreenDensity(this) * 200);
            // Keeps the bar at its end position after the animation.
            anim.setFillAfter(true);
            anim.setDuration(1000);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToolBar.setVisibility(View.GONE);
                    // The bar is hidden and its buttons disabled only once the slide ends, so they
                    // stay tappable while it moves.
                    setToolBarEnabled(mToolBar, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mToolBar.startAnimation(anim);
            // Flipped right away, so a tap during the slide starts the opposite animation.
            isToolBarShown = false;
        } else {
            // Brings the bar back from 200 dp below to its place in 500 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0,
                    DisplayUtils.getScreenDensity(this) * 200, 0f);
            anim.setFillAfter(true);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Shown and enabled at the start, so the buttons work while it slides in.
                    mToolBar.setVisibility(View.VISIBLE);
                    setToolBarEnabled(mToolBar, true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mToolBar.startAnimation(anim);
            isToolBarShown = true;
        }
    }

    /**
     * Only direct children are changed, not deeper descendants.
     */
    private void setToolBarEnabled(ViewGroup viewGroup, boolean enabled) {
        viewGroup.setEnabled(enabled);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child != null) {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Sets the flag that makes the release call ptzMoveStop; a subclass overriding a move hook
     * must keep that flag set.
     */
    protected void ptzMoveUp() {
        isPtzMoving = true;
        Logger.d(tag, "ptzMoveUp");
    }

    protected void ptzMoveDown() {
        isPtzMoving = true;
        Logger.d(tag, "ptzMoveDown");
    }

    protected void ptzMoveLeft() {
        isPtzMoving = true;
        Logger.d(tag, "ptzMoveLeft");
    }

    protected void ptzMoveRight() {
        isPtzMoving = true;
        Logger.d(tag, "ptzMoveRight");
    }

    protected void ptzMoveStop() {
        isPtzMoving = false;
        Logger.d(tag, "ptzMoveStop");
    }

    /**
     * Base set to now, so the text counts from zero.
     */
    protected void startRecordTimer() {
        mTimerCmt.setVisibility(View.VISIBLE);
        mTimerCmt.setBase(SystemClock.elapsedRealtime());
        mTimerCmt.start();
        mRecordIv.setImageResource(R.drawable.btn_video_stop_pre);
    }

    /**
     * Hides and stops the timer and puts back the idle record icon.
     */
    protected void stopRecordTimer() {
        mTimerCmt.setVisibility(View.GONE);
        mTimerCmt.stop();
        mRecordIv.setImageResource(R.drawable.btn_video_recording_nor);
    }

    protected void showVoiceOn() {
        mVoiceIv.setImageResource(R.drawable.btn_mic_on_pre);
    }

    protected void showVoiceOff() {
        mVoiceIv.setImageResource(R.drawable.btn_mic_off_nor);
    }

    protected String getRecordPath() {
        return CameraImagePath.getRecording(device);
    }

    protected String getPreviewPath() {
        return CameraImagePath.getPreview(device);
    }

    /**
     * Play button fully opaque; the snapshot is reloaded with both disk and memory cache off, so
     * the current file is shown.
     */
    protected void showStoppedState() {
        mLoadingView.setVisibility(View.GONE);
        mPlayBtn.setAlpha(1.0f);
        mSnapshotIv.setVisibility(View.VISIBLE);
        Glide.with(this).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .load(CameraImagePath.getImagePath(device.getCamera_id()))
                .into(mSnapshotIv);
    }

    protected void showPlayingState() {
        mLoadingView.setVisibility(View.GONE);
        // At alpha 0 the play button is invisible but still takes clicks.
        mPlayBtn.setAlpha(0.0f);
        mSnapshotIv.setVisibility(View.GONE);
    }

    protected void showLoadingState() {
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayBtn.setAlpha(0.0f);
        mSnapshotIv.setVisibility(View.VISIBLE);
        // Only the disk cache is off here, so Glide may serve an image from memory.
        Glide.with(this).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .load(CameraImagePath.getImagePath(device.getCamera_id()))
                .into(mSnapshotIv);
    }

    protected void showImagePopup(final String imagePath, final View anchor) {
        // Shown 500 ms later through the anchor's message queue; the popup shows the image and its
        // path as text.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImagePopWindow popWindow = new ImagePopWindow(FullScreenActivity.this);
                Glide.with(FullScreenActivity.this).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .load(imagePath)
                        .into(popWindow.getImageIv());
                popWindow.getTextTv().setText(imagePath);
                popWindow.show(anchor);
            }
        }, 500);
    }
}
