// Stand-in for the recorder configuration: the target and encode sizes and the audio switch.
package com.core.glcore.config;

public class MRConfig {
    private Size targetVideoSize;
    private Size encodeSize;
    public boolean forbiddenAudioRecord;

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public void setTargetVideoSize(Size size) {
        targetVideoSize = size;
    }

    public Size getEncodeSize() {
        return encodeSize;
    }

    public void setEncodeSize(Size size) {
        encodeSize = size;
    }

    public void setForbiddenAudioRecord(boolean forbidden) {
        forbiddenAudioRecord = forbidden;
    }
}
