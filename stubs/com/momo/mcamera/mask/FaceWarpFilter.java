// Stand-in for the camera library's face warp filter: keeps the face info it is given.
package com.momo.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

public class FaceWarpFilter extends BasicFilter implements FaceDetectInterface {
    private volatile MMCVInfo info;

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        this.info = info;
    }

    public MMCVInfo getMMCVInfo() {
        return info;
    }
}
