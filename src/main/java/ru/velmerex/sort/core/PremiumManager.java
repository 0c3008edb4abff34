package ru.velmerex.sort.core;

import ru.velmerex.sort.MainApplication;

/**
 * Whether the player has bought premium. Nothing in the game sells it, so this only reads a
 * purchase record; with none stored the player is not premium.
 */
public final class PremiumManager {
    public static final PremiumManager INSTANCE = new PremiumManager();

    public final boolean isPremium() {
        return GameSaveStore.INSTANCE.getFlag(MainApplication.getInstance(), "PREF_IS_PREMIUM");
    }
}
