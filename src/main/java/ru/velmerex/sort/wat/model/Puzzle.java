/*
 * Mutable record for one puzzle, filled through setters and read through getters, with its board
 * data as nested integer lists. Difficulty and status are kept as enum values but are set and read
 * by numeric id, so each id becomes an enum on write and turns back into an int on read.
 */
package ru.velmerex.sort.wat.model;

import java.util.ArrayList;

public final class Puzzle {
    private String id;

    /**
     * Starts as an empty list rather than null, so getData works before setData is called; setData
     * replaces the list reference instead of copying it.
     */
    private ArrayList<ArrayList<Integer>> data = new ArrayList<>();
    private boolean isPuzzleUnlocked;
    private DifficultyLevel difficultyLevel;
    private int bestSolution;
    private boolean isMasked;
    private long creationTime;

    private PuzzleStatus status;
    private long lastModificationTime;

    public final int getBestSolution() {
        return bestSolution;
    }

    public final long getCreationTime() {
        return creationTime;
    }

    public final ArrayList<ArrayList<Integer>> getData() {
        return data;
    }

    /**
     * Dereferences difficultyLevel, which stays null until setDifficultyLevelId has run.
     */
    public final int getDifficultyLevelId() {
        return difficultyLevel.getId();
    }

    public final String getId() {
        return id;
    }

    public final long getLastModificationTime() {
        return lastModificationTime;
    }

    /**
     * Reads through the stored enum, so setStatusId must have been called with a known id first;
     * PuzzleStatus.Companion.valueOf returns null for an unknown id such as 4, and this call then
     * throws NullPointerException.
     */
    public final int getStatusId() {
        return status.getId();
    }

    public final boolean isMasked() {
        return isMasked;
    }

    public final boolean isPuzzleUnlocked() {
        return isPuzzleUnlocked;
    }

    public final void setBestSolution(int bestSolution) {
        this.bestSolution = bestSolution;
    }

    public final void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public final void setData(ArrayList<ArrayList<Integer>> data) {
        this.data = data;
    }

    public final void setDifficultyLevelId(int id) {
        difficultyLevel = DifficultyLevel.Companion.valueOf(id);
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public final void setMasked(boolean isMasked) {
        this.isMasked = isMasked;
    }

    public final void setPuzzleUnlocked(boolean isPuzzleUnlocked) {
        this.isPuzzleUnlocked = isPuzzleUnlocked;
    }

    public final void setStatusId(int id) {
        status = PuzzleStatus.Companion.valueOf(id);
    }
}
