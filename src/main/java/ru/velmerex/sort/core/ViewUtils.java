/*
 * Holds two view helpers behind a singleton. One is a bounce animation that reports its end
 * through a Callback; the other maps screen density to one of three bucket names.
 */
package ru.velmerex.sort.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ru.velmerex.sort.R;
import ru.velmerex.sort.wat.model.Callback;

public final class ViewUtils {

    public static final ViewUtils INSTANCE = new ViewUtils();

    /**
     * Starts a bounce animation on the given view if it is attached to a window,
     * then invokes the callback when the animation ends.
     */
    public final void startBounceAnimation(View view, Context context, Callback callback) {
        // A detached view gets no animation and its callback is never called, so callers must not
        // wait on it in that case.
        if (view.isAttachedToWindow()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
            animation.setAnimationListener(new BounceAnimationListener(animation, callback));
            view.startAnimation(animation);
        }
    }

    /**
     * Returns a density bucket name (hdpi, xxhdpi, or xxxhdpi) based on screen density.
     */
    public final String getDensityBucket(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // A densityDpi up to 240 (DENSITY_HIGH) gives hdpi, 241 to 480 (DENSITY_XXHIGH) gives
        // xxhdpi, and higher gives xxxhdpi; 320 therefore lands in xxhdpi.
        if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
            return densityDpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";
        }
        return "hdpi";
    }

    public static final class BounceAnimationListener implements Animation.AnimationListener {
        public final Animation animation;
        public final Callback callback;

        public BounceAnimationListener(Animation animation, Callback callback) {
            this.animation = animation;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Unhooks itself before calling back, so a later end of the same Animation cannot run
            // the callback a second time.
            this.animation.setAnimationListener(null);
            this.callback.call();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
