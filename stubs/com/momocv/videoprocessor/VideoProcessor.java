// Stand-in for the face detector: no detection; once both model files exist and are loaded it
// reports one face covering the whole frame, else none.
package com.momocv.videoprocessor;

import com.momocv.MMFrame;

import java.io.File;

public class VideoProcessor {
    private boolean loaded;

    public boolean LoadModel(String detectModel, String alignModel) {
        loaded = new File(detectModel).exists() && new File(alignModel).exists();
        return loaded;
    }

    public void ProcessFrame(MMFrame frame, VideoParams params, VideoInfo info) {
        info.faceRects.clear();
        if (loaded) {
            info.faceRects.add(new float[]{0, 0, frame.width, frame.height});
        }
    }

    public void Release() {
        loaded = false;
    }
}
