/*
 * Plays one scale animation on a view; BaseButton and BaseImageView call it on each click.
 */
package nes.sigle.camera.common;

import android.animation.ValueAnimator;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Map;

import nes.sigle.camera.R;

public class AnimationHelper {

    private static Map<Integer, ValueAnimator> animators = new ArrayMap<>();

    public static void playScaleAnimation(View view){
        // The animation is loaded anew on each call, so no Animation instance is shared between
        // views.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_fvdevice_icon_set);
        view.startAnimation(animation);
    }

}
