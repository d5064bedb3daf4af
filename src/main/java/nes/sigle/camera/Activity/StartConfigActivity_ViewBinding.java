/*
 * Connects StartConfigActivity's annotated view fields to views under the source view, and routes
 * clicks on the send button to onBtnClick through a debouncing listener. Every lookup is required,
 * so a missing id throws here instead of leaving a null field. unbind nulls all nine fields and
 * detaches the send button's listener. It also marks the binding cleared, so a second call throws
 * IllegalStateException.
 */
package nes.sigle.camera.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nes.sigle.camera.R;

public class StartConfigActivity_ViewBinding implements Unbinder {
  private StartConfigActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View sendButtonView;

  @UiThread
  public StartConfigActivity_ViewBinding(final StartConfigActivity target, View source) {
    this.target = target;

    View view;
    target.rl_tips_container = Utils.findRequiredView(source, R.id.tips_container, "field 'rl_tips_container'");
    target.view_container = Utils.findRequiredView(source, R.id.startConfig_container, "field 'view_container'");
    target.tv_add_tips = Utils.findRequiredViewAsType(source, R.id.tv_add_tips, "field 'tv_add_tips'", TextView.class);
    target.tv_wrong_no_voice = Utils.findRequiredViewAsType(source, R.id.wrong_NoVoice, "field 'tv_wrong_no_voice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_config_btn_send, "field 'btn_Setting' and method 'onBtnClick'");
    // castView checks that the found view is a Button before assigning it.
    target.btn_Setting = Utils.castView(view, R.id.start_config_btn_send, "field 'btn_Setting'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_search_in_lan, "field 'iv_scan'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.id_common_title_back, "field 'tv_title'", TextView.class);
    target.tv_search_camera = Utils.findRequiredViewAsType(source, R.id.tv_search_camera, "field 'tv_search_camera'", TextView.class);
    target.iv_start_config_frame = Utils.findRequiredViewAsType(source, R.id.start_config_frame_iv, "field 'iv_start_config_frame'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_tips_container = null;
    target.view_container = null;
    target.tv_add_tips = null;
    target.tv_wrong_no_voice = null;
    target.btn_Setting = null;
    target.iv_scan = null;
    target.tv_title = null;
    target.tv_search_camera = null;
    target.iv_start_config_frame = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
