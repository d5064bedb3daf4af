/*
 * An AppCompat text view that applies the cached light Roboto face in each constructor, matching
 * the other base text views.
 */
package nes.sigle.camera.common.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import nes.sigle.camera.common.TypefaceCache;

public class BaseTextView extends android.support.v7.widget.AppCompatTextView {

    /**
     * Holds the constructor's context for subclasses.
     */
    protected Context context = null;

    public BaseTextView(Context context) {
        super(context);
        this.context = context;
        applyFont();
    }

    public BaseTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        applyFont();
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyFont();
    }

    private void applyFont() {
        // The face comes from TypefaceCache, so repeated views reuse one loaded font.
        Typeface typeface = TypefaceCache.loadTypeface(getContext(), "fonts/Roboto-Light.ttf");
        setTypeface(typeface);
    }

}
