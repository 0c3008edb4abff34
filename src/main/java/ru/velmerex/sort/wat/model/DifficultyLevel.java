/*
 * Difficulty levels, each with display strings, colors, a puzzle name prefix, a default move limit
 * and a pointer to the next level, plus a map from id to level. The localized description is read
 * from the application's resources while the enum class initializes, so
 * MainApplication.getInstance() must return a live instance before any level is first used. The
 * Companion stores the chosen level id in GameSaveStore under PREF_DIFFICULTY_LEVEL, reads it
 * back, and turns ids into levels through the map.
 */
package ru.velmerex.sort.wat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.velmerex.sort.MainApplication;
import ru.velmerex.sort.R;
import ru.velmerex.sort.core.EmptyMarker;
import ru.velmerex.sort.core.GameSaveStore;

public enum DifficultyLevel {
    EASY(2, "Easy", MainApplication.getInstance().getResources().getString(R.string.easy_mode), 1, R.color.white, "Puzzle ", R.color.green_v2, R.color.transparent, 2),
    MEDIUM(3, "Medium", MainApplication.getInstance().getResources().getString(R.string.medium_mode), 2, R.color.white, "Puzzle ", R.color.green_v2, R.color.transparent, 3),
    HARD(4, "Hard", MainApplication.getInstance().getResources().getString(R.string.hard_mode), 3, R.color.white, "Puzzle ", R.color.green_v2, R.color.transparent, 4),
    EXPERT(5, "Expert", MainApplication.getInstance().getResources().getString(R.string.expert_mode), 4, R.color.white, "Puzzle ", R.color.green_v2, R.color.transparent, 5);
    public static final Companion Companion = new Companion(null);
    /**
     * Filled in the static block from each constant's id: 2, 3, 4 and 5.
     */
    public static final HashMap<Integer, DifficultyLevel> levels = new HashMap<>();
    private final int defaultMaxMoves;
    private final String description;
    private final int id;
    private final String levelDescription;
    private final String levelName;
    private final int nextLevel;
    private final int progressBackgroundColor;
    private final int progressColor;
    private final String puzzlePrefix;
    private final int textColor;

    static {
        for (final DifficultyLevel level : values()) {
            levels.put(level.id, level);
        }
    }

    DifficultyLevel(final int id, final String description, final String levelDescription, final int nextLevel,
                    final int textColor, final String puzzlePrefix, final int progressColor,
                    final int progressBackgroundColor, final int defaultMaxMoves) {
        this.id = id;
        this.description = description;
        this.levelDescription = levelDescription;
        // levelName and levelDescription hold the same localized string.
        this.levelName = levelDescription;
        this.nextLevel = nextLevel;
        this.textColor = textColor;
        this.puzzlePrefix = puzzlePrefix;
        this.progressColor = progressColor;
        this.progressBackgroundColor = progressBackgroundColor;
        this.defaultMaxMoves = defaultMaxMoves;
    }

    /**
     * Get the level following this one, or null for the last level
     */
    public final DifficultyLevel nextLevel() {
        // Values 1, 2 and 3 give MEDIUM, HARD and EXPERT; 4, which EXPERT carries, and any other
        // value give null. So EASY leads to MEDIUM, and EXPERT has no successor.
        return this.nextLevel == 4 ? null :
                this.nextLevel == 1 ? MEDIUM :
                        this.nextLevel == 2 ? HARD :
                                this.nextLevel == 3 ? EXPERT : null;
    }

    public final int defaultMaxMoves() {
        return this.defaultMaxMoves;
    }

    public final String description() {
        return this.description;
    }

    public final String levelDescription() {
        return this.levelDescription;
    }

    public final String levelName() {
        return this.levelName;
    }

    public final int getId() {
        return this.id;
    }

    public final int progressBackgroundColor() {
        return this.progressBackgroundColor;
    }

    public final int progressColor() {
        return this.progressColor;
    }

    public final String puzzlePrefix() {
        return this.puzzlePrefix;
    }

    public final int textColor() {
        return this.textColor;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final EmptyMarker marker) {
            this();
        }

        /**
         * Builds a new list on each call, ordered from EASY to EXPERT.
         */
        public final List<DifficultyLevel> displayLevels() {
            List<DifficultyLevel> levels = new ArrayList<>();
            levels.add(EASY);
            levels.add(MEDIUM);
            levels.add(HARD);
            levels.add(EXPERT);
            return levels;
        }

        /**
         * Reads the stored id, defaulting to EASY's id 2 when none is saved; a stored id with no
         * level makes this return null.
         */
        public final DifficultyLevel selectedLevel() {
            return valueOf(GameSaveStore.INSTANCE.getInt(MainApplication.getInstance(),
                    "PREF_DIFFICULTY_LEVEL", DifficultyLevel.EASY.getId()));
        }

        /**
         * Saves under the same key selectedLevel reads, so the next selectedLevel call returns
         * this level.
         */
        public final void setDisplayLevel(final DifficultyLevel level) {
            GameSaveStore.INSTANCE.putInt(MainApplication.getInstance(),
                    "PREF_DIFFICULTY_LEVEL", level.getId());
        }

        /**
         * Get the difficulty level enum for selected difficulty value
         */
        public final DifficultyLevel valueOf(final int value) {
            // Looks the id up in levels; ids other than 2 to 5 give null.
            return DifficultyLevel.levels.get(value);
        }
    }
}
