/*
 * Reports whether the app's own package holds a permission, using PackageManager.checkPermission
 * on the application context; the other methods are shortcuts for fixed permission names.
 */
package miterio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PermissionUtils {
    /**
     * Checked by BaseFloatWindow.showView before any overlay view is added.
     */
    public static boolean hasOverlayPermission() {
        return hasPermission("android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * Returns false for a null or empty name, or when SdkContext has no context yet; otherwise
     * returns whether checkPermission gives PERMISSION_GRANTED for this package.
     */
    public static boolean hasPermission(String permission) {
        boolean existP = false;
        if (TextUtils.isEmpty(permission)) {
            return existP;
        }

        Context context = SdkContext.getAppContext();
        if (context == null) {
            return existP;
        } else {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            if (pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
                existP = true;
                SdkLogger.logDebug("permission", "hasPermission:" + permission);
            } else {
                SdkLogger.logDebug("permission", "missPermission:" + permission);
            }
        }
        return existP;
    }

    public static boolean hasCallPhonePermission() {
        return hasPermission("android.permission.CALL_PHONE");
    }

    public static boolean hasBootPermission() {
        return hasPermission("android.permission.RECEIVE_BOOT_COMPLETED");
    }

    public static boolean hasContactsPermission() {
        return hasPermission("android.permission.READ_CONTACTS");
    }
}
