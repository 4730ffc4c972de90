/*
 * Serves ad pacing settings in three groups: fullscreen, notification and exit. Each group has a
 * switch, a protection time and a show limit, and fullscreen and notification add an interval
 * time. The splash limit is read without an organic flag. Every getter reopens the same private
 * file, so callers need no setup. Each default is the second argument of its getInt or getBoolean
 * call.
 */
package miterio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告配置文件
 */
public class OuterAdConfig {
    /**
     * Read-only ad settings in "outer_ad_data_pipe"; the defaults apply until values are stored
     * elsewhere. Each getter picks the organic or non-organic key by the flag.
     */
    private static final String TAG = OuterAdConfig.class.getSimpleName();

    /**
     * Every getter reads this one file; renaming it would leave values stored under the old name
     * unread.
     */
    private static final String SP = "outer_ad_data_pipe";

    /**
     * These key strings are how stored values are found: changing one makes its getter fall back
     * to the default.
     */
    private static final String FS_SWITCH = "fs_switch";
    private static final String FS_PRO_TIME = "fs_pro_time";
    private static final String FS_SHOW_LIMIT = "fs_show_limit";
    private static final String FS_INTERVAL_TIME = "fs_interval_time";
    private static final String FS_ORG_SWITCH = "fs_org_switch";
    private static final String FS_ORG_PRO_TIME = "fs_org_pro_time";
    private static final String FS_ORG_SHOW_LIMIT = "fs_org_show_limit";
    private static final String FS_ORG_INTERVAL_TIME = "fs_org_interval_time";
    private static final String NO_SWITCH = "no_switch";
    private static final String NO_PRO_TIME = "no_pro_time";
    private static final String NO_SHOW_LIMIT = "no_show_limit";
    private static final String NO_INTERVAL_TIME = "no_interval_time";
    private static final String NO_ORG_SWITCH = "no_org_switch";
    private static final String NO_ORG_PRO_TIME = "no_org_pro_time";
    private static final String NO_ORG_SHOW_LIMIT = "no_org_show_limit";
    private static final String NO_ORG_INTERVAL_TIME = "no_org_interval_time";
    private static final String EX_SWITCH = "ex_switch";
    private static final String EX_PRO_TIME = "ex_pro_time";
    private static final String EX_SHOW_LIMIT = "ex_show_limit";
    private static final String EX_ORG_SWITCH = "ex_org_switch";
    private static final String EX_ORG_PRO_TIME = "ex_org_pro_time";
    private static final String EX_ORG_SHOW_LIMIT = "ex_org_show_limit";
    /**
     * The only key with no organic counterpart; getSplashShowLimit alone reads it.
     */
    private static final String SP_AD_SHOW_TIME = "sp_ad_show_time";

    /**
     * Off by default for organic users and on otherwise. Notification and exit switches follow the
     * same split.
     */
    public static boolean getFullscreenSwitch(Context context, boolean isOrganic) {
        // getSharedPreferences hands back the same cached instance for a name within a process, so
        // reopening the file on each call is cheap.
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getBoolean(FS_ORG_SWITCH, false)
                : prefs.getBoolean(FS_SWITCH, true);
    }

    /**
     * Defaults to 6 for both groups.
     */
    public static int getFullscreenProTime(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(FS_ORG_PRO_TIME, 6)
                : prefs.getInt(FS_PRO_TIME, 6);
    }

    /**
     * Defaults to 0 for both groups.
     */
    public static int getFullscreenShowLimit(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(FS_ORG_SHOW_LIMIT, 0)
                : prefs.getInt(FS_SHOW_LIMIT, 0);
    }

    /**
     * Defaults to 2 for both groups.
     */
    public static int getFullscreenIntervalTime(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(FS_ORG_INTERVAL_TIME, 2)
                : prefs.getInt(FS_INTERVAL_TIME, 2);
    }

    /**
     * Like the fullscreen switch: off for organic users and on for the others until a value is
     * stored.
     */
    public static boolean getNotificationSwitch(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getBoolean(NO_ORG_SWITCH, false)
                : prefs.getBoolean(NO_SWITCH, true);
    }

    /**
     * The organic default here is 6, the same as the fullscreen protection time.
     */
    public static int getNotificationProTime(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        // Non-organic default is 2, unlike the 6 used elsewhere.
        return isOrganic
                ? prefs.getInt(NO_ORG_PRO_TIME, 6)
                : prefs.getInt(NO_PRO_TIME, 2);
    }

    /**
     * Defaults to 0 for both groups.
     */
    public static int getNotificationShowLimit(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(NO_ORG_SHOW_LIMIT, 0)
                : prefs.getInt(NO_SHOW_LIMIT, 0);
    }

    /**
     * Defaults to 1 for both groups.
     */
    public static int getNotificationIntervalTime(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(NO_ORG_INTERVAL_TIME, 1)
                : prefs.getInt(NO_INTERVAL_TIME, 1);
    }

    /**
     * Off for organic users and on for the others by default.
     */
    public static boolean getExitSwitch(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getBoolean(EX_ORG_SWITCH, false)
                : prefs.getBoolean(EX_SWITCH, true);
    }

    /**
     * ExitAdController reads this as hours: 6 becomes 21,600,000 ms. The non-organic default of 0
     * means no protection period.
     */
    public static int getExitProTime(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(EX_ORG_PRO_TIME, 6)
                : prefs.getInt(EX_PRO_TIME, 0);
    }

    /**
     * ExitAdController blocks when limit <= count. So the organic default of 0 never shows an exit
     * ad, and the non-organic 4 allows four per 24-hour window.
     */
    public static int getExitShowLimit(Context context, boolean isOrganic) {
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return isOrganic
                ? prefs.getInt(EX_ORG_SHOW_LIMIT, 0)
                : prefs.getInt(EX_SHOW_LIMIT, 4);
    }

    /**
     * Defaults to 3 when nothing is stored.
     */
    public static int getSplashShowLimit(Context context) {
        // SplashAdController blocks once its daily count reaches this value. With the default 3,
        // counts 0, 1 and 2 pass and 3 blocks.
        SharedPreferences prefs = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return prefs.getInt(SP_AD_SHOW_TIME, 3);
    }
}
