/*
 * Lazily created process-wide singleton holding a sound flag, which stays false until
 * setEnablesound changes it; nothing here persists it.
 */
package ru.velmerex.sort;

public class Apps {
    static Apps Instance;
    boolean enablesound=false;
    public static Apps getInstance() {
        if (Instance == null) {
            Instance = new Apps();
        }
        return Instance;
    }

    public boolean isSoundEnabled() {
        return  enablesound;
    }

    public void setEnablesound(boolean b) {
        this.enablesound=b;
    }
}
