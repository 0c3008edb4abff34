/*
 * Counts calendar days between two instants. Each instant is copied into a fresh Calendar in the
 * default time zone, set to midnight, and the millisecond gap is divided by one day. The result is
 * positive when second falls on a later day, and the caller's Calendars are not modified.
 */
package ru.velmerex.sort.core;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Whole-day delta calculator.
 *
 * first timestamp + second timestamp -> normalized day boundaries -> day delta
 */
public final class DayCalculator {
    public static final DayCalculator DEFAULT = new DayCalculator();

    public long daysBetween(Calendar first, Calendar second) {
        // Copying by millis means the input calendars stay untouched, and both days are judged in
        // the default zone whatever zone the inputs carried.
        Calendar firstDay = toCalendar(first.getTimeInMillis());
        Calendar secondDay = toCalendar(second.getTimeInMillis());
        truncateToDay(firstDay);
        truncateToDay(secondDay);
        long diff = secondDay.getTimeInMillis() - firstDay.getTimeInMillis();
        // Rounding absorbs daylight-saving days: a 23-hour gap gives about 0.958, which rounds to
        // 1.
        return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    public Calendar toCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    public void truncateToDay(Calendar input) {
        // getMinimum is 0 for each of these fields, so the time becomes midnight.
        input.set(Calendar.HOUR_OF_DAY, input.getMinimum(Calendar.HOUR_OF_DAY));
        input.set(Calendar.MINUTE, input.getMinimum(Calendar.MINUTE));
        input.set(Calendar.SECOND, input.getMinimum(Calendar.SECOND));
        input.set(Calendar.MILLISECOND, input.getMinimum(Calendar.MILLISECOND));
        refreshTime(input);
    }

    public void refreshTime(Calendar input) {
        // Calendar recomputes its time lazily after set calls; reading the millis forces that step
        // now.
        input.getTimeInMillis();
    }
}
