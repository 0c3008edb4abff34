/*
 * Models one tube as a list of colors kept bottom first, so the last element is the top, and links
 * it to its on-screen view. pushColor enforces the MAX_COLORS limit and same-code stacking through
 * canAddColor, popColor takes from the top, and undo uses pushColorOnUndo. Layout reads
 * BoardMetrics.INSTANCE and the point given to setStartFPoint, which must be set before
 * addTubeWithView; that call must come before the render methods, which find the colors view
 * inside tubeContainerView.
 */
package ru.velmerex.sort.wat.model;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

import ru.velmerex.sort.R;
import ru.velmerex.sort.core.BoardMetrics;
import ru.velmerex.sort.core.EmptyMarker;
import ru.velmerex.sort.game.board.ColorsView;

public final class Tube {
    public static final Companion Companion = new Companion(null);

    public final static int MAX_COLORS = 4;

    private int id;

    private FPoint startFPoint;


    private ViewGroup tubeContainerView;
    private final ArrayList<Color> colors;

    public Tube(int id, ArrayList<Color> colors) {
        this.id = id;
        this.colors = colors;
    }

    /**
     * Sizes the given view to width by height and places it at the tube's start point before
     * adding it to viewGroup, so setStartFPoint must have run.
     */
    public final void addCelebration(View view, ViewGroup viewGroup, double width, double height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
        view.setX(this.startFPoint.getX());
        view.setY(this.startFPoint.getY());
        viewGroup.addView(view);
    }

    public final void addTubeWithView(ViewGroup tubeView, ViewGroup targetContainer) {
        ViewGroup.LayoutParams layoutParams = tubeView.getLayoutParams();
        BoardMetrics boardMetrics = BoardMetrics.INSTANCE;
        layoutParams.height = (int) boardMetrics.getTubeHeight();
        layoutParams.width = (int) boardMetrics.getTubeWidth();
        tubeView.setLayoutParams(layoutParams);
        tubeView.setX(this.startFPoint.getX());
        tubeView.setY(this.startFPoint.getY());
        // Stored before the lookup below so that renderColors, called at the end, finds the colors
        // view in this same container.
        tubeContainerView = tubeView;
        targetContainer.addView(tubeView);
        ColorsView colorsView = tubeContainerView.findViewById(R.id.colorView);
        colorsView.setTube(this);
        renderColors();
    }

    /**
     * Slots are counted from the bottom, so y grows as the index falls: index 3 gives topHeight
     * and index 0 gives topHeight plus three segment heights; x is always the inner padding.
     */
    public final FPoint calculateColorStartPoint(int colorIndex) {
        BoardMetrics boardMetrics = BoardMetrics.INSTANCE;
        double topHeight = boardMetrics.getTopHeight();
        double colorsCount = (MAX_COLORS - (colorIndex + 1));
        double segmentHeight = boardMetrics.getSegmentHeight();
        return new FPoint((float) boardMetrics.getInnerPadding(), (float) (topHeight + (colorsCount * segmentHeight)));
    }

    /**
     * An empty tube accepts any color and a full one none; otherwise the color must have the same
     * code as the current top. Example: a tube of two colors with top code 2 accepts code 2 and
     * refuses code 5.
     */
    public final boolean canAddColor(Color color) {
        boolean canAdd = true;
        if (!isEmpty()) {
            if (isFull()) {
                return false;
            }
            Color topColor = topColor();
            int code = topColor != null ? topColor.getCode() : -1;
            if (code != color.getCode()) {
                canAdd = false;
            }
            return canAdd;
        }
        return true;
    }

    /**
     * True for an empty tube; otherwise every color must share the code of the first one.
     */
    public final boolean isHomogenous() {
        if (this.colors.size() <= 0) {
            return true;
        }
        int code = this.colors.get(0).getCode();
        Iterator<Color> it = this.colors.iterator();
        while (it.hasNext()) {
            if (code != it.next().getCode()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tube counts as solved when empty, or when it holds MAX_COLORS colors of one code; three
     * colors of one code alone are not solved.
     */
    public final boolean isSolved() {
        if (isEmpty()) {
            return true;
        }
        return isFull() && isHomogenous();
    }

    public final Color popColor() {
        if (this.colors.size() > 0) {
            return this.colors.remove(this.colors.size() - 1);
        }
        return null;
    }

    public final boolean pushColor(Color color) {
        if (canAddColor(color)) {
            this.colors.add(color);
            return true;
        }
        return false;
    }

    public final void renderColors() {
        ColorsView colorsView = this.tubeContainerView.findViewById(R.id.colorView);
        colorsView.reset();
    }

    /**
     * The render variants differ only in the two flags passed to setLiftState; this one passes
     * false then true, with the caller's fraction and segment count.
     */
    public final void renderColorsWithFraction(float fraction, int liftSegments) {

        ColorsView colorsView = tubeContainerView.findViewById(R.id.colorView);
        colorsView.setLiftState(false, true, fraction, liftSegments);
    }

    public final void renderColorsWithFractionAndWaveAnimation(float fraction, int liftSegments) {
        ColorsView colorsView = this.tubeContainerView.findViewById(R.id.colorView);
        colorsView.setLiftState(true, true, fraction, liftSegments);
    }

    public final void renderColorsWithWaveAnimation() {
        ColorsView colorsView = this.tubeContainerView.findViewById(R.id.colorView);
        colorsView.setLiftState(true, false, 1.0f, 1);
    }

    public final void setStartFPoint(FPoint fPoint) {
        this.startFPoint = fPoint;
    }

    public final Color topColor() {
        if (this.colors.isEmpty()) {
            return null;
        }
        return this.colors.get(this.colors.size() - 1);
    }

    /**
     * Counts equal codes down from the top until the first different one; codes 1, 2, 2 from
     * bottom to top give 2, and an empty tube gives 0.
     */
    public final int topHomogenousColorCount() {
        int count = 0;
        if (this.colors.size() > 0) {
            int code = this.colors.get(this.colors.size() - 1).getCode();
            int size = this.colors.size();
            for (int index = size - 1; index > -1; index--) {
                if (code == this.colors.get(index).getCode()) {
                    count++;
                } else {
                    return count;
                }
            }
        }
        return count;
    }

    /**
     * Start x plus half the tube width, so an x of 100 with a width of 60 gives 130.
     */
    public final float tubeCenterX() {
        double x = startFPoint.getX();
        BoardMetrics boardMetrics = BoardMetrics.INSTANCE;
        return (float) (x + (boardMetrics.getTubeWidth() / 2.0D));
    }

    /**
     * Copies the id and rebuilds each Color from its id, code and masked flag, so pushes and pops
     * on the copy leave this tube's list alone; the copy has no start point or container view.
     */
    @Override
    @NonNull
    public final Tube clone() {
        Tube tube = new Tube(this.id, new ArrayList<>());
        Iterator<Color> it = this.colors.iterator();
        while (it.hasNext()) {
            Color color = it.next();
            tube.colors.add(new Color(color.getId(), color.getCode(), color.isMasked()));
        }
        return tube;
    }

    public final Color color(int index) {
        return colors.get(index);
    }

    /**
     * Free slots left; a tube holding one color has three.
     */
    public final int emptyColorSpots() {
        return MAX_COLORS - this.colors.size();
    }

    public final ArrayList<Color> getColors() {
        return this.colors;
    }

    public final int getId() {
        return this.id;
    }

    public final FPoint getStartFPoint() {
        return this.startFPoint;
    }

    public final ViewGroup getTubeContainerView() {
        return this.tubeContainerView;
    }

    public final boolean isEmpty() {
        return this.colors.size() == 0;
    }

    public final boolean isFull() {
        return this.colors.size() == MAX_COLORS;
    }

    public final boolean isNotEmpty() {
        return this.colors.size() > 0;
    }

    public final boolean isNotFull() {
        return this.colors.size() < MAX_COLORS;
    }

    /**
     * Appends without the canAddColor checks, so undoing a move can put back a color whatever the
     * current top is.
     */
    public final boolean pushColorOnUndo(Color color) {
        this.colors.add(color);
        return true;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTubeContainerView(ViewGroup tubeContainerView) {
        this.tubeContainerView = tubeContainerView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(EmptyMarker marker) {
            this();
        }
    }
}
