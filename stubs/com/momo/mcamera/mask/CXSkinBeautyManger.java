// Stand-in for the camera library's skin beauty manager: owns the smoothing filter, keeps the level.
package com.momo.mcamera.mask;

import android.content.Context;

public class CXSkinBeautyManger {
    private final BaseSkinComposeFilter filter = new BaseSkinComposeFilter();
    private final VersionType.CXSkinVersion version;
    private volatile float skinLevel;

    public CXSkinBeautyManger(Context context, VersionType.CXSkinVersion version) {
        this.version = version;
    }

    public BaseSkinComposeFilter getSkinBeautyFilter() {
        return filter;
    }

    public void setSkinLevel(float level) {
        skinLevel = level;
    }

    public float getSkinLevel() {
        return skinLevel;
    }
}
