/*
 * Device queries built on the application context from SdkContext: dp-to-pixel conversion, a
 * screen size cached after the first call, a device identifier with fallbacks, the active
 * network's type name and whether the screen is on.
 */
package miterio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public class SdkDeviceUtils {
    /**
     * Filled once and kept for the life of the process, so later calls do not pick up rotation or
     * display changes.
     */
    private static Point screenSize;

    public static int dpToPx(float dp) {
        float scale = SdkContext.getAppContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round; at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    @SuppressLint("NewApi")
    public static Point getScreenSize() {
        if (screenSize == null) {
            WindowManager wm = (WindowManager) SdkContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            screenSize = new Point();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    // Above HONEYCOMB_MR1, Display.getSize is called by reflection to fill the
                    // point; if that call throws, the point stays at 0,0 and that value is cached.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1){
                        try {
                            ReflectUtils.invokeDeclaredMethod(display,"getSize",new Class[]{Point.class},new Object[]{screenSize});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        screenSize.x = display.getWidth();
                        screenSize.y = display.getHeight();
                    }
                }
            }
        }
        return screenSize;
    }

    /**
     * Tries the telephony device id, then ANDROID_ID, and returns the initial fixed value when
     * both are null or equal to it; any exception, such as a missing permission, also gives that
     * value.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "000000000000000";
        try {
            deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId == null || "000000000000000".equalsIgnoreCase(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null || deviceId.equalsIgnoreCase("000000000000000")) {
                    deviceId = "000000000000000";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "000000000000000";
        }
        return deviceId;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "default";
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnectedOrConnecting()) {
            return "default";
        }

        // Wi-Fi reports its type name and other connections report their subtype name; no manager,
        // or no connected or connecting network, gives "default".
        return (ni.getType() == ConnectivityManager.TYPE_WIFI) ? ni.getTypeName()
                : ni.getSubtypeName();
    }

    public static boolean isScreenOn() {
        boolean screenOn;
        SdkLogger.logInfo("adSDK","isScreenOn");
        PowerManager powerManager = (PowerManager) SdkContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // isInteractive is tried first; an Error, such as a missing method on an older
            // platform, falls back to isScreenOn.
            try {
                screenOn = powerManager.isInteractive();
            } catch (Error e) {
                e.printStackTrace();
                screenOn = powerManager.isScreenOn();
            }
        }else {
            screenOn = powerManager.isScreenOn();
        }

        return screenOn;
    }
}
