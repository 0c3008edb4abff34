/*
 * Immutable values for showing a puzzle's place in a sequence: its number, the total count and the
 * ids of the puzzles before and after it. All fields are fixed in the constructor and are only
 * read back through the getters.
 */
package ru.velmerex.sort.wat.model;

public final class PuzzleDisplayData {
    private final int puzzleNum;

    private final String nextPuzzleId;

    private final String previousPuzzleId;

    private final int totalPuzzles;

    public PuzzleDisplayData(int puzzleNum, String nextPuzzleId, String previousPuzzleId, int totalPuzzles) {
        this.puzzleNum = puzzleNum;
        this.nextPuzzleId = nextPuzzleId;
        this.previousPuzzleId = previousPuzzleId;
        this.totalPuzzles = totalPuzzles;
    }

    public final String getNextPuzzleId() {
        return nextPuzzleId;
    }

    public final String getPreviousPuzzleId() {
        return previousPuzzleId;
    }

    public final int getPuzzleNum() {
        return puzzleNum;
    }

    public final int getTotalPuzzles() {
        return totalPuzzles;
    }
}
