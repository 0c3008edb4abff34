/*
 * Builds a per-density image folder path: bucket "xxhdpi" gives "puzzle_images/xxhdpi/".
 */
package ru.velmerex.sort.core;

public final class PuzzleImagePaths {

    public static final PuzzleImagePaths INSTANCE = new PuzzleImagePaths();

    public final String buildImageDirectory(String bucket) {
        return "puzzle_images/" + bucket + "/";
    }

}
