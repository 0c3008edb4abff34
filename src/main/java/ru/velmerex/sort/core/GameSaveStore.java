package ru.velmerex.sort.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ru.velmerex.sort.wat.model.Callback;
import ru.velmerex.sort.wat.model.PausedGame;

/**
 * What the game keeps between runs, in one SharedPreferences file: flags, numbers, and records
 * stored as JSON (the paused game among them).
 */
public final class GameSaveStore {
    public static final GameSaveStore INSTANCE = new GameSaveStore();
    private static final String PAUSED_GAME = "PREF_PAUSED_GAME";
    private final Gson gson = new Gson();

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
    }

    public final boolean getFlag(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public final void setFlag(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public final int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public final void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public final <T> T read(Context context, String key, Class<T> type) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * A null record removes the key.
     */
    public final void write(Context context, String key, Object record) {
        preferences(context).edit().putString(key, record == null ? null : gson.toJson(record)).apply();
    }

    /**
     * Keeps one paused game; null clears it.
     */
    public final void saveGame(Context context, PausedGame game) {
        write(context, PAUSED_GAME, game);
    }

    public final PausedGame loadGame(Context context) {
        return read(context, PAUSED_GAME, PausedGame.class);
    }

    public final void clearGame(Context context, Callback onCleared) {
        saveGame(context, null);
        if (onCleared != null) {
            onCleared.call();
        }
    }
}
