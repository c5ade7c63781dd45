// Stand-in for the body landmark detector: keeps its model path; finds no landmarks.
package com.core.glcore.util;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;

public class BodyLandHelper {
    public static String modelPath;

    public static void setModelTypeAndPath(boolean load, String path) {
        modelPath = path;
    }

    public static void process(MMFrameInfo frame, MMParamsInfo params, BodyLandmarkPostInfo result) {
    }

    public static void release() {
        modelPath = null;
    }
}
