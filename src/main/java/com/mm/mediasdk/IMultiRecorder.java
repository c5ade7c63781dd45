/*
 * Declares the camera recorder contract: prepare with an Activity and a config, attach a preview
 * surface, start preview, then record. Around that flow it declares camera control (switching,
 * focus, flash, zoom), background music, preset filters, beauty and body scale setters, and
 * stickers. It also declares listeners for errors, camera setup, sticker state and the first
 * frame. Recording methods take optional start, stop and finish listeners, and the recorded pieces
 * are exposed as a LinkedList of VideoFragment with a count and a total length.
 */
package com.mm.mediasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.FloatRange;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerBlendFilter;

import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 单视频录像操作接口
 */
public interface IMultiRecorder {
    /**
     * {@link #prepare(Activity, MRSDKConfig)}.
     */
    @Deprecated
    boolean prepare(Activity activity, MRConfig config);

    /**
     * Preferred overload: MRSDKConfig carries the same MRConfig that the deprecated overload
     * takes, plus the audio recording switch and the skin beauty version that its Builder sets.
     */
    boolean prepare(Activity activity, MRSDKConfig sdkConfig);

    void setUseCameraVersion2(boolean useCameraVersion2);

    void setMediaOutPath(String path);

    void setPreviewDisplay(SurfaceHolder holder);

    void setVisualSize(int width, int height);

    void startPreview();

    void takePhoto(String path, MRecorderActions.OnTakePhotoListener listener);

    /**
     * Adds an explicit output width, height, degree and flip mode to the shorter overload; both
     * report through OnTakePhotoListener rather than a return value.
     */
    void takePhoto(String path, int width, int height, int degree, int flipMode, MRecorderActions.OnTakePhotoListener listener);

    void stopPreview();

    void setOnCameraSetListener(ICamera.onCameraSetListener listener);

    void setOnErrorListener(MRecorderActions.OnErrorListener listener);

    void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener);

    void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener);

    void switchCamera();

    void focusOnRect(Rect rect, Camera.AutoFocusCallback callback);

    void focusOnTouch(double x, double y, int screenOrientation, int bufferOrientation);

    boolean isFrontCamera();

    boolean isSupportFrontCamera();

    boolean supportFlash();

    boolean supportAutoFlash();

    void setFlashMode(int flashMode);

    void setRecorderSpeed(float speedLevel);

    boolean setMusic(String path, int startTime, int endTime, boolean showToastWhenFailure);

    boolean cancelMusic();

    void initFilters(List<MMPresetFilter> filters);

    void setFilterOrientation(boolean filterOrientation);

    void changeToFilter(int index, boolean withAnimFilter, float defaultPercent);

    void addFilter(BasicFilter filter, boolean replace);

    /**
     * Deprecated; getRecorderMaskModelOperator returns an IRecorderMaskModelOperator with typed
     * add and clear methods for MaskModel.
     */
    @Deprecated
    boolean addMaskModel(MaskModel model);

    void clearMaskModel();

    /**
     * RecorderFilterGroupGetterDelegate, one implementation of the returned type, answers null for
     * every group until a FilterChooser is bound, so callers should check each result.
     */
    IRecorderFilterGroupGetter getRecorderFilterGroupGetter();

    IRecorderMaskModelOperator getRecorderMaskModelOperator();

    void setSkinLevel(float skinLevel);

    void setSkinLightingLevel(float skinLightingLevel);

    /**
     * FloatRange only feeds Android lint checks; nothing at runtime rejects a scale outside 0 to
     * 1.
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float scale);

    void setNextDefaultIntensity(float percent);

    void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel);

    void setFaceEyeAndThinScale(float eyeScale, float thinScale);

    void setFaceEyeScale(float scale);

    void setFaceThinScale(float scale);

    void setSlimmingScale(float scale);

    void setLongLegScale(float scale);

    void startRecording();

    void startRecording(MRecorderActions.OnRecordStartListener listener);

    boolean isRecording();

    void pauseRecording();

    void pauseRecording(MRecorderActions.OnRecordStoppedListener listener);

    void cancelRecording();

    boolean finishRecord(MRecorderActions.OnRecordFinishedListener listener);

    void removeLast();

    LinkedList<VideoFragment> getVideoFragments();

    long getTotalLength();

    int getFragmentCount();

    void release();

    void resetCamera();

    int getRotateDegree();

    boolean isSupportZoom();

    void setZoomLevel(int level);

    int getCurrentZoomLevel();

    int getMaxZoomLevel();
}
