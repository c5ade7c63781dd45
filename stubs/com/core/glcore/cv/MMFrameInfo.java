// Stand-in for the frame description handed to the CV engines.
package com.core.glcore.cv;

import com.momocv.MMFrame;

public class MMFrameInfo {
    private final MMFrame frame = new MMFrame();

    public void setFormat(int format) {
        frame.format = format;
    }

    public void setWidth(int width) {
        frame.width = width;
    }

    public void setHeight(int height) {
        frame.height = height;
    }

    public void setDataPtr(byte[] data) {
        frame.data = data;
    }

    public void setDataLen(int len) {
        frame.dataLen = len;
    }

    public void setStep_(int step) {
        frame.step = step;
    }

    public MMFrame getFrame() {
        return frame;
    }
}
