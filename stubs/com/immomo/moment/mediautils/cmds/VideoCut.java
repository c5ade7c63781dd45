// Stand-in for the editor's cut command: one kept range of the source video, in milliseconds.
package com.immomo.moment.mediautils.cmds;

public class VideoCut {
    final long start, end;

    public VideoCut(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
