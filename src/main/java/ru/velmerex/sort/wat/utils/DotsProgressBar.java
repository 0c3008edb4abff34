/*
 * Draws a row of filled circles, painting the one at currentDot in the active color and the rest
 * translucent. It is animated by a DotsAnimator that shares its handler and fields and changes
 * currentDot. The constructor calls init, which loads the radius and colors and then
 * restartAnimation. onMeasure stores the width and height that onDraw uses for centering, so
 * drawing relies on measurement having run.
 */
package ru.velmerex.sort.wat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import ru.velmerex.sort.R;

/**
 * This class is a custom DotsProgressBar view,
 * that animates a series of dots in a sequence to indicate
 * that a process is ongoing.
 */
public final class DotsProgressBar extends View {
    public int viewWidth;
    public int viewHeight;

    public float dotRadius;
    public final int dotSpacing = 4;
    public int dotsCount = 3;

    public int currentDot;
    public int direction = 1;

    public final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Handler handler = new Handler();
    public final DotsAnimator animationRunnable = new DotsAnimator(this);

    public DotsProgressBar(final Context context,
                           final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(final Context context) {
        dotRadius = context.getResources().getDimension(R.dimen.padding_5);

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(context.getResources()
                .getColor(R.color.button_color));

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x33000000);

        restartAnimation();
    }

    public final void restartAnimation() {
        // Set to -1 so the first animator step, with direction 1, lands on dot 0. Removing pending
        // callbacks first keeps only one loop running.
        currentDot = -1;
        handler.removeCallbacks(animationRunnable);
        handler.post(animationRunnable);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Example: 3 dots of radius 5 with spacing 4 span 30+8=38 px, so on a 100 px wide view the
        // first circle is drawn centered at x=31, and each later one 14 px further right.
        final float totalWidth = dotsCount * dotRadius * 2
                + (dotsCount - 1) * dotSpacing;
        float startX = (viewWidth - totalWidth) / 2;
        final float centerY = viewHeight / 2;

        for (int i = 0; i < dotsCount; i++) {
            if (i == currentDot) {
                canvas.drawCircle(startX, centerY, dotRadius, activePaint);
            } else {
                canvas.drawCircle(startX, centerY, dotRadius, inactivePaint);
            }
            startX += 2 * dotRadius + dotSpacing;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec,
                          final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The height ignores the requested spec. The cast applies to dotRadius before doubling, so
        // a radius of 5.5 gives 10 plus the vertical padding.
        viewHeight = (int) dotRadius * 2
                + (getPaddingBottom() + getPaddingTop());

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public final void setDotsCount(final int dotsCount) {
        this.dotsCount = dotsCount;
    }
}
