/*
 * A base-styled dialog whose common layout has top and bottom containers; chained setters fill
 * them from layout resources and set the window gravity.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import nes.sigle.camera.R;

public class BaseDialog extends BaseFloatDialog {

    FrameLayout topContainer;
    FrameLayout bottomContainer;

    public BaseDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        topContainer = findViewById(R.id.id_common_dialog_top);
        bottomContainer = findViewById(R.id.id_common_dialog_bottom);
    }

    public BaseDialog setTopLayout(@LayoutRes int layout) {
        // Clearing the container first means each call replaces the top content instead of
        // stacking it.
        topContainer.removeAllViews();
        // With a null root, the inflated view's own layout_ attributes are dropped and it takes
        // the FrameLayout's default params.
        topContainer.addView(LayoutInflater.from(getContext()).inflate(layout, null));
        return this;// 支持链式调用编程
    }

    public BaseDialog setBottomLayout(@LayoutRes int layout) {
        bottomContainer.removeAllViews();
        bottomContainer.addView(LayoutInflater.from(getContext()).inflate(layout, null));
        return this;
    }

    public BaseDialog setWindowGravity(int gravity){
        getWindow().setGravity(gravity);
        return this;
    }

}
