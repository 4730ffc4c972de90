/*
 * A process-wide helper that opens the named file on every call. It holds only the application
 * context, so passing an Activity never keeps that Activity alive.
 */
package miterio;

import android.content.Context;

/**
 * Reads and writes ints in a named preferences file.
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    private final Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    /**
     * 0 when the key was never set.
     */
    public int getInt(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * apply writes to disk in the background, but the in-memory map updates at once. A getInt in
     * the same process sees the new value right away.
     */
    public void setInt(String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
