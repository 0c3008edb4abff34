/*
 * Carries the values of one tube move, fixed when the listener is built, into BoardPresenter's
 * static frame handler.
 */
package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

import ru.velmerex.sort.wat.model.Tube;

/**
 * Passes one tube move's rotation and coordinates, the shared phase and the callback to
 * BoardPresenter.updateTubeMoveFrame on every frame.
 */
public final class TubeAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final float startRotationDeg;
    public final float sourceStartX;
    public final Tube sourceTube;
    public final double sourceTargetX;
    public final double sourceTargetY;
    public final int sourceIndex;
    /**
     * Handed to the frame handler on each frame; this class never calls it, so updateTubeMoveFrame
     * decides when it runs.
     */
    public final GameBoard.AnimationCallback onComplete;
    /**
     * The same IntWrapper instance reaches the handler on every frame, so a phase value the
     * handler sets in one frame is what it reads in the next.
     */
    public final IntWrapper animationPhase;
    public final BoardPresenter board;

    public TubeAnimationListener(Tube sourceTube, float startRotationDeg, float sourceStartX,
                                 double sourceTargetX, double sourceTargetY,
                                 IntWrapper animationPhase, BoardPresenter board, int sourceIndex,
                                 GameBoard.AnimationCallback onComplete) {
        this.sourceTube = sourceTube;
        this.startRotationDeg = startRotationDeg;
        this.sourceStartX = sourceStartX;
        this.sourceTargetX = sourceTargetX;
        this.sourceTargetY = sourceTargetY;
        this.animationPhase = animationPhase;
        this.board = board;
        this.sourceIndex = sourceIndex;
        this.onComplete = onComplete;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator frame) {
        // The frame argument is the animator issuing this update, and it is forwarded unchanged as
        // the last argument.
        BoardPresenter.updateTubeMoveFrame(this.sourceTube, this.startRotationDeg,
                this.sourceStartX, this.sourceTargetX, this.sourceTargetY, this.animationPhase,
                this.board, this.sourceIndex, this.onComplete, frame);
    }
}
