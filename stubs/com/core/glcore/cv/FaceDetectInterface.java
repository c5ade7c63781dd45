// Stand-in for the interface of filters that take the frame's CV info.
package com.core.glcore.cv;

public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo info);
}
