/*
 * Two-valued setting state with a numeric id, a label and a boolean flag, plus a lookup from id to
 * constant. The static block fills statuses from values(), and Companion.valueOf reads that map,
 * so 1 gives ON, 2 gives OFF and any other id gives null.
 */
package ru.velmerex.sort.wat.model;

import java.util.HashMap;

import ru.velmerex.sort.core.EmptyMarker;

public enum SettingStatus {
    ON(1, "ON", true),
    OFF(2, "OFF", false);

    public static HashMap<Integer, SettingStatus> statuses;

    public static final Companion Companion = new Companion(null);

    private final int id;

    private final String description;

    public final String description() {
        return description;
    }

    private final boolean on;

    public final int id() {
        return id;
    }

    public final boolean isOn() {
        return on;
    }

    SettingStatus(int id, String description, boolean on) {
        this.id = id;
        this.description = description;
        this.on = on;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; the call only delegates to the private constructor.
         */
        public Companion(EmptyMarker marker) {
            this();
        }

        public final SettingStatus valueOf(int id) {
            return statuses.get(id);
        }
    }

    static {
        statuses = new HashMap<>();
        for (SettingStatus settingStatus : values()) {
            statuses.put(settingStatus.id, settingStatus);
        }
    }
}
