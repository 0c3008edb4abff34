/*
 * Draws a text label over a standard ProgressBar, using a bold asset font and a text size read
 * again on every draw. setText and setTextColor change the label or paint and invalidate, so the
 * next onDraw shows the change.
 */
package ru.velmerex.sort.wat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ru.velmerex.sort.R;

public final class TextProgressBar extends ProgressBar {
    public final Paint paint;
    public String text = getResources().getString(R.string.loader);

    public TextProgressBar(
            final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(context.getResources()
                .getColor(R.color.button_color));
    }

    @Override
    public synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(getContext().getResources()
                .getDimension(R.dimen.text_18));
        paint.setTypeface(TypefaceProvider.INSTANCE.loadBoldFont(getContext()));
        final Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Subtracting the text bounds' center from the view's center centers the glyphs both ways.
        // The bounds are measured from the baseline, so centerY is usually negative and pushes y
        // down.
        final int x = (getWidth() / 2) - rect.centerX();
        final int y = ((getHeight() / 2) - rect.centerY());
        canvas.drawText(text, x, y, paint);
    }

    public final synchronized void setText(final String text) {
        this.text = text;
        invalidate();
    }

    public final void setTextColor(final int color) {
        paint.setColor(color);
        invalidate();
    }
}
