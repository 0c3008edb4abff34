/*
 * Names the game's sound events, each with a numeric id from 1 to 10 and a label, and maps ids
 * back to constants. The static block fills sounds from values() in declaration order;
 * Companion.valueOf reads that map, so valueOf(8) gives WATER_DROP_ONE and an id outside 1 to 10
 * gives null.
 */
package ru.velmerex.sort.wat.model;

import java.util.HashMap;

import ru.velmerex.sort.core.EmptyMarker;

public enum SoundType {

    MOVE(1, "Move Piece"),
    WIN_GAME(2, "win Game"),
    LOOSE_GAME(3, "Loose Game"),
    CHAT(4, "Chat"),
    BEAT(5, "beat"),
    TICK(6, "tick"),
    TUBE_FILL(7, "TubeFill"),
    WATER_DROP_ONE(8, "WaterDropOne"),
    WATER_DROP_TWO(9, "WaterDropTwo"),
    WATER_DROP_THREE(10, "WaterDropThree"),
    ;

    public static Companion Companion = new Companion(null);

    public static HashMap<Integer, SoundType> sounds;

    private final int id;
    private final String description;

    SoundType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public final String description() {
        return description;
    }

    public final int id() {
        return id;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SoundType valueOf(int id) {
            return sounds.get(id);
        }

        public Companion(EmptyMarker marker) {
            this();
        }
    }

    static {
        sounds = new HashMap<>();
        for (final SoundType soundType : values()) {
            sounds.put(soundType.id, soundType);
        }
    }
}
