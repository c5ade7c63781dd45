// Stand-in for the body warp engine: no warp is computed; it puts its parameters on the frame's
// CV info as the body warp info ({width level, ratio, legs level}).
package com.immomo.moment.mediautils;

import com.core.glcore.cv.MMCVInfo;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;

public class BodyWarpProcessor {
    private float width, ratio, legsLength;
    public boolean gradual;

    public void setBodyWarpParam(float width, float ratio, float legsLength) {
        this.width = width;
        this.ratio = ratio;
        this.legsLength = legsLength;
    }

    public void openGradualSwitch(boolean open) {
        gradual = open;
    }

    public void processBodyWarp(MMCVInfo info, int width, int height, int rotateDegree, int restoreDegree,
            boolean flipped, BodyLandmarkPostInfo body) {
        info.setBodyWarpInfo(new float[]{this.width, ratio, legsLength});
    }

    public void release() {
    }
}
