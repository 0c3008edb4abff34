/*
 * Adapts ValueAnimator frame callbacks to a static ColorsView handler, with all context fixed at
 * construction.
 */
package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

/**
 * Forwards each frame, with its token, view and animator, to ColorsView.handleAnimationUpdate.
 */
public final class ColorsViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ValueAnimator animator;
    public final ColorsView view;
    /**
     * Stored as given and forwarded first; its meaning is left to handleAnimationUpdate.
     */
    public final int token;

    public ColorsViewUpdateListener(int token, ColorsView view, ValueAnimator animator) {
        this.token = token;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ColorsView.handleAnimationUpdate(this.token, this.view, this.animator, animation);
    }
}
