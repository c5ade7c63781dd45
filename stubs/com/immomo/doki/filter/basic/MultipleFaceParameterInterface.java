// Stand-in for the beauty library's interface of filters that take per-face parameters.
package com.immomo.doki.filter.basic;

import com.immomo.doki.media.entity.FaceParameter;

import java.util.Collection;

public interface MultipleFaceParameterInterface {
    void setFaceParameters(Collection<FaceParameter> parameters);
}
