// Stand-in for the camera library's big-eye filter: keeps its scale.
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class BigEyeFilter extends BasicFilter {
    private float eyeScale;

    public void setEyeScale(float scale) {
        eyeScale = scale;
    }
}
