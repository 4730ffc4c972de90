package miterio;

import android.content.Context;

/**
 * Time since the first activation that AdScreenManager.init records in AdLimitPrefs.
 */
public class TimeProvider {
    private static TimeProvider instance;

    private Context context;

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        if (instance == null) {
            synchronized (TimeProvider.class) {
                if (instance == null) {
                    instance = new TimeProvider();
                }
            }
        }
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    /**
     * Milliseconds since the first activation; 0 before AdBootstrap.start or while no activation
     * is recorded, so the protection period still holds then.
     */
    public long getTimeSinceFirstActive() {
        if (context == null) {
            return 0;
        }
        long first = AdLimitPrefs.getFirstActiveTime(context);
        return first <= 0 ? 0 : System.currentTimeMillis() - first;
    }
}
