package com.mm.mediasdk.utils;

import android.content.Context;
import android.hardware.Camera;

import com.core.glcore.config.Size;

import java.util.List;

public final class CameraSizeUtil {
    private CameraSizeUtil() {
    }

    /**
     * Of camera cameraId's preview sizes whose long side over short side is within 0.05 of ratio,
     * the one whose area is nearest the target's; null when none is or the camera can't be opened.
     */
    public static Size selectMatchSize(Context context, Size target, int cameraId, float ratio) {
        List<Camera.Size> sizes;
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            sizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        if (sizes == null) {
            return null;
        }
        long area = target == null ? 0 : (long) target.getWidth() * target.getHeight();
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            float r = (float) Math.max(s.width, s.height) / Math.min(s.width, s.height);
            if (Math.abs(r - ratio) <= 0.05f && (best == null
                    || Math.abs((long) s.width * s.height - area) < Math.abs((long) best.width * best.height - area))) {
                best = s;
            }
        }
        return best == null ? null : new Size(best.width, best.height);
    }
}
