// Stand-in for the lookup of bitmaps named by the engine's private path protocol; this build
// holds no such bitmaps, so every path (a plain file path too) gives null.
package com.core.glcore.util;

import android.graphics.Bitmap;

public class BitmapPrivateProtocolUtil {
    public static Bitmap getBitmap(String path) {
        return null;
    }
}
