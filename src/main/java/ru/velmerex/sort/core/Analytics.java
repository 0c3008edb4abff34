package ru.velmerex.sort.core;

import android.content.Context;
import android.util.Log;

/**
 * Game analytics. No analytics service ships with the game, so events go to the log. The seen
 * flags are kept with the game's other settings.
 */
public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();
    private static final String TAG = "Analytics";

    public final void logEvent(String event, String category, String action, String label) {
        Log.i(TAG, event + " [" + category + ", " + action + ", " + label + "]");
    }

    public final void logScreenView(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public final boolean hasSeenFlag(Context context, String flag) {
        return GameSaveStore.INSTANCE.getFlag(context, flag);
    }

    public final void setFlag(Context context, String flag, boolean value) {
        GameSaveStore.INSTANCE.setFlag(context, flag, value);
    }
}
