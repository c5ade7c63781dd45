// Stand-in for the CV center: keeps the app's CV config and reports each requested detector as
// prepared (the stand-in detectors need no set-up).
package com.immomo.cvcenter;

import android.content.Context;

import com.immomo.cvcenter.interfaces.DetectorListener;
import com.mm.mediasdk.cv.CVAppConfig;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CVCenter {
    private static final CVCenter INSTANCE = new CVCenter();

    public CVAppConfig config;
    public final Set<Integer> preparedDetectors = new LinkedHashSet<>();

    public static CVCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CVAppConfig config) {
        this.config = config;
    }

    public void prepareDetector(DetectorListener.OnDetectorPreparedListener listener, int[] ids) {
        Map<Integer, Boolean> prepared = new HashMap<>();
        for (int id : ids) {
            preparedDetectors.add(id);
            prepared.put(id, true);
        }
        if (listener != null) {
            listener.onPrepared(prepared);
        }
    }
}
