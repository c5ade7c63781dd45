// Stand-in for the camera library's sticker blend filter: keeps its state listener.
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class StickerBlendFilter extends BasicFilter {
    protected StickerStateChangeListener stickerStateChangeListener;

    public interface StickerStateChangeListener {
        void stickerStateChanged(int index, int state);

        void stickerGestureTypeChanged(String name, boolean start);

        void faceDetected(boolean success);

        void playStateChanged(int state, boolean distortType);
    }

    public void setStickerStateChangeListener(StickerStateChangeListener listener) {
        stickerStateChangeListener = listener;
    }
}
