// Stand-in for the single-take recorder: only the filter disposal the SDK uses.
package com.immomo.moment.recorder;

import project.android.imageprocessing.filter.BasicFilter;

public class MomoRecorder {
    // No render thread here, so the filter is destroyed at once.
    public void addFilterToDestory(BasicFilter filter) {
        filter.destroy();
    }
}
