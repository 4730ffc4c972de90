package miterio;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Switches the LED of the first camera with a flash unit through the torch API. The constructor
 * throws where no such LED can be driven.
 */
public class LedFlashController {
    private static final String TAG = "LedFlashController";
    private final CameraManager cameraManager;
    private final String cameraId;

    public LedFlashController() {
        cameraManager = FlashSupport.getCameraManager();
        cameraId = FlashSupport.findTorchCameraId();
        if (cameraManager == null || cameraId == null) {
            throw new UnsupportedOperationException("no LED flash to drive");
        }
    }

    public void setFlashOn(boolean on) {
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "setTorchMode(" + on + "): " + e.getMessage());
        }
    }
}
