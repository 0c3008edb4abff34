/*
 * Lists the setting kinds, each with a numeric id and a label, and maps ids back to constants. The
 * settings map is built in the static block from values(), and Companion.valueOf reads it, giving
 * SOUND for 1, VIBRATION for 2 and null for anything else.
 */
package ru.velmerex.sort.wat.model;

import java.util.HashMap;

import ru.velmerex.sort.core.EmptyMarker;

public enum SettingType {

    SOUND(1, "Sound"),
    VIBRATION(2, "Vibration");

    public static Companion Companion = new Companion(null);

    public static HashMap<Integer, SettingType> settings;


    private final int id;


    private final String description;


    SettingType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public final String description() {
        return description;
    }

    public final int getId() {
        return id;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(EmptyMarker marker) {
            this();
        }

        public final SettingType valueOf(int id) {
            return settings.get(id);
        }
    }

    static {
        settings = new HashMap<>();
        for (SettingType typeEnum : values()) {
            settings.put(typeEnum.id, typeEnum);
        }
    }
}
