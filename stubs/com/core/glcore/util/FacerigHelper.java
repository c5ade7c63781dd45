// Stand-in for the face rig switch: keeps whether the animoji face rig is used.
package com.core.glcore.util;

public class FacerigHelper {
    public static boolean useAnimojiFaceRig;

    public static void setUseAnimojiFaceRig(boolean use) {
        useAnimojiFaceRig = use;
    }
}
