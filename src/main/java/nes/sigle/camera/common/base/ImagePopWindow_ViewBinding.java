/*
 * Binds ImagePopWindow's two view fields. The constructor looks each one up by id in the inflated
 * content and casts it, failing if either is absent, and unbind clears them.
 */
package nes.sigle.camera.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nes.sigle.camera.R;

public class ImagePopWindow_ViewBinding implements Unbinder {
  private ImagePopWindow target;

  @UiThread
  public ImagePopWindow_ViewBinding(ImagePopWindow target, View source) {
    this.target = target;

    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.id_popupwindow_iv, "field 'mImageIv'", ImageView.class);
    target.mTextTv = Utils.findRequiredViewAsType(source, R.id.id_popwindow_tv, "field 'mTextTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePopWindow target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIv = null;
    target.mTextTv = null;
  }
}
