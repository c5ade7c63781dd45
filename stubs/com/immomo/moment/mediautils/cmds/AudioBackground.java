// Stand-in for the editor's background music command: a track, its range and its volume.
package com.immomo.moment.mediautils.cmds;

public class AudioBackground {
    final String path;
    final long startMillTime, endMillTime;
    float ratio;

    public AudioBackground(String path, long startMillTime, long endMillTime) {
        this.path = path;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
