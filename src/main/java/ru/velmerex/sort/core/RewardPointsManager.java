/*
 * Keeps counts and settings as ints in GameSaveStore. Each count falls back to its reward amount
 * in RewardPointsConfig while nothing is stored, and each change is a read-add-write through the
 * add methods.
 */
package ru.velmerex.sort.core;

import android.content.Context;

import ru.velmerex.sort.wat.model.SettingStatus;
import ru.velmerex.sort.wat.model.SettingType;

/**
 * The player's undo and hint counts and the game settings, kept in GameSaveStore.
 */
public final class RewardPointsManager {
    public static final RewardPointsManager INSTANCE = new RewardPointsManager();
    private static final String UNDO_COUNT = "PREF_UNDO_COUNT";
    private static final String HINT_COUNT = "PREF_HINT_COUNT";

    /**
     * With nothing stored, a new player gets the amount one rewarded ad pays, which is 5 undos.
     */
    public final int getUndoCount(Context context) {
        return GameSaveStore.INSTANCE.getInt(context, UNDO_COUNT, (int) RewardPointsConfig.INSTANCE.getUndoPoints());
    }

    public final int getHintCount(Context context) {
        return GameSaveStore.INSTANCE.getInt(context, HINT_COUNT, (int) RewardPointsConfig.INSTANCE.getHintPoints());
    }

    /**
     * A negative count subtracts, as useUndo does. For example, addUndos(-5) on the unstored
     * default of 5 stores 0.
     */
    public final void addUndos(Context context, int count) {
        GameSaveStore.INSTANCE.putInt(context, UNDO_COUNT, getUndoCount(context) + count);
    }

    public final void addHints(Context context, int count) {
        GameSaveStore.INSTANCE.putInt(context, HINT_COUNT, getHintCount(context) + count);
    }

    public final void useUndo(Context context) {
        addUndos(context, -1);
    }

    /**
     * Hints pay for added tubes, so adding a tube spends one hint.
     */
    public final void consumeTubeAdd(Context context) {
        addHints(context, -1);
    }

    /**
     * A setting is ON until it is set otherwise.
     */
    public final SettingStatus getSettingStatus(Context context, SettingType type) {
        // The stored value is the status id, and ON's id is the default, so unset settings read as
        // ON.
        return SettingStatus.Companion.valueOf(GameSaveStore.INSTANCE.getInt(context, "PREF_SETTING_" + type.getId(), SettingStatus.ON.id()));
    }

    public final void setSetting(Context context, SettingType type, SettingStatus status) {
        GameSaveStore.INSTANCE.putInt(context, "PREF_SETTING_" + type.getId(), status.id());
    }
}
