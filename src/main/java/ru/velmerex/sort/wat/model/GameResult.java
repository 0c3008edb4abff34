/*
 * Game states flagged as finished or not: LEFT and WON count as finished, IN_PROCESS and NONE do
 * not.
 */
package ru.velmerex.sort.wat.model;

public enum GameResult {
    IN_PROCESS(false),
    LEFT(true),
    NONE(false),
    WON(true);

    private final boolean isGameFinished;

    GameResult(final boolean isGameFinished) {
        this.isGameFinished = isGameFinished;
    }

    public final boolean isGameFinished() {
        return this.isGameFinished;
    }
}
