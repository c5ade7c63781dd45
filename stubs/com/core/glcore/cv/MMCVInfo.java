// Stand-in for a frame's CV info: the detector's faces, the body warp info and the frame's data.
package com.core.glcore.cv;

import com.momocv.videoprocessor.VideoInfo;

public class MMCVInfo {
    private final VideoInfo videoInfo = new VideoInfo();
    private float[] bodyWarpInfo;
    public float[] srcWarpPoints, dstWarpPoints;
    public boolean frontCamera;
    public int cameraDegree, restoreDegree, width, height;
    public byte[] frameData;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getMaxFaceCnt() {
        return videoInfo.faceRects.size();
    }

    // No landmarks here to turn into warp points.
    public void adjustMMCVInfo(int warpType) {
    }

    public float[] getBodyWarpInfo() {
        return bodyWarpInfo;
    }

    public void setBodyWarpInfo(float[] info) {
        bodyWarpInfo = info;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setCameraDegree(int degree) {
        cameraDegree = degree;
    }

    public void setRestoreDegree(int degree) {
        restoreDegree = degree;
    }

    public void setFrameData(byte[] data) {
        frameData = data;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
