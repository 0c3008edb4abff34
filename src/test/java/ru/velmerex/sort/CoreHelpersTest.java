/*
 * Robolectric tests of two core helpers. The first checks that an image saved by BitmapStorage is
 * found again under its url by BitmapStorage, ImageRepository and CircleBitmapLoader. The second
 * checks that DayCalculator counts days across a daylight-saving change.
 */
package ru.velmerex.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.velmerex.sort.core.BitmapStorage;
import ru.velmerex.sort.core.CircleBitmapLoader;
import ru.velmerex.sort.core.DayCalculator;
import ru.velmerex.sort.core.ImageRepository;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Test
    public void aSavedImageIsFoundAndReadBackUnderItsUrl() {
        String url = "https://example.org/images/cell.png";
        // A 4×4 bitmap is enough, because only finding it again under the same url and folder
        // matters.
        BitmapStorage.INSTANCE.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), url, "images");
        assertTrue(ImageRepository.INSTANCE.hasCachedBitmap(url));
        assertTrue(BitmapStorage.INSTANCE.hasSavedBitmap(url, "images"));
        assertNotNull(CircleBitmapLoader.INSTANCE.loadCachedBitmap(url, false));
        assertNotNull(ImageRepository.INSTANCE.loadCachedBitmap(url, false));
    }

    @Test
    public void daysBetweenCountsWholeDaysAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so it is restored in finally to keep other tests
        // unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Both calendars are created after setDefault, so they use the Berlin zone.
            Calendar first = Calendar.getInstance();
            first.set(2026, Calendar.MARCH, 28, 12, 0);
            Calendar second = Calendar.getInstance();
            second.set(2026, Calendar.MARCH, 30, 9, 0);
            // The clocks move forward an hour between the two instants, so only 44 hours pass,
            // fewer than two full 24-hour days; the expected 2 shows the count goes by calendar
            // days.
            assertEquals(2, DayCalculator.DEFAULT.daysBetween(first, second));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
