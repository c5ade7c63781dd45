// Stand-in for the camera library's distortion mask description.
package com.momo.mcamera.mask;

public class Mask {
    private int triggerType;

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }
}
