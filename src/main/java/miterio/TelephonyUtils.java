package miterio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class TelephonyUtils {

  /**
   * Cached after the first successful lookup. Before init, the lookup fails inside its try, the
   * field stays null, and the lookup is tried again on the next call.
   */
  private static TelephonyManager telephonyManager;

  /**
   * "" when there is no telephony service. The manager's own value may also be empty.
   */
  public static String getNetworkOperator() {
    try {
      TelephonyManager telephonyManager = getTelephonyManager();
      if (telephonyManager != null) {
        return telephonyManager.getNetworkOperator();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Does nothing without call permission. NEW_TASK is required because the activity is started
   * from the application context.
   */
  public static void callNumber(String number) {
    try {
      boolean permissionEnabledCallPhone = PermissionUtils.hasCallPhonePermission();
      if (permissionEnabledCallPhone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext.getAppContext().getApplicationContext().startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getLine1Number() {
    try {
      TelephonyManager telephonyManager = getTelephonyManager();
      if (telephonyManager != null) {
        return telephonyManager.getLine1Number();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static TelephonyManager getTelephonyManager() {
    try {
      if (telephonyManager == null) {
        telephonyManager = (TelephonyManager) SdkContext.getAppContext().getSystemService(
            Context.TELEPHONY_SERVICE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return telephonyManager;
  }

  /**
   * The operator string is MCC followed by MNC, e.g. "310260" gives 310. Returns -1 if it is
   * shorter than 4 characters or not numeric.
   */
  public static int getMobileCountryCode() {
    String networkOperator = getNetworkOperator();
    int mcc = -1;
    if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 4) {
      try {
        mcc = Integer.parseInt(networkOperator.substring(0, 3));
      } catch (Exception e) {
        // we can ignore that exception
      }
    }
    return mcc;
  }

  /**
   * Everything after the first three digits, e.g. "310260" gives 260. Returns -1 on the same
   * conditions as the MCC.
   */
  public static int getMobileNetworkCode() {
    String networkOperator = getNetworkOperator();

    int mnc = -1;
    if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 4) {
      try {
        mnc = Integer.parseInt(networkOperator.substring(3));
      } catch (Exception e) {
        // we can ignore that exception
      }
    }
    return mnc;
  }

  /**
   * 国家码
   */
  public static String getCountryCode() {
    // The SIM ISO code comes first, and the network ISO code is skipped on CDMA phones. Any
    // exception, including a missing manager, falls back to the default locale's country.
    try {
      TelephonyManager telephonyManager = getTelephonyManager();
      String simCountryIso = telephonyManager.getSimCountryIso();
      if (simCountryIso != null && simCountryIso.length() == 2) {
        return simCountryIso.toUpperCase(Locale.ENGLISH);
      }
      if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if (networkCountryIso != null && networkCountryIso.length() == 2) {
          return networkCountryIso.toUpperCase(Locale.ENGLISH);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Locale.getDefault().getCountry();
  }
}
