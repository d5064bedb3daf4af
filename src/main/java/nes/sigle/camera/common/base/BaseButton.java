/*
 * An AppCompat button that sets a light Roboto face from the typeface cache in every constructor
 * and plays the shared scale animation on each click.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import nes.sigle.camera.common.AnimationHelper;
import nes.sigle.camera.common.TypefaceCache;

public class BaseButton extends android.support.v7.widget.AppCompatButton {

    protected Context context = null;

    public BaseButton(Context context) {
        super(context);
        this.context = context;
        applyFont();
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFont();
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyFont();
    }

    @Override
    public boolean performClick() {
        // The animation starts before the click listeners run through super.performClick, whose
        // result is returned unchanged.
        AnimationHelper.playScaleAnimation(this);
        return super.performClick();
    }

    private void applyFont() {
        // Shares one cached Typeface with the other base text views.
        Typeface typeface = TypefaceCache.loadTypeface(getContext(), "fonts/Roboto-Light.ttf");
        setTypeface(typeface);
    }
}
