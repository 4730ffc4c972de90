package miterio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

/**
 * Singleton over the "renreLix_sdk" preferences file. Reads return their default and writes return
 * false until SdkContext.init has stored a context.
 */
public class SdkPreferences {

  private SdkPreferences() {

  }

  private static SdkPreferences instance;

  /**
   * Lazily created. The class keeps no state of its own, so every instance behaves the same.
   */
  public static SdkPreferences getInstance() {
    if (instance == null) {
      synchronized (SdkPreferences.class) {
        if (instance == null) {
          instance = new SdkPreferences();
        }
      }
    }
    return instance;
  }

  private String getString(String key, String defValue) {
    String re = defValue;
    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      re = preferences.getString(key, defValue);
    }
    return re;
  }

  /**
   * True means the write was queued with apply(), not that it reached disk. False only when there
   * is no context yet.
   */
  private boolean putString(String key, String value) {
    boolean re = false;
    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(key, value);
      editor.apply();
      re = true;
    }
    return re;
  }


  /**
   * Null before SdkContext.init, and every caller treats null as "use the default".
   * MODE_MULTI_PROCESS makes other processes reread the file when they open it.
   */
  private SharedPreferences getPreferences() {
    SharedPreferences preferences = null;
    if (SdkContext.getAppContext() == null) {
      Log.e("d-call", "sdk context have not init!!");
    } else {
      preferences = SdkContext.getAppContext().getSharedPreferences("renreLix_sdk",
          Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
    return preferences;
  }

  public boolean setAppLabel(String appLabel) {
    boolean re;
    // An empty label stores null, which removes the key, so getAppLabel then returns null again.
    if (appLabel == null || TextUtils.isEmpty(appLabel)) {
      re = putString("app_label", null);
    } else {
      re = putString("app_label", appLabel);
    }
    return re;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    boolean re = defaultValue;

    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      re = preferences.getBoolean(key, defaultValue);
    }
    return re;
  }


  public boolean setSdkDisable(boolean disable) {
    return putBoolean("sdk_disable", disable);
  }

  /**
   * All four ad settings go through one editor, so readers see either the old set or the new set.
   */
  public boolean saveAdConfig(boolean isShow, int adTotal, boolean useful, boolean useless) {


    boolean re = false;
    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("adShow_config", isShow);
      editor.putInt("adTotal", adTotal);

      editor.putBoolean("renrelix_useful_group", useful);
      editor.putBoolean("renrelix_useless_group", useless);
      editor.apply();
      re = true;
    }
    return re;
  }

  /**
   * Returns the new count, e.g. 3 after two earlier shows, or 0 without a context. canShowAd sets
   * this counter back to 0 when a new window starts.
   */
  public int incrementShowNum(String key) {
    SharedPreferences preferences = getPreferences();
    int i = 0;
    if (null != preferences) {
      i = preferences.getInt("show_num", 0);
      i++;
      preferences.edit().putInt("show_num", i).apply();
    }
    return i;
  }

  public String getAppLabel() {
    return getString("app_label", null);
  }

  public boolean putBoolean(String key, boolean value) {
    boolean re = false;
    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, value);
      editor.apply();
      re = true;
    }
    return re;
  }

  public boolean isSdkEnabled() {
    return !getBoolean("sdk_disable", false);
  }

  public boolean acceptSdkPolicy() {
    return putBoolean("sdk_policy", true);
  }

  public boolean isSdkPolicyAccepted() {
    return getBoolean("sdk_policy", false);
  }


  public boolean isAdShowConfig() {
    SharedPreferences preferences = getPreferences();
    if (null != preferences) {
      return preferences.getBoolean("adShow_config", false);
    }
    return false;
  }

  /**
   * Same key saveAdConfig writes the flag under.
   */
  public String getUsefulGroupKey() {
    return "renrelix_useful_group";
  }

  public String getUselessGroupKey() {
    return "renrelix_useless_group";
  }


  /**
   * Checks run in order: disabled, then ad config, then the daily window. Inside the window an ad
   * is allowed while show_num < adTotal (default 10). For example, adTotal 10 with show_num 10
   * gives false.
   */
  public boolean canShowAd() {

    SharedPreferences preferences = getPreferences();
    boolean show = false;

    if (preferences == null) {
      return false;
    }

    SharedPreferences.Editor editor = preferences.edit();

    long current = System.currentTimeMillis();

    long initTimeSp = preferences.getLong("init_time", 0);

    if (preferences.getBoolean("sdk_disable", false)) {

      show = false;
    } else if (!preferences.getBoolean("adShow_config", false)) {
      show = false;
    } else {
      SdkLogger.logDebug("adSDK", "可以展示广告" + (current - initTimeSp) + " :: 86400000");
      // The window is init_time plus or minus 24 h (86,400,000 ms), so a clock set back by less
      // than a day still counts. A difference of exactly 0, or the first run with init_time 0,
      // falls outside.
      if ((current - initTimeSp > 0 && current - initTimeSp < 86400000L)
          || (initTimeSp - current > 0 && initTimeSp - current < 86400000L)) {
        SdkLogger.logDebug("adSDK", "时间在周期范围内");

        int adTotal = preferences.getInt("adTotal", 10);
        int showNum = preferences.getInt("show_num", 0);
        if (adTotal > showNum) {
          SdkLogger.logDebug("adSDK", "展示个数未超次数" + showNum);
          show = true;
        } else {
          SdkLogger.logDebug("adSDK", "展示个数超次数" + showNum);
          show = false;
        }
      } else {
        SdkLogger.logDebug("adSDK", "init or revert  sp time is " + current);
        SdkLogger.logDebug("adSDK", "时间超出周期范围内");
        // A new window starts at today's 00:00 with the counter at 0, and this call always returns
        // true. Only hour, minute and millisecond are cleared, so the current seconds stay in the
        // stored start.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        editor.putLong("init_time", c.getTimeInMillis());
        editor.putInt("show_num", 0);
        editor.apply();
        show = true;
      }
    }

    return show;
  }
}
