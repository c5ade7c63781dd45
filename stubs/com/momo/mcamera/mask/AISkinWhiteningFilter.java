// Stand-in for the camera library's skin whitening filter: keeps its lighting level.
package com.momo.mcamera.mask;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;

public class AISkinWhiteningFilter extends BasicFilter {
    private float skinLightLevel;

    public BasicFilter getSkinWhiteningFilter(Context context, VersionType.CXSkinVersion version) {
        return this;
    }

    public void setSkinLightLevel(float level) {
        skinLightLevel = level;
    }
}
