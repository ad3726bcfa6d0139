/*
 * Turns an elapsed duration in milliseconds into a localized relative-time phrase, picking one of
 * eight string resources by threshold and filling the counted phrases with a whole-unit quotient.
 */
package com.oblera.baseui.time;

import android.content.Context;

import com.oblera.baseui.R;

public class PrettyElapsedTimeDisplay implements ElapsedTimeDisplay {

    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * A month is fixed at 30 days, so 45 days is shown as 1 month.
     */
    private static final long MONTH_MILLIS = 30 * DAY_MILLIS;

    private final Context context;

    public PrettyElapsedTimeDisplay(Context context) {
        this.context = context;
    }

    @Override
    public String elapsedTimeToString(long elapsedTime) {

        String time;

        // Branches are tested in ascending order, so each covers from the previous limit up to its
        // own; negative input also lands here.
        if (elapsedTime < MINUTE_MILLIS) {
            time = context.getString(R.string.just_now);
        } else if (elapsedTime < 2 * MINUTE_MILLIS) {
            time = context.getString(R.string.a_minute_ago);
        } else if (elapsedTime < 50 * MINUTE_MILLIS) {
            time = String.format(context.getString(R.string.minutes_ago), elapsedTime / MINUTE_MILLIS);
        } else if (elapsedTime < 90 * MINUTE_MILLIS) {
            time = context.getString(R.string.an_hour_ago);
        } else if (elapsedTime < 24 * HOUR_MILLIS) {
            // Integer division truncates: 100 minutes is 6,000,000 ms, and 6,000,000 / 3,600,000
            // gives 1 hour.
            time = String.format(context.getString(R.string.hours_ago), elapsedTime / HOUR_MILLIS);
        } else if (elapsedTime < 48 * HOUR_MILLIS) {
            time = context.getString(R.string.yesterday);
        } else if (elapsedTime < MONTH_MILLIS) {
            // For 49 hours, 176,400,000 / 86,400,000 truncates to 2 days.
            time = String.format(context.getString(R.string.days_ago), elapsedTime / DAY_MILLIS);
        } else {
            time = String.format(context.getString(R.string.months_ago), elapsedTime / MONTH_MILLIS);
        }

        return time;
    }
}
