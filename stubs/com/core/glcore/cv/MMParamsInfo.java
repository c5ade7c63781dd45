// Stand-in for the CV parameter holder: its setters fill the detector's VideoParams.
package com.core.glcore.cv;

import com.momocv.videoprocessor.VideoParams;

public class MMParamsInfo {
    public final int type;
    private final VideoParams params = new VideoParams();

    public MMParamsInfo(int type) {
        this.type = type;
    }

    public Object getParams() {
        return params;
    }

    public void setRotateDegree(int degree) {
        params.rotateDegree = degree;
    }

    public void setRestoreDegree(int degree) {
        params.restoreDegree = degree;
    }

    public void setFlipedShow(boolean on) {
        params.flipedShow = on;
    }

    public void setBeautySwitch(boolean on) {
        params.beautySwitch = on;
    }

    public void setSkinSwitch(boolean on) {
        params.skinSwitch = on;
    }

    public void setDetect_single_frame(boolean on) {
        params.detectSingleFrame = on;
    }

    public void setAsynchronousFaceDetect(boolean on) {
        params.asynchronousFaceDetect = on;
    }

    public void setWarpType(int type) {
        params.warpType = type;
    }

    public void setWarpLevel1(float level) {
        params.warpLevel1 = level;
    }

    public void setWarpLevel2(float level) {
        params.warpLevel2 = level;
    }

    public void setFaceDetectDebugOn(boolean on) {
        params.faceDetectDebugOn = on;
    }

    public void setUse_npd(boolean on) {
        params.useNpd = on;
    }

    public void setUseTracking(boolean on) {
        params.useTracking = on;
    }

    public void setBodyLandDetectSingleFrame(boolean on) {
        params.bodyLandDetectSingleFrame = on;
    }
}
