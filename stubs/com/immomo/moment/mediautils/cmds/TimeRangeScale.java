// Stand-in for the editor's speed command: a time range in milliseconds played at a speed.
package com.immomo.moment.mediautils.cmds;

public class TimeRangeScale {
    final long start, end;
    final float speed;

    public TimeRangeScale(long start, long end, float speed) {
        this.start = start;
        this.end = end;
        this.speed = speed;
    }
}
