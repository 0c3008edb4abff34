/*
 * Holds a saved game in progress: the puzzle id, the moves made so far and the board state as
 * nested integer lists. The constructor keeps the given lists themselves, so later changes by the
 * caller show through the getters.
 */
package ru.velmerex.sort.wat.model;

import java.util.ArrayList;

public final class PausedGame {
    private final String puzzleId;
    private final ArrayList<Move> moveHistory;
    private final ArrayList<ArrayList<Integer>> data;

    public PausedGame(String puzzleId, ArrayList<Move> moveHistory, ArrayList<ArrayList<Integer>> data) {
        this.puzzleId = puzzleId;
        this.moveHistory = moveHistory;
        this.data = data;
    }

    public final ArrayList<ArrayList<Integer>> getData() {
        return data;
    }

    public final ArrayList<Move> getMoveHistory() {
        return moveHistory;
    }

    public final String getPuzzleId() {
        return puzzleId;
    }
}
