package miterio;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlParams {

  private static String cachedParams = null;

  /**
   * Built once, when the class is first used, from whatever SdkContext holds then. A later init
   * does not rebuild it.
   */
  public static final String deviceInfo = buildDeviceInfo();

  /**
   * Cached for the life of the process. Before init it returns null and caches nothing, so a later
   * call can still build it. It starts with "?" and values are appended without URL encoding.
   */
  public static String getParams() {

    if (cachedParams == null) {
      Context context = SdkContext.getAppContext();
      if (context == null) {
        return null;
      }

      StringBuilder params = new StringBuilder();
      params.append("?").append("sid").append("=").append(SdkContext.getPid());
      params.append("&").append("ls").append("=")
          .append(DeviceInfo.getAppLicense());
      params.append("&").append("pkg").append("=")
          .append(DeviceInfo.getPackageName());
      params.append("&").append("locale").append("=")
          .append(DeviceUtils.getLocale(context));

      params.append("&").append("h").append("=").append(DeviceUtils.getScreenHeight(context));
      params.append("&").append("w").append("=").append(DeviceUtils.getScreenWidth(context));
      params.append("&").append("v").append("=").append(DeviceUtils.getAppVersionCode(context));
      params.append("&").append("vn").append("=").append(DeviceUtils.getAppVersionName(context));
      params.append("&").append("sdk").append("=").append(DeviceUtils.getSdkVersion());
      params.append("&").append("dpi").append("=").append(DeviceUtils.getScreenDensity(context));
      params.append("&").append("ntt").append("=").append(DeviceUtils.getNetworkType(context));
      params.append("&").append("res").append("=").append("999*999");
      params.append("&").append("ua").append("=").append("ua");

      params.append("&").append("sv").append("=").append(1);
      params.append("&").append("model").append("=").append(DeviceUtils.getModel());
      params.append("&").append("vendor").append("=").append(DeviceUtils.getManufacturer());
      params.append("&").append("svn").append("=").append("1.0");

      params.append("&").append("aid").append("=").append(DeviceInfo.getAndroidId());

      cachedParams = params.toString();
    }

    return cachedParams;
  }

  /**
   * Not full URL encoding: "%" becomes "%25" and "-" becomes "_", so "-" stays the field
   * separator. For example, "a-b%" gives "a_b%25". Null or empty gives "".
   */
  protected static String encodeForUrl(String s) {
    if (TextUtils.isEmpty(s)) {
      return "";
    }
    return s.replaceAll("%", "%25").replaceAll("-", "_");
  }

  private static String buildDeviceInfo() {
    Context context = SdkContext.getAppContext();
    StringBuilder sb = new StringBuilder();

    // Fields are joined with "-". The MCC and MNC go in unescaped, so unknown codes (-1) appear as
    // "--1--1-".
    sb.append(encodeForUrl(SdkDeviceUtils.getDeviceId(context))).append("-");
    sb.append(DeviceInfo.getVersionCode()).append("-");
    sb.append(encodeForUrl(SdkDeviceUtils.getNetworkType(context))).append("-");
    sb.append(encodeForUrl(DeviceInfo.getInstance().getSdkVersion())).append("-");
    sb.append(encodeForUrl(DeviceInfo.getInstance().getModel())).append("-");
    sb.append(TelephonyUtils.getMobileCountryCode()).append("-");
    sb.append(TelephonyUtils.getMobileNetworkCode()).append("-");
    sb.append(encodeForUrl(TelephonyUtils.getLine1Number())).append("-");
    sb.append(encodeForUrl(DeviceInfo.getOrCreateUuid()));
    sb.append("-whosdk");
    String deviceInfoString;
    try {
      // The whole string is encoded once at the end. UTF-8 is always supported in Java, so the
      // fallback is not reached.
      deviceInfoString  = URLEncoder.encode(sb.toString(), "utf-8");
    } catch (UnsupportedEncodingException e) {
      deviceInfoString = sb.toString();
    }
    return deviceInfoString;
  }

}
