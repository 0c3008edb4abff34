/*
 * Draws a single filled band between two points in a colour from the game palette, over a
 * transparent background. highlight stores the colour and both end points and requests a redraw.
 * clearHighlight nulls them, after which dispatchDraw draws an empty path. The band is a
 * quadrilateral whose corners sit paddingPx to the left and right of the start and end points.
 */
package ru.velmerex.sort.game.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ru.velmerex.sort.MainApplication;
import ru.velmerex.sort.R;
import ru.velmerex.sort.wat.model.Color;
import ru.velmerex.sort.wat.model.FPoint;

public final class HighlightView extends View {

    /**
     * Read once per view from the application's resources, so the band is twice padding_2 wide
     * horizontally.
     */
    public float paddingPx = MainApplication.getInstance().getResources().getDimension(R.dimen.padding_2);
    public Paint paint = new Paint();
    public Color color;
    public FPoint endPoint;
    public FPoint startPoint;

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Path path = new Path();
        path.reset();

        Color col = this.color;
        // The colour, start and end must all be set; if any is null the path stays empty and
        // nothing visible is drawn.
        if (col != null) {
            FPoint start = this.startPoint;
            if (start != null) {
                FPoint end = this.endPoint;
                if (end != null) {
                    // The value from getColorByColorCode is passed to Resources.getColor, so it
                    // must be a colour resource id.
                    this.paint.setColor(getResources().getColor(col.getColorByColorCode()));
                    path.moveTo(start.getX() - this.paddingPx, start.getY());
                    path.lineTo(start.getX() + this.paddingPx, start.getY());
                    path.lineTo(end.getX() + this.paddingPx, end.getY());
                    path.lineTo(end.getX() - this.paddingPx, end.getY());
                    path.lineTo(start.getX() - this.paddingPx, start.getY());
                }
            }
        }

        canvas.drawPath(path, this.paint);
    }

    public final void highlight(Color color, FPoint startPoint, FPoint endPoint) {
        this.color = color;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        invalidate();
    }

    public final void clearHighlight() {
        this.color = null;
        this.startPoint = null;
        this.endPoint = null;
        invalidate();
    }

    public HighlightView(Context context) {
        this(context, null, 0);
    }

    public HighlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

}
