// Stand-in for the 3D sticker engine: no engine thread, so queued events run at once; keeps the
// camera facing it is told.
package com.momo.xeengine;

public class XE3DEngine {
    private static final XE3DEngine INSTANCE = new XE3DEngine();

    public boolean frontCamera;

    // Nothing to load in this build.
    public static void loadLuaEngine() {
    }

    public static XE3DEngine getInstance() {
        return INSTANCE;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    public void rorateCamera(boolean front) {
        frontCamera = front;
    }
}
