/*
 * Builds a Typeface from the bundled bold font file in the app's assets on each call, through one
 * shared INSTANCE.
 */
package ru.velmerex.sort.wat.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class TypefaceProvider {
    private static final String FONT_PATH_BOLD = "fonts/BalsamiqSans-Bold.ttf";

    public static final TypefaceProvider INSTANCE = new TypefaceProvider();

    public final Typeface loadBoldFont(final Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH_BOLD);
    }
}
