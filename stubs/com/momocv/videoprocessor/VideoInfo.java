// Stand-in for the face detector's result: one {left, top, right, bottom} rect per face found.
package com.momocv.videoprocessor;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    public final List<float[]> faceRects = new ArrayList<>();
}
