/*
 * A filter group that passes face-detection results on to its members. Each setter walks the
 * group's filter list and gives the value to every member that implements the matching interface,
 * skipping the rest; a null list means nothing is forwarded. A nested SingleLineAndFaceGroupFilter
 * implements both interfaces, so results reach the members of nested groups as well.
 */
package com.mm.mediasdk.filters;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.immomo.doki.filter.basic.MultipleFaceParameterInterface;
import com.immomo.doki.media.entity.FaceParameter;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class SingleLineAndFaceGroupFilter extends SingleLineGroupFilterPlus implements FaceDetectInterface, MultipleFaceParameterInterface {
    public SingleLineAndFaceGroupFilter(List<BasicFilter> filterList) {
        super(filterList);
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {

        List<BasicFilter> list = getFilters();
        if (list != null) {
            for (BasicFilter filter : list) {
                if (filter instanceof FaceDetectInterface) {
                    ((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
                }
            }
        }
    }

    @Override
    public void setFaceParameters(@NotNull Collection<FaceParameter> collection) {
        // The same collection instance is handed to each member.
        List<BasicFilter> list = getFilters();
        if (list != null) {
            for (BasicFilter filter : list) {
                if (filter instanceof MultipleFaceParameterInterface) {
                    ((MultipleFaceParameterInterface) filter).setFaceParameters(collection);
                }
            }
        }
    }
}
