// Stand-in for a recorded video piece: only its length in milliseconds.
package com.immomo.moment.model;

public class VideoFragment {
    public final long length;

    public VideoFragment(long length) {
        this.length = length;
    }
}
