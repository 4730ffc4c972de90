/*
 * Sends the "flashlight"/"daily" stat through StatsReporter on the first call of each local
 * calendar day. It keeps the day last reported in its own preferences file, so any later call that
 * day returns at once.
 */
package miterio;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports the "daily" stat at most once per calendar day (local time).
 */
public class DailyStatReporter {
    private static final String SP = "flashlight_daily_stat";
    private static final String LAST_DAY = "last_day";

    public static void report(Context context) {
        // The day as eight digits: year, then month, then day. The US locale keeps the digits
        // ASCII, so string equality with the stored day holds.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(LAST_DAY, null))) {
            return;
        }
        // The day is recorded before the report. apply writes to disk in the background, but the
        // next call sees the new value in memory at once.
        prefs.edit().putString(LAST_DAY, today).apply();
        StatsReporter.getInstance(context).reportStat("flashlight", "daily", 1);
    }
}
