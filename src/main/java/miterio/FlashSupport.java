package miterio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * What the device offers for a flashlight. isFlashSupported runs first (application start) and
 * keeps the application context that the LED checks use.
 */
public class FlashSupport {
    private static final String TAG = "FlashSupport";
    private static Context appContext;

    public static boolean isFlashSupported(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * True where a camera with a flash unit can be switched through the torch API (Android 6+).
     */
    public static boolean hasLedFlash() {
        return findTorchCameraId() != null;
    }

    /**
     * The camera path starts and stops its own preview around the torch; no device is known here to
     * need a preview kept running.
     */
    public static boolean needsPreview() {
        return false;
    }

    static CameraManager getCameraManager() {
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
    }

    static String findTorchCameraId() {
        CameraManager manager = getCameraManager();
        if (manager == null) {
            return null;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            Logger.error(TAG, "camera list: " + e.getMessage());
        }
        return null;
    }
}
