// Stand-in for the editor's video effect command: the cuts and the speed ranges.
package com.immomo.moment.mediautils.cmds;

import java.util.List;

public class VideoEffects {
    private List<VideoCut> videoCuts;
    private List<TimeRangeScale> timeRangeScales;

    public List<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setVideoCuts(List<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }

    public List<TimeRangeScale> getTimeRangeScales() {
        return timeRangeScales;
    }

    public void setTimeRangeScales(List<TimeRangeScale> timeRangeScales) {
        this.timeRangeScales = timeRangeScales;
    }
}
