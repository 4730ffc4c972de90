/*
 * Reads and writes the flashlight's settings in one private preferences file, through static
 * getters and setters over fixed keys, so every context of the app sees the same values. Light on
 * start, sound and ads default to on; the ad-loaded flag defaults to off.
 */
package miterio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The flashlight screen's settings and ad state. Light mode: 0 lamp, 1 white screen, 2 blinking,
 * 3 warning light, 4 police light.
 */
public class FlashlightPrefs {
    private static final String SP = "flashlight_prefs";
    private static final String LIGHT_MODE = "light_mode";
    private static final String LIGHT_ON_START = "light_on_start";
    private static final String SOUND = "sound";
    private static final String AD_ENABLED = "ad_enabled";
    private static final String AD_LOADED = "ad_loaded";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /**
     * The mode is returned as stored, with no range check, so a value outside 0 to 4 passes
     * through as given; it is 0 (lamp) when never set.
     */
    public static int getLightMode(Context context) {
        return prefs(context).getInt(LIGHT_MODE, 0);
    }

    public static void setLightMode(Context context, int mode) {
        prefs(context).edit().putInt(LIGHT_MODE, mode).apply();
    }

    public static boolean isLightOnStart(Context context) {
        return prefs(context).getBoolean(LIGHT_ON_START, true);
    }

    public static void setLightOnStart(Context context, boolean on) {
        prefs(context).edit().putBoolean(LIGHT_ON_START, on).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean(SOUND, true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(SOUND, enabled).apply();
    }

    /**
     * No method of this class writes this key; with nothing stored it gives true.
     */
    public static boolean isAdEnabled(Context context) {
        return prefs(context).getBoolean(AD_ENABLED, true);
    }

    public static boolean isAdLoaded(Context context) {
        return prefs(context).getBoolean(AD_LOADED, false);
    }

    public static void setAdLoaded(Context context, boolean loaded) {
        prefs(context).edit().putBoolean(AD_LOADED, loaded).apply();
    }
}
