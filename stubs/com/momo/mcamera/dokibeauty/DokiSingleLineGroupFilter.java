// Stand-in for the camera library's root filter line: hands face info to its face-aware children.
package com.momo.mcamera.dokibeauty;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class DokiSingleLineGroupFilter extends SingleLineGroupFilterPlus implements FaceDetectInterface {
    public DokiSingleLineGroupFilter(List<BasicFilter> filters) {
        super(filters);
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        for (BasicFilter filter : getFilters()) {
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(info);
            }
        }
    }

    /** No GL context to wait for here, so the filter is destroyed at once. */
    public void addFilterToDestroy(BasicFilter filter) {
        filter.destroy();
    }
}
