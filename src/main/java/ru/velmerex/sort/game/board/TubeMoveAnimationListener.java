/*
 * Binds the values of one pour between a source tube and a destination tube to a ValueAnimator,
 * handing them to BoardPresenter.updatePourFrame on each frame. Every field is fixed at
 * construction, and only the contents of the two shared wrappers can change between frames. The
 * listener does no computation itself, so all timing, phase and completion logic lives in the
 * handler.
 */
package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

import ru.velmerex.sort.wat.model.Tube;

public final class TubeMoveAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Both thresholds arrive as plain doubles, and the listener does not look them up from
     * BoardMetrics, so the caller chooses which pair applies.
     */
    public final double lowThreshold;
    public final double pourRatio;
    public final double highThreshold;
    public final double sourceTargetY;
    public final double sourceStartY;
    public final float sourceStartX;
    public final double phaseThreshold;
    public final Tube sourceTube;
    public final double sourceTargetX;
    public final IntWrapper animationPhase;
    public final Tube destTube;
    /**
     * The number of colour units the handler is told to move for this pour; the value is not
     * checked here.
     */
    public final int colorsToMove;
    public final BooleanWrapper effectSpawned;
    public final int sourceIndex;
    public final int destinationIndex;
    /**
     * Kept alongside the per-frame argument, so the handler receives both the animator this
     * listener was built for and the one sending the update.
     */
    public final ValueAnimator animator;
    public final BoardPresenter board;
    /**
     * Passed through untouched; the listener never invokes it itself.
     */
    public final GameBoard.AnimationCallback onComplete;

    /**
     * animationPhase and effectSpawned are shared by reference, so a change in one frame is seen
     * by later frames.
     */
    public TubeMoveAnimationListener(IntWrapper animationPhase, double phaseThreshold,
                                     Tube sourceTube, double sourceTargetX, float sourceStartX,
                                     double sourceTargetY, double sourceStartY, double lowThreshold,
                                     double pourRatio, double highThreshold, Tube destTube,
                                     int colorsToMove, BooleanWrapper effectSpawned,
                                     BoardPresenter board, int sourceIndex, int destinationIndex,
                                     ValueAnimator animator, GameBoard.AnimationCallback onComplete) {
        this.animationPhase = animationPhase;
        this.phaseThreshold = phaseThreshold;
        this.sourceTube = sourceTube;
        this.sourceTargetX = sourceTargetX;
        this.sourceStartX = sourceStartX;
        this.sourceTargetY = sourceTargetY;
        this.sourceStartY = sourceStartY;
        this.lowThreshold = lowThreshold;
        this.pourRatio = pourRatio;
        this.highThreshold = highThreshold;
        this.destTube = destTube;
        this.colorsToMove = colorsToMove;
        this.effectSpawned = effectSpawned;
        this.board = board;
        this.sourceIndex = sourceIndex;
        this.destinationIndex = destinationIndex;
        this.animator = animator;
        this.onComplete = onComplete;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator frame) {
        BoardPresenter.updatePourFrame(this.animationPhase, this.phaseThreshold, this.sourceTube,
                this.sourceTargetX, this.sourceStartX, this.sourceTargetY, this.sourceStartY,
                this.lowThreshold, this.pourRatio, this.highThreshold, this.destTube,
                this.colorsToMove, this.effectSpawned, this.board, this.sourceIndex,
                this.destinationIndex, this.animator, this.onComplete, frame);
    }
}
