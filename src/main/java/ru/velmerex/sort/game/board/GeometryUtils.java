/*
 * Small plane-geometry helpers on FPoint values: a distance, a step along a line of given slope,
 * and right-triangle angle and side lengths.
 */
package ru.velmerex.sort.game.board;

import ru.velmerex.sort.wat.model.FPoint;

public final class GeometryUtils {

    public static final GeometryUtils INSTANCE = new GeometryUtils();

    public final float distance(FPoint p1, FPoint p2) {
        double dxSquared = Math.pow((double) p1.getX() - p2.getX(), 2.0d);
        double dySquared = Math.pow((double) p1.getY() - p2.getY(), 2.0d);
        return (float) Math.abs(Math.sqrt(dxSquared + dySquared));
    }

    /**
     * With cos taken from cosFromSlope the step has length |side|: slope 0.75 gives cos 0.8, so
     * side 10 moves the point by (8, 6).
     */
    public final FPoint offsetPoint(FPoint p1, double slope, double cos, float side) {
        float x = (float) (p1.getX() + ((double) side * cos));
        float y = (float) (p1.getY() + ((double) side * slope * cos));
        return new FPoint(x, y);
    }

    /**
     * Since sin 90° is 1, this is asin(|p1p3| / |p2p3|) in degrees; lengths 3 and 6 give 30, and a
     * ratio above 1 yields NaN.
     */
    public final double angle(FPoint p1, FPoint p2, FPoint p3) {
        double sideAB = distance(p1, p3);
        double sin90 = Math.sin(Math.toRadians(90.0d));
        double sideCD = distance(p2, p3);
        double ratio = (sideAB * sin90) / sideCD;
        return Math.toDegrees(Math.asin(ratio));
    }

    public final double cosFromSlope(double slope) {
        return Math.sqrt(1.0d / ((slope * slope) + 1.0d));
    }

    /**
     * sin(90° - a) equals cos a, so the result is |p1p2| * tan a; a distance of 10 at 45° gives
     * 10.
     */
    public final float computeSide(FPoint p1, FPoint p2, float angleDeg) {
        double dist = distance(p1, p2);
        double sinAngle = Math.sin(Math.toRadians(angleDeg));
        double top = dist * sinAngle;
        double bottom = Math.sin(Math.toRadians(90.0f - angleDeg));
        return (float) Math.abs(top / bottom);
    }

}
