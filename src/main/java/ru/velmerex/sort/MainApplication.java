/*
 * Keeps the running Application in a static field so that code without a Context can reach one,
 * and loads the game sounds at process start.
 */
package ru.velmerex.sort;

import android.app.Application;

import ru.velmerex.sort.core.SoundManager;

public class MainApplication extends Application {
    private static MainApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SoundManager.INSTANCE.loadSounds();
    }
}
