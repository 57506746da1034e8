package com.selbera.coaching;

import android.text.format.DateUtils;

/**
 * Formats feed times for display.
 */
public class TimeFormatter {

    /**
     * The feed gives the posting time in epoch milliseconds; the result is relative to now, for
     * example "5 minutes ago".
     */
    public static String formatTime(long publishTime) {
        return DateUtils.getRelativeTimeSpanString(publishTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
