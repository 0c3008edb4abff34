/*
 * Holds two floats behind getters and setters. Because a point can be changed in place, every
 * holder of the same instance sees the change.
 */
package ru.velmerex.sort.wat.model;

/**
 * A mutable point in view pixels.
 */
public final class FPoint {
    private float x;
    private float y;

    public FPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final void setY(float y) {
        this.y = y;
    }
}
