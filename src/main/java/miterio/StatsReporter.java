package miterio;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's stats on the device and logs them through StatsReportHelper; nothing is
 * uploaded. A stat adds its value to the count kept under "category/key"; a JSON stat keeps the
 * last JSON under its key. While stopped, stats wait in a queue; start() writes the queue out.
 */
public class StatsReporter {
    private static final String SP = "flashlight_stats";
    private static StatsReporter instance;
    private final Context context;
    private final List<Object[]> queue = new ArrayList<Object[]>();
    private boolean started = true;

    private StatsReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsReporter getInstance(Context context) {
        // One per application context (a new one where the application was created again).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StatsReporter(context);
        }
        return instance;
    }

    public synchronized void reportStat(String category, String key, int value) {
        queue.add(new Object[] { category, key, value });
        flush();
    }

    public synchronized void reportJson(String key, JSONObject json) {
        queue.add(new Object[] { key, json });
        flush();
    }

    public synchronized void start() {
        started = true;
        flush();
    }

    public synchronized void stop() {
        started = false;
    }

    private void flush() {
        if (!started) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        for (Object[] stat : queue) {
            if (stat.length == 3) {
                String name = stat[0] + "/" + stat[1];
                prefs.edit().putInt(name, prefs.getInt(name, 0) + (Integer) stat[2]).apply();
                StatsReportHelper.logStat(context, (String) stat[0], (String) stat[1], (Integer) stat[2]);
            } else {
                prefs.edit().putString((String) stat[0], String.valueOf(stat[1])).apply();
                StatsReportHelper.logStatJson(context, (String) stat[0], (JSONObject) stat[1]);
            }
        }
        queue.clear();
    }
}
