/*
 * An AppCompat image view that plays the shared scale animation on each click, with no font or
 * other changes.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.util.AttributeSet;

import nes.sigle.camera.common.AnimationHelper;

public class BaseImageView extends android.support.v7.widget.AppCompatImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // The animation runs before super.performClick, whose result is passed back unchanged.
        AnimationHelper.playScaleAnimation(this);
        return super.performClick();
    }
}
