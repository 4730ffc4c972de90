package miterio;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * The app that the flashlight screen recommends (its store page opens from the recommend
     * button).
     */
    private static final String RECOMMENDED_PACKAGE = "com.daldato.optimizer.duplay";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRecommendedAppInstalled(Context context) {
        return isInstalled(context, RECOMMENDED_PACKAGE);
    }
}
