/*
 * Turns a tube count and a screen size into tube dimensions, paddings, segment height, spacing and
 * a column height. The results are stored in public static fields that the instance getters read
 * back. computeLayout must run first: until then the layout fields hold Java's default zero, and
 * every later call replaces the values all readers see. The threshold getters map an index to
 * fixed values and do not depend on the layout.
 */
package ru.velmerex.sort.core;

import android.content.Context;

import ru.velmerex.sort.R;
import ru.velmerex.sort.wat.model.Tube;

public final class BoardMetrics {

    public static double baseSize = 21.0d;
    public static float smallPadding;
    public static float padding;
    public static int height;
    public static int width;
    public static double tubeHeight;
    public static double tubeWidth;
    public static double topHeight;
    public static double middleHeight;
    public static double bottomHeight;
    public static double innerPadding;
    public static double innerWidth;
    public static double segmentHeight;
    public static double columnHeight;
    public static double spacing;
    public static double scale;

    public static double lowestThreshold = 22.250006d;
    public static double lowThreshold = 52.97575d;
    public static double midThreshold = 66.06044d;
    public static double highThreshold = 72.50476d;
    public static double highestThreshold = 89.0d;

    public static final BoardMetrics INSTANCE = new BoardMetrics();

    /**
     * Indexes 0, 1 and 2 give the high, mid and low thresholds, and any other index gives the
     * lowest. Each index's low bound equals the next index's high bound from getHighThreshold.
     */
    public final double getLowThreshold(int index) {
        if (index == 0) return highThreshold;
        if (index == 1) return midThreshold;
        if (index != 2) return lowestThreshold;
        return lowThreshold;
    }

    public final double getHighThreshold(int index) {
        if (index == 0) return highestThreshold;
        if (index == 1) return highThreshold;
        if (index != 2) return lowThreshold;
        return midThreshold;
    }


    /**
     * Computes tube sizes and spacings for the given tube count and screen size.
     */
    public final void computeLayout(Context context, int count, int screenW, int screenH) {
        width = screenW;
        height = screenH;
        smallPadding = context.getResources().getDimension(R.dimen.padding_8);
        padding = context.getResources().getDimension(R.dimen.padding_10);

        double w;
        // Takes the screen width, subtracts some paddings and both small paddings, and splits the
        // rest four to nine ways. With count 17, width 1080, padding 10 and smallPadding 8 this
        // gives (1080 - 80 - 16) / 9 = 109.33.
        if (count >= 17) {
            w = (screenW - (padding * 8.0f) - (2.0f * smallPadding)) / 9.0d;
        } else if (count >= 15) {
            w = (screenW - (padding * 7.0f) - (2.0f * smallPadding)) / 9.0d;
        } else if (count >= 13) {
            w = (screenW - (padding * 6.0f) - (2.0f * smallPadding)) / 7.0d;
        } else if (count >= 11) {
            w = (screenW - (padding * 5.0f) - (2.0f * smallPadding)) / 6.0d;
        } else if (count >= 9) {
            w = (screenW - (padding * 4.0f) - (2.0f * smallPadding)) / 5.0d;
        } else if (count >= 6) {
            w = (screenW - (padding * 3.0f) - (2.0f * smallPadding)) / 4.0d;
        } else if (count == 5) {
            w = (screenW - (padding * 4.0f) - (2.0f * smallPadding)) / 5.0d;
        } else {
            w = (screenW - (padding * 3.0f) - (2.0f * smallPadding)) / 4.0d;
        }

        // The height cap is a third of the screen height, or screenW / 2.1 if that is smaller; a
        // 1080 by 1920 screen gives 514.29.
        double availH = screenH / 3.0d;
        double maxH = screenW / 2.1d;
        double effectiveH = availH;
        if (Double.compare(availH, maxH) > 0) {
            effectiveH = maxH;
        }
        double hFromW = effectiveH * 0.29629d;
        // Keeps width over height at 0.29629 under the tighter bound. Here 514.29 * 0.29629 =
        // 152.38 exceeds 109.33, so tubeWidth is 109.33 and tubeHeight is 369.0; otherwise height
        // binds.
        if (Double.compare(hFromW, w) > 0) {
            tubeWidth = w;
            tubeHeight = w / 0.29629d;
        } else {
            tubeHeight = effectiveH;
            tubeWidth = hFromW;
        }

        // Equals 1 when height binds and is below 1 when width binds, e.g. 369.0 / 514.29 = 0.72;
        // getScaledBaseSize multiplies baseSize by it.
        scale = tubeHeight / effectiveH;

        topHeight = tubeHeight * 0.14035d;
        middleHeight = tubeHeight * 0.04678d;
        bottomHeight = tubeHeight * 0.016569d;

        innerPadding = tubeWidth * 0.108552d;
        innerWidth = tubeWidth - (innerPadding * 2.0d);

        // Everything between the top and bottom parts, 0.843081 of tubeHeight, is split evenly
        // into Tube.MAX_COLORS; middleHeight is not subtracted.
        segmentHeight = (tubeHeight - topHeight - bottomHeight) / Tube.MAX_COLORS;

        spacing = segmentHeight * 1.2d;

        double usableH;
        double divisor;
        // Above 14 tubes this is half of the height left after two tubes and one spacing;
        // otherwise it is two thirds of it.
        if (count > 14) {
            usableH = (screenH - (tubeHeight * 2.0d)) - spacing;
            divisor = 2.0d;
        } else {
            usableH = ((screenH - (tubeHeight * 2.0d)) - spacing) * 2.0d;
            divisor = 3.0d;
        }
        columnHeight = usableH / divisor;
    }

    public final int getHeight() {
        return height;
    }

    public final float getSmallPadding() {
        return smallPadding;
    }

    public final double getSpacing() {
        return spacing;
    }

    public final double getColumnHeight() {
        return columnHeight;
    }

    public final int getWidth() {
        return width;
    }

    public final double getSegmentHeight() {
        return segmentHeight;
    }

    public final double getInnerWidth() {
        return innerWidth;
    }

    public final double getScaledBaseSize() {
        return baseSize * scale;
    }

    public final double getBottomHeight() {
        return bottomHeight;
    }

    public final double getInnerPadding() {
        return innerPadding;
    }

    public final double getTubeHeight() {
        return tubeHeight;
    }

    public final double getMiddleHeight() {
        return middleHeight;
    }

    public final double getTopHeight() {
        return topHeight;
    }

    public final double getTubeWidth() {
        return tubeWidth;
    }

}
