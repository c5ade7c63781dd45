/*
 * Bitmap helpers: a bounded decode that loads a file no larger than asked, an ARGB-to-RGBA byte
 * conversion, and a filtered scale that the decode uses for its last step.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Decodes file scaled down to fit within maxWidth x maxHeight, keeping its aspect: a power-of-two
     * sample size first, then an exact scale. Null when the file is missing or no image.
     */
    public static Bitmap loadResizedImage(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Clamped to 1 so small images are never enlarged. Example: a 4000x3000 image into
        // 1080x1920 gives scale 0.27 and a target of 1080x810. The loop then doubles sample to 2,
        // because 2000x1500 still covers the target, and stops before 4, because 1000 < 1080.
        float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        int tw = Math.max(1, Math.round(w * scale));
        int th = Math.max(1, Math.round(h * scale));
        int sample = 1;
        while (w / (sample * 2) >= tw && h / (sample * 2) >= th) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this pass decodes the pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null || bitmap.getWidth() == tw && bitmap.getHeight() == th) {
            return bitmap;
        }
        return zoomBitmap(bitmap, tw, th);
    }

    /**
     * The bitmap's RGBA bytes, four a pixel, row by row.
     */
    public static byte[] bitmap2RGB(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int[] pixels = new int[w * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // getPixels gives ARGB ints; the shifts reorder them to R, G, B, A, and each byte cast
            // keeps the low eight bits, so 0x80FF0000 becomes FF 00 00 80.
            rgba[i * 4] = (byte) (c >> 16);
            rgba[i * 4 + 1] = (byte) (c >> 8);
            rgba[i * 4 + 2] = (byte) c;
            rgba[i * 4 + 3] = (byte) (c >>> 24);
        }
        return rgba;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
