package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

/**
 * Forwards each frame, with its index, view and animator, to ColorsView.handleAnimationUpdate.
 */
public final class ColorsViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ValueAnimator animator;
    public final ColorsView view;
    public final int index;

    public ColorsViewUpdateListener(int index, ColorsView view, ValueAnimator animator) {
        this.index = index;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ColorsView.handleAnimationUpdate(this.index, this.view, this.animator, animation);
    }
}
