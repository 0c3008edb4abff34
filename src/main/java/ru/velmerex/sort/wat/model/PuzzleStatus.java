/*
 * Enumerates puzzle statuses, each with a numeric id and a text label, and maps ids back to
 * constants. The static block fills the types map after the constants exist, and Companion.valueOf
 * looks ids up in that map at call time, returning null for any id it lacks.
 */
package ru.velmerex.sort.wat.model;

import java.util.HashMap;
import java.util.Map;

import ru.velmerex.sort.core.EmptyMarker;

public enum PuzzleStatus {
    NEW(1, "New"),
    ACTIVE(2, "Active"),
    INACTIVE(3, "InActive");

    public static Companion Companion = new Companion(null);

    public static Map<Integer, PuzzleStatus> types;

    private final int id;

    private final String description;

    // Strips leading and trailing characters up to and including the space character
    public final String description() {
        String description = this.description;
        int start = 0;
        int end = description.length() - 1;
        boolean startFound = false;
        // Moves start forward until a non-blank character sets startFound, then moves end
        // backward; for " New " start stops at 1 and end at 3, giving "New". An empty or all-blank
        // label leaves start past end and returns "".
        while (start <= end) {
            boolean isBlank = compare(description.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        return description.subSequence(start, end + 1).toString();
    }

    public static int compare(int first, int second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public final int getId() {
        return id;
    }

    PuzzleStatus(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(EmptyMarker marker) {
            this();
        }

        public final PuzzleStatus valueOf(int id) {
            return types.get(id);
        }
    }

    static {
        types = new HashMap<>();
        for (final PuzzleStatus puzzleStatus : values()) {
            PuzzleStatus typeFound = types.get(puzzleStatus.id);
            if (typeFound != null) break;
            types.put(puzzleStatus.id, puzzleStatus);
        }
    }
}
