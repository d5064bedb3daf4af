/*
 * Binds CameraMainActivity's annotated views and click methods to the inflated layout. The
 * constructor looks up each view by id, casts it where a concrete type is needed, assigns it to
 * the activity field and attaches a debouncing click listener that calls the matching activity
 * method. unbind reverses all of this once.
 */
package nes.sigle.camera.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nes.sigle.camera.R;
import nes.sigle.camera.common.base.BaseImageView;

public class CameraMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null so a second call fails.
     */
    private CameraMainActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners.
     */
    private View bigAddCameraView;
    private View addCameraView;
    private View wifiConfigView;

    @UiThread
    public CameraMainActivity_ViewBinding(final CameraMainActivity target, View source) {
        this.target = target;

        // findRequiredView throws with the given description if the id is absent from the layout.
        target.camera_main_container = Utils.findRequiredView(source, R.id.camera_main_container, "field 'camera_main_container'");
        View view = Utils.findRequiredView(source, R.id.iv_big_add_camera, "field 'iv_big_add_camera' and method 'dumpToAddNewCameraActivity'");
        target.iv_big_add_camera = Utils.castView(view, R.id.iv_big_add_camera, "field 'iv_big_add_camera'", BaseImageView.class);
        bigAddCameraView = view;
        // The debouncing listener ignores taps that come in quick succession, so a double tap does
        // not start two activities.
        bigAddCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dumpToAddNewCameraActivity();
            }
        });

        target.add_new_camera = Utils.findRequiredViewAsType(source, R.id.add_new_camera, "field 'add_new_camera'", RelativeLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.iv_addCamera, "field 'iv_addCamera' and method 'dumpToAddCameraActivity'");
        target.iv_addCamera = Utils.castView(view2, R.id.iv_addCamera, "field 'iv_addCamera'", BaseImageView.class);
        addCameraView = view2;
        addCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dumpToAddCameraActivity();
            }
        });

        // The view with id tv_addCamera is bound to the field textView_WifiConfig and to
        // dumpToWifiConfig.
        View view3 = Utils.findRequiredView(source, R.id.tv_addCamera, "field 'textView_WifiConfig' and method 'dumpToWifiConfig'");
        target.textView_WifiConfig = Utils.castView(view3, R.id.tv_addCamera, "field 'textView_WifiConfig'", TextView.class);
        wifiConfigView = view3;
        wifiConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dumpToWifiConfig();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws IllegalStateException; otherwise the view fields and
        // listeners are cleared so the layout no longer holds the activity.
        CameraMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.camera_main_container = null;
        target.iv_big_add_camera = null;
        target.add_new_camera = null;
        target.iv_addCamera = null;
        target.textView_WifiConfig = null;

        bigAddCameraView.setOnClickListener(null);
        bigAddCameraView = null;
        addCameraView.setOnClickListener(null);
        addCameraView = null;
        wifiConfigView.setOnClickListener(null);
        wifiConfigView = null;
    }
}
