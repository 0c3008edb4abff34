package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;

import ru.velmerex.sort.wat.model.Tube;

/**
 * Passes one pour's path, tubes, shared holders and callback to BoardPresenter.updatePourFrame on
 * every frame.
 */
public final class TubeMoveAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final double radius;
    public final double midY;
    public final double midX;
    public final double endY;
    public final double endX;
    public final float scale;
    public final double startY;
    public final Tube tube;
    public final double startX;
    public final IntWrapper counter;
    public final Tube targetTube;
    public final int targetIndex;
    public final BooleanWrapper flagHolder;
    public final int fromIndex;
    public final int toIndex;
    public final ValueAnimator animator;
    public final BoardPresenter game;
    public final GameBoard.AnimationCallback callback;

    /**
     * Same-typed pairs come in mixed order (startY/startX, endY/endX, midY/midX), and a swap still
     * compiles. counter and flagHolder are shared by reference, so a change in one frame is seen
     * by later frames.
     */
    public TubeMoveAnimationListener(IntWrapper counter, double startY, Tube tube, double startX, float scale,
                                     double endY, double endX, double radius, double midY, double midX,
                                     Tube targetTube, int targetIndex, BooleanWrapper flagHolder,
                                     BoardPresenter game, int fromIndex, int toIndex,
                                     ValueAnimator animator, GameBoard.AnimationCallback callback) {
        this.counter = counter;
        this.startY = startY;
        this.tube = tube;
        this.startX = startX;
        this.scale = scale;
        this.endY = endY;
        this.endX = endX;
        this.radius = radius;
        this.midY = midY;
        this.midX = midX;
        this.targetTube = targetTube;
        this.targetIndex = targetIndex;
        this.flagHolder = flagHolder;
        this.game = game;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.animator = animator;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator frame) {
        BoardPresenter.updatePourFrame(this.counter, this.startY, this.tube, this.startX, this.scale,
                this.endY, this.endX, this.radius, this.midY, this.midX, this.targetTube,
                this.targetIndex, this.flagHolder, this.game, this.fromIndex, this.toIndex,
                this.animator, this.callback, frame);
    }
}
