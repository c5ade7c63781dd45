// Stand-in for the recorder/processor listener set: the callbacks the SDK passes to the engines.
package com.immomo.moment.config;

import com.immomo.moment.recorder.MomoRecorder;

/**
 * The prepared, FPS-change, playing-status and data-process listeners declare no method here, so
 * the stubs only store them.
 */
public interface MRecorderActions {
    interface OnErrorListener {
        void onError(MomoRecorder recorder, int what, int extra);
    }

    interface OnFirstFrameRenderedListener {
        void onFirstFrameRendered();
    }

    interface OnTakePhotoListener {
        void onTakePhotoComplete(int what, Exception e);
    }

    interface OnRecordStartListener {
        void onRecordStarted(boolean success);
    }

    interface OnRecordStoppedListener {
        void onRecordStopped();

        void onRecordReleased();
    }

    interface OnRecordFinishedListener {
        void onRecordFinished(String outPath);
    }

    interface OnPreparedListener {
    }

    interface OnFPSChangeListener {
    }

    interface OnProcessProgressListener {
        void onProcessProgress(float progress);

        void onProcessFinished(String savePath);
    }

    interface OnProcessErrorListener {
        void onProcessError(int what, int extra);
    }

    interface OnPlayingStatusListener {
    }

    interface DataProcessListener {
    }
}
