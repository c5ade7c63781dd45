// Stand-in for the camera recorder: no preview or codec; reads zoom from the device's camera,
// keeps its settings and model paths, times recorded fragments on the system clock and answers
// through the listeners it is given.
package com.immomo.moment.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Settings go into public fields that callers can read back; the only state methods share is the
 * fragment list, where startRecording and stopRecording time a fragment on elapsedRealtime,
 * onPause and release close any running one, and save/restore write and read the lengths. Zoom
 * queries open the real camera each time, so they give false and 0 while another client holds it.
 */
public class MultiRecorder {
    public Activity activity;
    public MRConfig config;
    public boolean frontCamera = true;
    public boolean previewing, released;
    public int rotateDegree;
    public int zoomLevel;
    public String flashMode;
    public SurfaceHolder previewDisplay;
    public int visualWidth, visualHeight;
    public boolean useCameraVersion2;
    public String mediaOutPath;
    public float recorderSpeed = 1f;
    public boolean backGroundMusic;

    public int awlFaceType;
    public float faceThinScale, faceEyeScale;
    public boolean useDokiBeauty, doFaceDetect, faceExpressionDetect, eyeClassic, useFace137;
    public boolean needBodyWrap;
    public float bodyWarpWidth, bodyWarpLegsLength;
    public DokiSingleLineGroupFilter faceDetectFilter;

    public String bodyLandmarkModelPath, objectModelPath, gestureModelPath, momentModelPath;
    public List<String> faceModelPaths;

    public ICamera.onCameraSetListener cameraSetListener;
    public MRecorderActions.OnErrorListener errorListener;
    public MRecorderActions.OnFirstFrameRenderedListener firstFrameListener;
    public MRecorderActions.OnTakePhotoListener takePhotoListener;
    public MRecorderActions.OnPreparedListener preparedListener;
    public MRecorderActions.OnFPSChangeListener fpsChangeListener;
    public MRecorderActions.OnRecordFinishedListener recordFinishedListener;
    public MRecorderActions.OnRecordStoppedListener recordStoppedListener;

    private final LinkedList<VideoFragment> fragments = new LinkedList<>();
    private boolean recording;
    private long recordStart;

    /**
     * No camera is opened; the encode size becomes a copy of the target size and success is always
     * reported.
     */
    public boolean prepare(Activity activity, MRConfig config) {
        this.activity = activity;
        this.config = config;
        Size target = config.getTargetVideoSize();
        config.setEncodeSize(new Size(target.getWidth(), target.getHeight()));
        return true;
    }

    /**
     * The first-frame callback runs at once on the calling thread, before any frame exists.
     */
    public void startPreview() {
        previewing = true;
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrameRendered();
        }
    }

    public void onPause() {
        stopRecording();
        previewing = false;
    }

    public void release() {
        onPause();
        released = true;
    }

    /**
     * Only the flag flips and the activity is ignored, but later zoom queries then open the camera
     * facing the new way.
     */
    public void switchCamera(Activity activity) {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void resetCamera(int degree) {
        rotateDegree = degree;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    /**
     * The rect is ignored and success is reported at once with a null camera.
     */
    public void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        if (callback != null) {
            callback.onAutoFocus(true, null);
        }
    }

    public void focusOnTouch(double x, double y, int screenOrientation, int bufferOrientation) {
    }

    // Flash only on the back camera of a device that has one.
    public boolean isSupportFlashOnMode() {
        return !frontCamera && activity != null
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isSupportFlashAutoMode() {
        return isSupportFlashOnMode();
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
    }

    // Zoom as the device's camera in use reports it.
    public boolean isSupportZoom() {
        Camera.Parameters p = cameraParameters();
        return p != null && p.isZoomSupported();
    }

    public int getMaxZoomLevel() {
        Camera.Parameters p = cameraParameters();
        return p == null ? 0 : p.getMaxZoom();
    }

    // Opens the camera facing as frontCamera says, reads its parameters and releases it; null
    // when there is none or it can't be opened.
    private Camera.Parameters cameraParameters() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontCamera) {
                Camera camera = null;
                try {
                    camera = Camera.open(i);
                    return camera.getParameters();
                } catch (RuntimeException e) {
                    return null;
                } finally {
                    if (camera != null) {
                        camera.release();
                    }
                }
            }
        }
        return null;
    }

    public int getCurrentZoomLevel() {
        return zoomLevel;
    }

    /**
     * The level is stored without being checked against getMaxZoomLevel.
     */
    public void setZoomLevel(int level) {
        zoomLevel = level;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        previewDisplay = holder;
    }

    public void setVisualSize(int width, int height) {
        visualWidth = width;
        visualHeight = height;
    }

    public void setUseCameraVersion2(boolean use) {
        useCameraVersion2 = use;
    }

    public void setMediaOutPath(String path) {
        mediaOutPath = path;
    }

    public void setRecorderSpeed(float speed) {
        recorderSpeed = speed;
    }

    public void setBackGroundMusic(boolean on) {
        backGroundMusic = on;
    }

    public void setAwlFaceType(int type) {
        awlFaceType = type;
    }

    public void setFaceThinScale(float scale) {
        faceThinScale = scale;
    }

    public void setFaceEyeScale(float scale) {
        faceEyeScale = scale;
    }

    public void setUseDokiBeauty(boolean use) {
        useDokiBeauty = use;
    }

    public void setDoFaceDetect(boolean on) {
        doFaceDetect = on;
    }

    public void setFaceExpressionDetectSwitch(boolean on) {
        faceExpressionDetect = on;
    }

    public void setEyeClassicSwitch(boolean on) {
        eyeClassic = on;
    }

    public void setUseFace137(boolean use) {
        useFace137 = use;
    }

    public void setNeedBodyWrap(boolean need) {
        needBodyWrap = need;
    }

    public void setBodyWarpWidth(float width) {
        bodyWarpWidth = width;
    }

    public void setBodyWarpLegsLength(float length) {
        bodyWarpLegsLength = length;
    }

    public void selectFaceDetectFilter(DokiSingleLineGroupFilter filter) {
        faceDetectFilter = filter;
    }

    // No render thread here, so the filter is destroyed at once.
    public void addFilterToDestroy(BasicFilter filter) {
        filter.destroy();
    }

    public void setBodyLandmarkModelPath(String path) {
        bodyLandmarkModelPath = path;
    }

    public void setFaceModelPaths(List<String> paths) {
        faceModelPaths = paths;
    }

    public void setObjectModelPath(String path) {
        objectModelPath = path;
    }

    public void setGestureModelPath(String path) {
        gestureModelPath = path;
    }

    public void setMomentModelPath(String path) {
        momentModelPath = path;
    }

    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {
        cameraSetListener = listener;
    }

    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        firstFrameListener = listener;
    }

    public void setOnTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setOnPreparedListener(MRecorderActions.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnFPSChangeListener(MRecorderActions.OnFPSChangeListener listener) {
        fpsChangeListener = listener;
    }

    public void setOnRecordFinishedListener(MRecorderActions.OnRecordFinishedListener listener) {
        recordFinishedListener = listener;
    }

    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
        recordStoppedListener = listener;
    }

    // No camera frame to save: the photo is only answered.
    public void takePhoto(String path) {
        if (takePhotoListener != null) {
            takePhotoListener.onTakePhotoComplete(0, null);
        }
    }

    public void takePhoto(String path, int width, int height, int degree, int flipMode) {
        takePhoto(path);
    }

    public void startRecording() {
        if (!recording) {
            recording = true;
            recordStart = SystemClock.elapsedRealtime();
        }
    }

    public void startRecordingAsync(MRecorderActions.OnRecordStartListener listener) {
        startRecording();
        listener.onRecordStarted(true);
    }

    // Closes the running fragment with the time it took.
    public void stopRecording() {
        if (recording) {
            recording = false;
            fragments.add(new VideoFragment(SystemClock.elapsedRealtime() - recordStart));
        }
    }

    public void stopRecordingAsync(MRecorderActions.OnRecordStoppedListener listener) {
        stopRecording();
        listener.onRecordStopped();
    }

    /**
     * The running fragment is dropped rather than closed, and every recorded fragment is cleared
     * as well.
     */
    public void cancelRecording() {
        recording = false;
        fragments.clear();
    }

    public void removeLast() {
        if (!fragments.isEmpty()) {
            fragments.removeLast();
        }
    }

    public LinkedList<VideoFragment> getVideoFragments() {
        return fragments;
    }

    public List<VideoFragment> getFragmentList() {
        return fragments;
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public long getTotalLength() {
        long total = 0;
        for (VideoFragment fragment : fragments) {
            total += fragment.length;
        }
        return total;
    }

    // No encoder to merge with: the output path goes straight to the listener.
    public void finishRecording(List<VideoFragment> fragments, String outPath, String extra,
            MRecorderActions.OnRecordFinishedListener listener, Context context) {
        if (listener != null) {
            listener.onRecordFinished(outPath);
        }
    }

    // Fragment lengths go to <media out path>.fragments, one a line.
    public void saveFragmentsToStorage() {
        // Only closed fragments are written; a fragment still recording is not included.
        if (mediaOutPath == null) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (VideoFragment fragment : fragments) {
            lines.append(fragment.length).append('\n');
        }
        try (FileWriter writer = new FileWriter(mediaOutPath + ".fragments")) {
            writer.write(lines.toString());
        } catch (IOException ignored) {
            // nothing saved; a later restore finds the older list or none
        }
    }

    /**
     * A line that is not a number throws NumberFormatException, leaving the list with just the
     * lines read before it, because the list is cleared first.
     */
    public void restoreFragmentsFromStorage(String path) throws IOException {
        File file = new File(path + ".fragments");
        if (path == null || !file.exists()) {
            return;
        }
        mediaOutPath = path;
        fragments.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                fragments.add(new VideoFragment(Long.parseLong(line)));
            }
        }
    }
}
