/*
 * Draws the liquid inside one tube as colored shapes on a transparent canvas, taking the colors
 * and start points from the attached Tube and all sizes from BoardMetrics. dispatchDraw clips to
 * the tube's inner shape, then walks the color list from the top down and draws each run of equal
 * codes as one shape, tilting its edges to follow the container's rotation. The top run can be
 * shifted by a lift offset and, while animating, given a moving wave edge driven by an endlessly
 * repeating ValueAnimator. setLiftState and reset change this state and end with invalidate, so
 * the next draw uses it. Each animation start bumps a token so that updates from an older animator
 * cancel it.
 */
package ru.velmerex.sort.game.board;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import ru.velmerex.sort.core.BoardMetrics;
import ru.velmerex.sort.wat.model.Color;
import ru.velmerex.sort.wat.model.FPoint;
import ru.velmerex.sort.wat.model.Tube;

public final class ColorsView extends View {
    public final Paint paint;
    public Tube tube;

    /**
     * Current wave phase from 0 to 1, written on animator updates and read when building the top
     * edge of the top run.
     */
    public float animationFraction;
    /**
     * When true, the top run gets a wave edge instead of a straight one.
     */
    public boolean animating;
    public boolean selectedTop;
    /**
     * Lift completion from 0 to 1; at 1 the term (1 - liftProgress) is zero, so the top run sits
     * at its normal place.
     */
    public float liftProgress = 1f;
    /**
     * Lift distance in segment heights, scaled by segment height and by (1 - liftProgress).
     */
    public int liftOffset;

    // token used to cancel stale animation updates
    public int animationToken = 0;
    /**
     * Animator currently driving the wave, or null once stopped.
     */
    public ValueAnimator animator;

    public ColorsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Only the drawn paths are visible.
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public ColorsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void setTube(Tube tube) {
        this.tube = tube;
    }

    /**
     * Limits drawing to the tube's inner rectangle: left at the inner padding, top at the middle
     * height, right at padding plus inner width, bottom at tube height minus bottom height. The
     * corner array gives zero radius to the two top corners and scaledBaseSize to the two bottom
     * ones, so only the bottom is rounded.
     */
    public final void clipToTubeShape(Canvas canvas) {
        Path clipPath = new Path();
        // On API 24 and below with a rotated container, the canvas is first clipped to the same
        // rectangle with square corners, and the rounded rectangle is then added to that same
        // path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if (tube.getTubeContainerView().getRotation() != 0) {
                float[] corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                clipPath.addRoundRect(new RectF((float) BoardMetrics.INSTANCE.getInnerPadding(), (float) BoardMetrics.INSTANCE.getMiddleHeight(), (float) (BoardMetrics.INSTANCE.getInnerPadding() + BoardMetrics.INSTANCE.getInnerWidth()), (float) (BoardMetrics.INSTANCE.getTubeHeight() - BoardMetrics.INSTANCE.getBottomHeight())), corners, Path.Direction.CW);
                canvas.clipPath(clipPath);
            }
        }
        float[] corners = new float[]{0, 0, 0, 0, (float) BoardMetrics.INSTANCE.getScaledBaseSize(), (float) BoardMetrics.INSTANCE.getScaledBaseSize(), (float) BoardMetrics.INSTANCE.getScaledBaseSize(), (float) BoardMetrics.INSTANCE.getScaledBaseSize()};
        clipPath.addRoundRect(new RectF((float) BoardMetrics.INSTANCE.getInnerPadding(), (float) BoardMetrics.INSTANCE.getMiddleHeight(), (float) (BoardMetrics.INSTANCE.getInnerPadding() + BoardMetrics.INSTANCE.getInnerWidth()), (float) (BoardMetrics.INSTANCE.getTubeHeight() - BoardMetrics.INSTANCE.getBottomHeight())), corners, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    /**
     * Counts how many consecutive segments starting from topColorIndex
     * have the same color code.
     */
    public final int getSameColorRunLength(int topColorIndex) {
        // Walks down from the given index toward 0 while codes match; the index must be valid for
        // the color list. Example: codes [3, 5, 5, 5] from index 3 match at indexes 2 and 1, stop
        // at 0, and give 3.
        int colorCode = tube.getColors().get(topColorIndex).getCode();
        int sameColorCount = 1;
        int prevIndex = topColorIndex - 1;
        while (-1 < prevIndex && tube.getColors().get(prevIndex).getCode() == colorCode) {
            sameColorCount++;
            prevIndex--;
        }
        return sameColorCount;
    }

    public final void startAnimation() {
        // The pre-incremented token is captured by the listener; a later start increments it
        // again, so updates from this animator can tell they are stale.
        final int token = ++animationToken;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        // Linear 0 to 1 over 1200 ms, repeated forever, so the wave moves at a steady speed and
        // wraps every 1.2 seconds.
        valueAnimator.setDuration(1200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ColorsViewUpdateListener(token, this, valueAnimator));
        valueAnimator.start();
        animator = valueAnimator;
    }

    /**
     * If the view's token has moved on since this animator started, cancels valueAnimator and
     * returns without touching the view, reporting any cancel failure to Crashlytics. Otherwise
     * copies the fraction of animation into animationFraction and requests a redraw.
     */
    public static void handleAnimationUpdate(final int token, final ColorsView view, final ValueAnimator valueAnimator, final ValueAnimator animation) {
        if (token != view.animationToken) {
            try {
                valueAnimator.cancel();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }
        view.animationFraction = animation.getAnimatedFraction();
        view.invalidate();
    }

    /**
     * Cancels and drops the current animator without changing the token; exceptions go to
     * Crashlytics instead of being thrown.
     */
    public final void stopAnimation() {
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Any exception while drawing is reported to Crashlytics, leaving whatever was already
        // drawn on the canvas.
        try {
            if (tube != null) {
                // Clipping first cuts off wave curves and tilted edges that run past the tube
                // walls.
                this.clipToTubeShape(canvas);
                List<Color> currentTubeColors = this.tube.getColors();
                // -- start from top color
                int currentColorIndex = currentTubeColors.size() - 1;
                float rotation = this.tube.getTubeContainerView().getRotation();
                // The index drops by a whole run each pass, so each run of equal colors becomes
                // one shape. Example: codes [3, 5, 5, 5] draw the three 5s from index 3, then jump
                // to index 0.
                while (currentColorIndex >= 0) {
                    // 1. Count same-colored segments
                    int sameColorCount = getSameColorRunLength(currentColorIndex);
                    // 2. Total height of the same-colored run
                    float colorTotalSegmentsHeight = (float) (BoardMetrics.INSTANCE.getSegmentHeight() * sameColorCount);
                    // Calculate start point.
                    FPoint startPoint = tube.calculateColorStartPoint(currentColorIndex);
                    // Animate lift only for top color selection
                    if (selectedTop && currentColorIndex == currentTubeColors.size() - 1) {
                        // Shifts Y by (1 - liftProgress) * liftOffset * segmentHeight;
                        // liftProgress 0.5, liftOffset 2 and segment height 40 add 40.
                        startPoint.setY(startPoint.getY() + (1 - liftProgress) * liftOffset * (float) BoardMetrics.INSTANCE.getSegmentHeight());
                    }
                    // The corners start as an untilted rectangle, inner width wide and run height
                    // tall.
                    FPoint topRightPoint = new FPoint((startPoint.getX() + (float) BoardMetrics.INSTANCE.getInnerWidth()), startPoint.getY());
                    FPoint bottomLeftPoint = new FPoint(startPoint.getX(), (startPoint.getY() + colorTotalSegmentsHeight));
                    FPoint bottomRightPoint = new FPoint(topRightPoint.getX(), bottomLeftPoint.getY());
// 4. adjust according to rotation.
                    if (rotation > 0) {
                        // For positive rotation the top-right corner rises and the left corners
                        // drop by the amount from computeSide, tilting the run; the top-right
                        // corner is held at middleHeight, the clip's top edge, at the highest.
                        float rightSideMoveAmount = GeometryUtils.INSTANCE.computeSide(startPoint, topRightPoint, rotation);
                        topRightPoint.setY(topRightPoint.getY() - rightSideMoveAmount);
                        if (topRightPoint.getY() < BoardMetrics.INSTANCE.getMiddleHeight()) {
                            topRightPoint.setY((float) BoardMetrics.INSTANCE.getMiddleHeight());
                        }
                        startPoint.setY(startPoint.getY() + rightSideMoveAmount);
                        bottomLeftPoint.setY(bottomLeftPoint.getY() + rightSideMoveAmount);
                    }
                    // else if minus left side move up.
                    else if (rotation < 0) {
                        // Mirror of the positive case: the top-left corner rises, also held at
                        // middleHeight, while the right corners drop.
                        float downSide = GeometryUtils.INSTANCE.computeSide(topRightPoint, startPoint, rotation);
                        startPoint.setY(startPoint.getY() - downSide);
                        if (startPoint.getY() < BoardMetrics.INSTANCE.getMiddleHeight()) {
                            startPoint.setY((float) BoardMetrics.INSTANCE.getMiddleHeight());
                        }
                        topRightPoint.setY(topRightPoint.getY() + downSide);
                        bottomRightPoint.setY(bottomRightPoint.getY() + downSide);
                    }
                    // 5. Draw segments.
                    Path path = new Path();
                    // getColorByColorCode gives a color resource id, resolved to a color value
                    // here.
                    paint.setColor(getResources().getColor(currentTubeColors.get(currentColorIndex).getColorByColorCode()));
                    // Only the top run gets the wave, and only while animating is set.
                    if (animating && currentColorIndex == currentTubeColors.size() - 1) {
                        if (rotation == 0f) {
                            // Horizontal wave on the top edge
                            float width = topRightPoint.getX() - startPoint.getX();
                            float segHeight = (float) BoardMetrics.INSTANCE.getSegmentHeight();
                            float mid = width / 2f;
                            float quarter = width / 4f;
                            float threeQuarter = (3f * width) / 4f;
                            float amp = segHeight / 8f;
                            path.moveTo(startPoint.getX(), startPoint.getY());
                            // Flow from Start to End (Left to Right)
                            path.quadTo(startPoint.getX() + animationFraction * width - threeQuarter, startPoint.getY() - amp, startPoint.getX() + animationFraction * width - mid, topRightPoint.getY());
                            path.quadTo(startPoint.getX() + animationFraction * width - quarter, startPoint.getY() + amp, startPoint.getX() + animationFraction * width, topRightPoint.getY());
                            path.quadTo(topRightPoint.getX() + animationFraction * width - threeQuarter, startPoint.getY() - amp, topRightPoint.getX() + animationFraction * width - mid, topRightPoint.getY());
                            path.quadTo(topRightPoint.getX() + animationFraction * width - quarter, startPoint.getY() + amp, topRightPoint.getX() + animationFraction * width, topRightPoint.getY());
                        } else {
                            // For a tilted tube the same wave follows the slanted top edge: the
                            // angle from GeometryUtils is negated for positive rotation, passed
                            // through Math.toRadians and turned into a slope by tan, and
                            // offsetPoint places eight points at quarter-width steps along that
                            // line, shifted by width * animationFraction.
                            double angleRad = (rotation > 0) ? -GeometryUtils.INSTANCE.angle(new FPoint(topRightPoint.getX(), startPoint.getY()), startPoint, topRightPoint) : GeometryUtils.INSTANCE.angle(new FPoint(topRightPoint.getX(), startPoint.getY()), startPoint, topRightPoint);
                            float width = GeometryUtils.INSTANCE.distance(startPoint, topRightPoint);
                            float height = bottomLeftPoint.getY() - startPoint.getY();
                            double slope = Math.tan(Math.toRadians(angleRad));
                            double cosTheta = GeometryUtils.INSTANCE.cosFromSlope(slope);
                            FPoint p1 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction - (3 * width / 4));
                            FPoint p2 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction - (width / 2));
                            FPoint p3 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction - (width / 4));
                            FPoint p4 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction);
                            FPoint p5 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction + width / 4);
                            FPoint p6 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction + width / 2);
                            FPoint p7 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction + 3 * width / 4);
                            FPoint p8 = GeometryUtils.INSTANCE.offsetPoint(startPoint, slope, cosTheta, width * animationFraction + width);
                            path.moveTo(startPoint.getX(), startPoint.getY());
                            if (rotation > 0) {
                                // Control points alternate height / 8 above and below the line;
                                // negative rotation swaps the order of the signs.
                                path.quadTo(p1.getX(), p1.getY() + height / 8, p2.getX(), p2.getY());
                                path.quadTo(p3.getX(), p3.getY() - height / 8, p4.getX(), p4.getY());
                                path.quadTo(p5.getX(), p5.getY() + height / 8, p6.getX(), p6.getY());
                                path.quadTo(p7.getX(), p7.getY() - height / 8, p8.getX(), p8.getY());
                            } else {
                                path.quadTo(p1.getX(), p1.getY() - height / 8, p2.getX(), p2.getY());
                                path.quadTo(p3.getX(), p3.getY() + height / 8, p4.getX(), p4.getY());
                                path.quadTo(p5.getX(), p5.getY() - height / 8, p6.getX(), p6.getY());
                                path.quadTo(p7.getX(), p7.getY() + height / 8, p8.getX(), p8.getY());
                            }
                        }
                    } else {
                        // Runs without the wave get a straight top edge from the start point to
                        // the top-right point.
                        path.lineTo(startPoint.getX(), startPoint.getY());
                        path.lineTo(topRightPoint.getX(), topRightPoint.getY());
                    }
                    // The bottom corners are drawn 2 pixels below the run's computed height.
                    int borderPadding = 2;
                    path.lineTo(bottomRightPoint.getX(), bottomRightPoint.getY() + borderPadding);
                    path.lineTo(bottomLeftPoint.getX(), bottomLeftPoint.getY() + borderPadding);
                    path.lineTo(startPoint.getX(), startPoint.getY());
                    canvas.drawPath(path, paint);
                    currentColorIndex -= sameColorCount;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Clears the wave and lift state and stops the animator, then redraws so the top run returns
     * to its plain position.
     */
    public final void reset() {
        animating = false;
        stopAnimation();
        selectedTop = false;
        liftProgress = 1f;
        invalidate();
    }

    /**
     * Turning stripes on while already animating leaves the running animator alone, so the wave
     * phase carries on; turning them on from off stops any leftover animator before starting a new
     * one. The lift values are stored as given and used on the next draw.
     */
    public final void setLiftState(boolean animatingStripes, boolean selected, float progress01, int liftSegments) {
        // Start/stop overlay animation
        if (!animatingStripes) {
            animating = false;
            stopAnimation();
        } else if (!animating) {
            animating = true;
            stopAnimation();
            startAnimation();
        }
        this.selectedTop = selected;
        this.liftProgress = progress01;
        this.liftOffset = liftSegments;
        invalidate();
    }
}
