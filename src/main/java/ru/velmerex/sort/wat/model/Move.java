/*
 * One move between tubes: source and target tube numbers, the number of colors moved, and whether
 * it is an undo.
 */
package ru.velmerex.sort.wat.model;

public final class Move {
    private int fromTube;
    private int toTube;
    private int colorCount;
    private boolean undoMove;

    /**
     * -1 in all three numbers marks an unset move; undoMove stays false.
     */
    public Move() {
        this.fromTube = -1;
        this.toTube = -1;
        this.colorCount = -1;
    }

    /**
     * Both argument constructors call this() first and then overwrite all three numbers, so -1
     * survives only with the no-argument constructor or through the setters. This three-argument
     * form leaves undoMove false.
     */
    public Move(final int fromTube, final int toTube, final int colorCount) {
        this();
        this.fromTube = fromTube;
        this.toTube = toTube;
        this.colorCount = colorCount;
    }

    public Move(final int fromTube, final int toTube, final int colorCount, final boolean undoMove) {
        this();
        this.fromTube = fromTube;
        this.toTube = toTube;
        this.colorCount = colorCount;
        this.undoMove = undoMove;
    }

    public final int getColorCount() {
        return this.colorCount;
    }

    public final int getFromTube() {
        return this.fromTube;
    }

    public final int getToTube() {
        return this.toTube;
    }

    public final boolean getUndoMove() {
        return this.undoMove;
    }

    public final void setColorCount(final int value) {
        this.colorCount = value;
    }

    public final void setFromTube(final int value) {
        this.fromTube = value;
    }

    public final void setToTube(final int value) {
        this.toTube = value;
    }

    public final void setUndoMove(final boolean value) {
        this.undoMove = value;
    }
}
