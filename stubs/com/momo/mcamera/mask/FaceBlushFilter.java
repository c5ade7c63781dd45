// Stand-in for the camera library's blush filter: keeps its intensity.
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class FaceBlushFilter extends BasicFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
