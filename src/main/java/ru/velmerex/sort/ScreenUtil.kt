/*
 * Converts the display's pixel dimensions to dp through Context extension properties, recomputed
 * on every read.
 */
package ru.velmerex.sort

import android.content.Context

import kotlin.math.roundToInt

object ScreenUtil {
    // Screen dimensions in density-independent pixels (dp)
    val Context.screenWidth: Int
        get() = with(resources.displayMetrics) { (widthPixels / density).roundToInt() }

    /**
     * For example, 2400 px at density 3.0 gives 800.
     */
    val Context.screenHeight: Int
        get() = with(resources.displayMetrics) { (heightPixels / density).roundToInt() }
}
