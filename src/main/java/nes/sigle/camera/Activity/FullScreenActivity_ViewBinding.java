/*
 * Binding class for FullScreenActivity in the style ButterKnife uses. The constructor looks up
 * each view by id in source and assigns it to the activity's fields. Six of those views get a
 * DebouncingOnClickListener that forwards to the matching click method, and those views are kept
 * in fields of their own. unbind nulls the activity's fields, removes those listeners, and throws
 * if it is called a second time.
 */
package nes.sigle.camera.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nes.sigle.camera.R;

public class FullScreenActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private FullScreenActivity target;

  /**
   * This and the other saved views let unbind remove listeners after the target's fields are
   * nulled.
   */
  private View viewRecord;

  private View viewScreenShot;

  private View viewVoice;

  private View viewResolution;

  private View viewBack;

  private View viewPlay;

  @UiThread
  public FullScreenActivity_ViewBinding(final FullScreenActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing or of the wrong type fails with an exception that names the
    // field.
    target.mPlayerContainerFl = Utils.findRequiredViewAsType(source, R.id.id_activity_full_screen_player_fl, "field 'mPlayerContainerFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_control_record, "field 'mRecordIv' and method 'clickRecord'");
    target.mRecordIv = Utils.castView(view, R.id.id_activity_full_screen_control_record, "field 'mRecordIv'", ImageView.class);
    viewRecord = view;
    // The debouncing listener ignores repeated clicks that come before it re-enables itself on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_control_screenshot, "field 'mScreenShotIv' and method 'clickScreenShot'");
    target.mScreenShotIv = Utils.castView(view, R.id.id_activity_full_screen_control_screenshot, "field 'mScreenShotIv'", ImageView.class);
    viewScreenShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScreenShot();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_control_voice, "field 'mVoiceIv' and method 'clickVoice'");
    target.mVoiceIv = Utils.castView(view, R.id.id_activity_full_screen_control_voice, "field 'mVoiceIv'", ImageView.class);
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_control_resolution, "field 'mResolutionIv' and method 'clickResolution'");
    target.mResolutionIv = Utils.castView(view, R.id.id_activity_full_screen_control_resolution, "field 'mResolutionIv'", ImageView.class);
    viewResolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResolution();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_control_back, "field 'mBackIv' and method 'clickBack'");
    target.mBackIv = Utils.castView(view, R.id.id_activity_full_screen_control_back, "field 'mBackIv'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // No listener here; setupWhirlButton sets the rotate button's listener.
    target.mWhirlIv = Utils.findRequiredViewAsType(source, R.id.id_activity_full_screen_control_whirl, "field 'mWhirlIv'", ImageView.class);
    target.mTimerCmt = Utils.findRequiredViewAsType(source, R.id.id_activity_full_screen_control_timer, "field 'mTimerCmt'", Chronometer.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.id_activity_full_screen_loading_view, "field 'mLoadingView'");
    // Kept as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.id_activity_full_screen_play_btn, "field 'mPlayBtn' and method 'clickPlay'");
    target.mPlayBtn = view;
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlay();
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.id_activity_full_screen_control_bar, "field 'mToolBar'", ViewGroup.class);
    target.mSnapshotIv = Utils.findRequiredViewAsType(source, R.id.id_activity_full_screen_snapshot_iv, "field 'mSnapshotIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerContainerFl = null;
    target.mRecordIv = null;
    target.mScreenShotIv = null;
    target.mVoiceIv = null;
    target.mResolutionIv = null;
    target.mBackIv = null;
    target.mWhirlIv = null;
    target.mTimerCmt = null;
    target.mLoadingView = null;
    target.mPlayBtn = null;
    target.mToolBar = null;
    target.mSnapshotIv = null;

    // Listeners are removed through the saved views, since the target's fields were just nulled.
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewScreenShot.setOnClickListener(null);
    viewScreenShot = null;
    viewVoice.setOnClickListener(null);
    viewVoice = null;
    viewResolution.setOnClickListener(null);
    viewResolution = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
  }
}
