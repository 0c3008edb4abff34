/*
 * Changeable snapshot of a game for logging: the puzzle id, the board state as nested integer
 * lists, the move in progress and the list of earlier moves. Each field starts null until its
 * setter is called, and the getters return the stored lists themselves.
 */
package ru.velmerex.sort.wat.model;

import java.util.ArrayList;

public final class LoggingState {
    private Move currentMove;
    private ArrayList<ArrayList<Integer>> currentState;
    private ArrayList<Move> moveHistory;
    private String puzzleId;

    public final Move getCurrentMove() {
        return this.currentMove;
    }

    public final ArrayList<ArrayList<Integer>> getCurrentState() {
        return this.currentState;
    }

    public final ArrayList<Move> getMoveHistory() {
        return this.moveHistory;
    }

    public final String getPuzzleId() {
        return this.puzzleId;
    }

    public final void setCurrentMove(final Move value) {
        this.currentMove = value;
    }

    public final void setCurrentState(final ArrayList<ArrayList<Integer>> value) {
        this.currentState = value;
    }

    public final void setMoveHistory(final ArrayList<Move> value) {
        this.moveHistory = value;
    }

    public final void setPuzzleId(final String value) {
        this.puzzleId = value;
    }
}
