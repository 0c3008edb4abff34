/*
 * Holds puzzle records as read into PuzzleTemp and turns them into Puzzle objects. buildPuzzles
 * copies each record's fields into a new Puzzle and marks it active; the setters just replace the
 * stored list.
 */
package ru.velmerex.sort.wat.model;

import java.util.ArrayList;
import java.util.List;

public final class CachedPuzzleHolder {
    private List<PuzzleTemp> puzzles;

    /**
     * Returns a new list on each call, empty when puzzles is null or empty. Each Puzzle gets the
     * record's id, difficulty, best solution, mask flag and data, has its last modification time
     * set to the creation time, and gets the ACTIVE status id.
     */
    public final List<Puzzle> buildPuzzles() {
        List<Puzzle> out = new ArrayList<>();
        if (this.puzzles != null && !this.puzzles.isEmpty()) {
            for (PuzzleTemp temp : this.puzzles) {
                Puzzle puzzle = new Puzzle();
                puzzle.setId(temp.getId());
                puzzle.setDifficultyLevelId(temp.getDifficultyLevelId());
                puzzle.setCreationTime(temp.getCreationTime());
                puzzle.setLastModificationTime(temp.getCreationTime());
                puzzle.setStatusId(PuzzleStatus.ACTIVE.getId());
                puzzle.setBestSolution(temp.getBestSolution());
                puzzle.setMasked(temp.isMasked());
                puzzle.setData(temp.getData());
                out.add(puzzle);
            }
        }
        return out;
    }

    public final List<PuzzleTemp> getPuzzles() {
        return this.puzzles;
    }

    public final void setPuzzles(final List<PuzzleTemp> value) {
        this.puzzles = value;
    }

    /**
     * One puzzle record; data starts as an empty list, so a record whose data was never set still
     * hands buildPuzzles a non-null list.
     */
    public static final class PuzzleTemp {
        private int bestSolution;
        private long creationTime;
        private int difficultyLevelId;
        private String id;
        private boolean isMasked;
        private ArrayList<ArrayList<Integer>> data = new ArrayList<>();


        public final int getBestSolution() {
            return this.bestSolution;
        }

        public final long getCreationTime() {
            return this.creationTime;
        }

        public final ArrayList<ArrayList<Integer>> getData() {
            return this.data;
        }

        public final int getDifficultyLevelId() {
            return this.difficultyLevelId;
        }

        public final String getId() {
            return this.id;
        }

        public final boolean isMasked() {
            return this.isMasked;
        }

        public final void setBestSolution(final int value) {
            this.bestSolution = value;
        }

        public final void setCreationTime(final long value) {
            this.creationTime = value;
        }

        public final void setData(final ArrayList<ArrayList<Integer>> value) {
            this.data = value;
        }

        public final void setDifficultyLevelId(final int value) {
            this.difficultyLevelId = value;
        }

        public final void setId(final String value) {
            this.id = value;
        }

        public final void setMasked(final boolean value) {
            this.isMasked = value;
        }
    }
}
