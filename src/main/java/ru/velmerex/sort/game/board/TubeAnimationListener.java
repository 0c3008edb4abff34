package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

import ru.velmerex.sort.wat.model.Tube;

/**
 * Passes one tube move's coordinates, the shared counter and the callback to
 * BoardPresenter.updateTubeMoveFrame on every frame.
 */
public final class TubeAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final float startY;
    public final float startX;
    public final Tube tube;
    public final double endX;
    public final double endY;
    public final int index;
    public final GameBoard.AnimationCallback callback;
    public final IntWrapper counter;
    public final BoardPresenter game;

    /**
     * startY comes before startX, but endX comes before endY. Swapping either pair still compiles
     * because the types match.
     */
    public TubeAnimationListener(Tube tube, float startY, float startX, double endX, double endY,
                                 IntWrapper counter, BoardPresenter game, int index,
                                 GameBoard.AnimationCallback callback) {
        this.tube = tube;
        this.startY = startY;
        this.startX = startX;
        this.endX = endX;
        this.endY = endY;
        this.counter = counter;
        this.game = game;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator frame) {
        BoardPresenter.updateTubeMoveFrame(this.tube, this.startY, this.startX, this.endX,
                this.endY, this.counter, this.game, this.index, this.callback, frame);
    }
}
