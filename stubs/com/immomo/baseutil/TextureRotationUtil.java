// Stand-in for the maker's rotation helper: the activity's display rotation in degrees.
package com.immomo.baseutil;

import android.app.Activity;

public final class TextureRotationUtil {
    private TextureRotationUtil() {
    }

    public static int getRotationAngle(Activity activity) {
        // Surface.ROTATION_0..ROTATION_270 are 0..3
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }
}
