package ru.velmerex.sort.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.velmerex.sort.MainApplication;
import ru.velmerex.sort.wat.model.CachedPuzzleHolder;
import ru.velmerex.sort.wat.model.DifficultyLevel;
import ru.velmerex.sort.wat.model.Puzzle;
import ru.velmerex.sort.wat.model.PuzzleDisplayData;
import ru.velmerex.sort.wat.model.SyncCallback;
import ru.velmerex.sort.wat.model.UserPuzzleData;

/**
 * The puzzles that ship with the game (assets/puzzles.json, in play order) and what the player
 * has done with them: which ones are unlocked, and each one's results.
 */
public final class PuzzleRepository {
    public static final PuzzleRepository INSTANCE = new PuzzleRepository();
    private static final String UNLOCKED = "PUZZLE_UNLOCKED_";
    private static final String USER_DATA = "PUZZLE_USER_DATA_";
    private List<Puzzle> puzzles;

    private Context context() {
        return MainApplication.getInstance();
    }

    /**
     * Read once; an unreadable file leaves the game with no puzzles.
     */
    private List<Puzzle> allPuzzles() {
        if (puzzles == null) {
            try (Reader reader = new InputStreamReader(context().getAssets().open("puzzles.json"), StandardCharsets.UTF_8)) {
                puzzles = new Gson().fromJson(reader, CachedPuzzleHolder.class).buildPuzzles();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return new ArrayList<>();
            }
        }
        return puzzles;
    }

    /**
     * The level's puzzles in play order, each marked unlocked or not as stored.
     */
    public final ArrayList<Puzzle> getPuzzles(DifficultyLevel level) {
        ArrayList<Puzzle> levelPuzzles = new ArrayList<>();
        for (Puzzle puzzle : allPuzzles()) {
            if (puzzle.getDifficultyLevelId() == level.getId()) {
                puzzle.setPuzzleUnlocked(GameSaveStore.INSTANCE.getFlag(context(), UNLOCKED + puzzle.getId()));
                levelPuzzles.add(puzzle);
            }
        }
        return levelPuzzles;
    }

    /**
     * Returns null for an unknown id.
     */
    public final Puzzle getPuzzle(String id) {
        for (Puzzle puzzle : allPuzzles()) {
            if (puzzle.getId().equals(id)) {
                return puzzle;
            }
        }
        return null;
    }

    public final void setPuzzleUnlocked(String id) {
        GameSaveStore.INSTANCE.setFlag(context(), UNLOCKED + id, true);
    }

    /**
     * The first puzzle of the selected level that is not won yet, or null when all are.
     */
    public final String getCurrentPuzzleId() {
        for (Puzzle puzzle : getPuzzles(DifficultyLevel.Companion.selectedLevel())) {
            if (getUserData(puzzle.getId()).getWinCount() == 0) {
                return puzzle.getId();
            }
        }
        return null;
    }

    /**
     * Numbers the puzzle within its level from 1. The next puzzle is the next of the level, after
     * the last one the first of the next level, and after the last one of the last level none.
     */
    public final PuzzleDisplayData getDisplayData(Puzzle puzzle) {
        DifficultyLevel level = DifficultyLevel.Companion.valueOf(puzzle.getDifficultyLevelId());
        ArrayList<Puzzle> levelPuzzles = getPuzzles(level);
        int index = levelPuzzles.indexOf(puzzle);
        String previousId = index > 0 ? levelPuzzles.get(index - 1).getId() : null;
        String nextId = null;
        if (index + 1 < levelPuzzles.size()) {
            nextId = levelPuzzles.get(index + 1).getId();
        } else if (level.nextLevel() != null) {
            ArrayList<Puzzle> nextLevelPuzzles = getPuzzles(level.nextLevel());
            nextId = nextLevelPuzzles.isEmpty() ? null : nextLevelPuzzles.get(0).getId();
        }
        return new PuzzleDisplayData(index + 1, nextId, previousId, levelPuzzles.size());
    }

    /**
     * The stored results of a puzzle, or a new empty record for it.
     */
    public final UserPuzzleData getUserData(String id) {
        UserPuzzleData data = storedUserData(id);
        return data != null ? data : new UserPuzzleData.Builder().id(id).build();
    }

    private UserPuzzleData storedUserData(String id) {
        return GameSaveStore.INSTANCE.read(context(), USER_DATA + id, UserPuzzleData.class);
    }

    /**
     * Only puzzles with stored results get an entry.
     */
    public final HashMap<String, UserPuzzleData> getUserPuzzleData(ArrayList<String> ids) {
        HashMap<String, UserPuzzleData> userData = new HashMap<>();
        for (String id : ids) {
            UserPuzzleData data = storedUserData(id);
            if (data != null) {
                userData.put(id, data);
            }
        }
        return userData;
    }

    public final void saveUserPuzzleData(SyncCallback callback, UserPuzzleData data) {
        GameSaveStore.INSTANCE.write(context(), USER_DATA + data.getId(), data);
        if (callback != null) {
            callback.success();
        }
    }
}
