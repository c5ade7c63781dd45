/*
 * Scans every camera id with the legacy Camera API, reusing one CameraInfo, and returns true at
 * the first front-facing camera; a device with no cameras gives false.
 */
package com.mm.mediasdk.utils;

import android.hardware.Camera;

public final class CameraUtils {
    private CameraUtils() {
    }

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
