/*
 * Clips a view to a rounded rectangle of the given radius in pixels through its outline; below
 * Lollipop the call does nothing.
 */
package nes.sigle.camera.common;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundCornerHelper {

    public static void setRoundCorners(View toRoundCorner, final int radius){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            toRoundCorner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rect is built from the view's current size on each outline query, so the
                    // rounding follows later resizes.
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        outline.setRoundRect(rect, radius);
                    }
                }
            });
            toRoundCorner.setClipToOutline(true);
        }
    }

}
