// Stand-in for the detector's per-frame parameters: plain values.
package com.momocv.videoprocessor;

public class VideoParams {
    public int rotateDegree, restoreDegree, warpType;
    public float warpLevel1, warpLevel2;
    public boolean flipedShow, beautySwitch, skinSwitch, detectSingleFrame, asynchronousFaceDetect,
            faceDetectDebugOn, useNpd, useTracking, bodyLandDetectSingleFrame;
}
