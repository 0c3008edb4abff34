/*
 * Fixed set of app sections, each with an integer id, plus a lookup from id back to a section
 * through a map filled once when the class loads.
 */
package ru.velmerex.sort.wat.model;

import java.util.HashMap;

import ru.velmerex.sort.core.EmptyMarker;

public enum AppUpdateSection {
    APP(1), SINGLE_PLAYER(2), PLAY_WITH_FRIENDS(35), PROFILE(4), MATCH_HISTORY(5);
    public static Companion Companion = null;
    public static HashMap<Integer, AppUpdateSection> sections;
    private final int id;

    static {
        Companion = new Companion(null);
        sections = new HashMap<>();
        for (final AppUpdateSection value : values()) {
            sections.put(value.getId(), value);
        }
    }

    AppUpdateSection(final int id) {
        this.id = id;
    }


    public final int getId() {
        return this.id;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final EmptyMarker marker) {
            this();
        }

        /**
         * Reads the HashMap directly, so an id that no section has gives null.
         */
        public final AppUpdateSection valueOf(final int value) {
            return AppUpdateSection.sections.get(value);
        }
    }
}
