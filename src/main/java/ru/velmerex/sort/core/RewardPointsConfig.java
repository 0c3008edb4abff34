package ru.velmerex.sort.core;

import ru.velmerex.sort.wat.model.DifficultyLevel;

/**
 * How many undos and hints each reward pays.
 */
public final class RewardPointsConfig {
    public static final RewardPointsConfig INSTANCE = new RewardPointsConfig();

    /**
     * Undos paid by one rewarded ad; a new player starts with as many.
     */
    public final long getUndoPoints() {
        return 5;
    }

    /**
     * Hints (added tubes) paid by one rewarded ad; a new player starts with as many.
     */
    public final long getHintPoints() {
        return 1;
    }

    /**
     * Undos added on the first win of a puzzle.
     */
    public final long getWinUndoPoints() {
        return 1;
    }

    /**
     * The number of puzzles in the level.
     */
    public final long getLevelSize(DifficultyLevel level) {
        return PuzzleRepository.INSTANCE.getPuzzles(level).size();
    }
}
