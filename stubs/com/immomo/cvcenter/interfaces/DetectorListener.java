// Stand-in for the CV center's detector callbacks.
package com.immomo.cvcenter.interfaces;

import java.util.Map;

public interface DetectorListener {
    interface OnDetectorPreparedListener {
        void onPrepared(Map<Integer, Boolean> prepared);
    }
}
