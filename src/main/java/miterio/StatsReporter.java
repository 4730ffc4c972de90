/*
 * Hands counter and JSON stats on to StatsReportHelper through a queue guarded by the instance
 * lock. Each report is added to the queue and then flush runs. flush hands over every queued entry
 * in arrival order only while started is true. After stop, reports pile up until the next start,
 * which drains them in order.
 */
package miterio;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the app's stats to StatsReportHelper, which only logs them; nothing is uploaded or kept.
 * While stopped, stats wait in a queue; start() hands the queue on.
 */
public class StatsReporter {
    private static StatsReporter instance;
    private final Context context;
    /**
     * Entries are told apart by length: three elements hold category, key and int, and two hold
     * key and JSON. flush relies on this to pick the helper call.
     */
    private final List<Object[]> queue = new ArrayList<Object[]>();
    /**
     * Starts true, so until stop is called each report is handed on at once.
     */
    private boolean started = true;

    private StatsReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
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

    /**
     * Only synchronized methods call this, so the queue can't change while it is being walked.
     */
    private void flush() {
        if (!started) {
            return;
        }
        for (Object[] stat : queue) {
            if (stat.length == 3) {
                StatsReportHelper.logStat(context, (String) stat[0], (String) stat[1], (Integer) stat[2]);
            } else {
                StatsReportHelper.logStatJson(context, (String) stat[0], (JSONObject) stat[1]);
            }
        }
        queue.clear();
    }
}
