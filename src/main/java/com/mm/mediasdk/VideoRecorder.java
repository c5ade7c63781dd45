/*
 * Drives a MultiRecorder through the IMultiRecorder interface: camera preview, beauty and sticker
 * filters, face and body shaping, segmented recording and background music. Most settings are
 * cached in fields, so they outlive a missing or rebuilt recorder. prepare builds the recorder and
 * detector, replays the cached music and surface, and then builds the sticker filter and
 * FilterChooser. startPreview reapplies the mask model and filter index. Face-shaping values come
 * from three sources, the setters, applyMaskModel and StickerStateHandler callbacks, and all of
 * them end in the recorder's face type and eye and thin scales. Callers are expected to call
 * prepare, setPreviewDisplay and startPreview before recording, and release to tear down.
 */
package com.mm.mediasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.core.glcore.util.FacerigHelper;
import com.cosmos.mdlog.MDLog;
import com.immomo.baseutil.TextureRotationUtil;
import com.immomo.doki.filter.makeup.MakeupFilter;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.immomo.moment.recorder.MomoRecorder;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.detector.BaseDetector;
import com.mm.mediasdk.detector.MMCVModelLoader;
import com.mm.mediasdk.detector.RecorderAdapter;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.getter.impl.RecorderFilterGroupGetterDelegate;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.mm.mediasdk.utils.CameraSizeUtil;
import com.mm.mediasdk.utils.CameraUtils;
import com.mm.mediasdk.utils.VideoFaceUtils;
import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.task.ThreadUtils;
import com.mm.mmutil.toast.Toaster;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.Mask;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.Sticker;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.StickerBlendFilter;
import com.momo.xeengine.XE3DEngine;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

final class VideoRecorder implements IMultiRecorder{
    /**
     * 检测引擎
     */
    private BaseDetector detectionEngine;

    /**
     * Null until prepare and again after release. startRecording, getTotalLength,
     * getFragmentCount, resetCamera and getRotateDegree use it without a null check, so they need
     * a prepared recorder.
     */
    MultiRecorder recorder;
    /** ********************** 配置 ********************** **/
    private Activity activity;
    /**
     * MRConfig taken from sdkConfig in prepare. Its target video size is overwritten there with
     * the selected camera size.
     */
    private MRConfig config;
    private MRSDKConfig sdkConfig;

    /**
     * Set when prepare builds a recorder and cleared by stopPreview and release. While it is
     * false, the next prepare discards the current recorder and builds a new one.
     */
    private boolean prepared;
    /**
     * The last model given to applyMaskModel. startPreview reapplies it, and updateFaceDetect and
     * StickerStateHandler read it; the clear methods set it back to null.
     */
    private MaskModel maskModel;
    /**
     * Skin level restored after masks are cleared and before a camera switch. prepare replaces a
     * value outside (0, 1] with 0.4, so the default 0 gives 0.4.
     */
    private float skinSmoothLevel;
    /**
     * User-chosen eye, thin, skin and lighting values. A mask model falls back to them when its
     * own parameter is negative, and clearing a mask restores them.
     */
    private float eyeScale = 0.f;
    private float thinScale = 0.f;
    private float skinLevel = 0.f;
    private float skinLightingLevel = 0.f;

    /**
     * Guards startPreview against a second call. stopPreview clears it.
     */
    private boolean previewStarted = false;

    /** ********************** 录制 ********************** **/
    private boolean recording;
    /**
     * Music plays at the inverse of this speed, so a speed of 2.0 gives a music rate of 0.5.
     */
    private float recorderSpeed = 1.0f;
    /**
     * Whether MusicController.play has been issued for the current track. startMusic only seeks
     * and changes the rate while it is true.
     */
    private boolean musicStarted = false;
    /**
     * Music path and range, kept even without a recorder so that prepare can replay them.
     * getMusicSeekPosition combines the range with the recorder's total length.
     */
    private String musicPath = null;
    private int musicStartTime;
    private int musicEndTime;

    /**
     * Surface and visual size kept so that a recorder rebuilt in prepare gets them again.
     */
    private SurfaceHolder previewHolder;
    private int visualWidth;
    private int visualHeight;

    /**
     * initFilters refills this same list instead of replacing it. prepare hands the list to each
     * new FilterChooser.
     */
    private List<MMPresetFilter> filters = new CopyOnWriteArrayList<>();
    /**
     * Filter index reapplied by startPreview without animation.
     */
    private int filterIndex = 0;

    /**
     * Read only in prepare, so a change takes effect at the next prepare.
     */
    private boolean filterOrientation = true;
    /**
     * Listeners cached so that prepare can attach them to each new recorder. stopPreview detaches
     * the camera and error listeners from the recorder but keeps them here.
     */
    private ICamera.onCameraSetListener cameraSetListener;
    private MRecorderActions.OnFirstFrameRenderedListener firstFrameListener;
    private MRecorderActions.OnErrorListener errorListener;
    private StickerBlendFilter.StickerStateChangeListener stickerStateListener;

    /**
     * The filter most recently added by addFilter. Only this one is removed when addFilter is
     * called with replace set.
     */
    private BasicFilter extraFilter;

    /**
     * Created anew on every prepare and scaled to the encode size.
     */
    private StickerAdjustFilter stickerFilter;
    /**
     * Single handler registered on each new sticker filter. It keeps its last seen state across
     * prepares.
     */
    private StickerStateHandler stickerStateHandler = new StickerStateHandler();

    private FilterChooser filterChooser;
    private DokiSingleLineGroupFilter singleLineFilter;

    /**
     * Target of the forwarding photo callback that prepare installs. Each takePhoto call
     * overwrites it, so only the latest caller is notified.
     */
    MRecorderActions.OnTakePhotoListener takePhotoListener;

    /** ********************** 拍摄 、文件存放 ********************** **/

    private String mediaOutPath;
    /**
     * Delegate rebound to the new FilterChooser at the end of every prepare.
     */
    private RecorderFilterGroupGetterDelegate filterGroupGetter = new RecorderFilterGroupGetterDelegate();


    /**
     * {@link #prepare(Activity, MRSDKConfig)}.
     * @param activity 实际的activity
     * @param config 录制配置
     * @return 是否成功
     */
    @Override
    @Deprecated
    public final boolean prepare(Activity activity, MRConfig config) {
        // Wraps the legacy config in an MRSDKConfig built from it and runs the main prepare.
        MRSDKConfig sdkConfig = new MRSDKConfig.Builder(config).build();
        return prepare(activity, sdkConfig);
    }

    @Override
    public boolean prepare(Activity activity, MRSDKConfig sdkConfig) {
        this.activity = activity;
        // With a live prepared recorder, this block is skipped, and only the config, camera size,
        // models and filters below are redone.
        if (recorder == null || !prepared) {
            // The recorder and detection engine being replaced are released first.
            if (recorder != null) {
                recorder.release();
            }
            if (detectionEngine != null) {
                detectionEngine.release();
            }
            recorder = new MultiRecorder();
            // The detector works through an adapter over the new recorder, so both are replaced
            // together.
            detectionEngine = new MMCVModelLoader(new RecorderAdapter(recorder));
            prepared = true;
            // Replays a music path set earlier, without a toast on failure. An empty path is
            // skipped here because setMusic throws on it.
            if (!TextUtils.isEmpty(musicPath)) {
                setMusic(musicPath, musicStartTime, musicEndTime, false);
            }
            if (previewHolder != null) {
                MDLog.i("VideoRecord", "createRecorder setHolder %s", previewHolder);
                recorder.setPreviewDisplay(previewHolder);
                recorder.setVisualSize(visualWidth, visualHeight);
            }

            // Default thin and eye scales for a new recorder, in place until a setter or mask
            // model changes them.
            recorder.setFaceThinScale(0.6f);
            recorder.setFaceEyeScale(0.5f);
            recorder.setOnErrorListener(new MRecorderActions.OnErrorListener() {
                public void onError(MomoRecorder mr, int what, int extra) {
                    MDLog.e("VideoRecord", "onError what:%d extra:%d", what, extra);
                }
            });
            recorder.setOnCameraSetListener(cameraSetListener);
            recorder.setOnFirstFrameRenderedListener(firstFrameListener);
            recorder.setOnErrorListener(errorListener);
            // The callback reads takePhotoListener when it fires, so takePhoto can swap listeners
            // without registering again.
            recorder.setOnTakePhotoListener(new MRecorderActions.OnTakePhotoListener(){
                @Override
                public void onTakePhotoComplete(int what, Exception e) {
                    if (null != takePhotoListener) {
                        takePhotoListener.onTakePhotoComplete(what, e);
                    }
                }
            });
        }

        // The config is stored on every call, even when the recorder is kept.
        this.sdkConfig = sdkConfig;
        this.config = sdkConfig.getMrConfig();

        // Looks for a camera size near the target at a 16:9 ratio (1.7777778).
        Size size = CameraSizeUtil.selectMatchSize(activity.getApplicationContext(), this.config.getTargetVideoSize(), 0, 1.7777778f);

        if (size == null) {
            // if failed to select a match size, use pre define size
            size = new Size(640, 480);
        }

        this.config.setTargetVideoSize(size);

        // Audio recording is turned off when the SDK config disables the audio recorder.
        this.config.setForbiddenAudioRecord(!sdkConfig.isEnableAudioRecorder());
        // The recorder's result is returned at the end, but the engine, model and filter setup
        // below runs whether it is true or false.
        boolean result = recorder.prepare(activity, this.config);

        // An Error while loading the Lua engine is ignored, so preparation goes on without it.
        try {
            XE3DEngine.loadLuaEngine();
        } catch (Error e) {

        }

        // Queued on the 3D engine's event thread, this tells the engine which way the camera
        // faces.
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
               XE3DEngine.getInstance().rorateCamera(isFrontCamera());
            }
        });


        // Any Throwable from model loading is logged, so that a missing model does not stop
        // preparation.
        try {

            if (detectionEngine!=null){

                detectionEngine.initEngine();
                detectionEngine.loadKeyPointModel();
                detectionEngine.loadGestureModel();
                detectionEngine.loadExpressionModel();
                detectionEngine.loadObjectDetectModel();
            }

        }catch (Throwable e){
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e, "load MMCV_OD_MODEL file error");
        }

        // prepare stickerFilter
        stickerFilter = new StickerAdjustFilter(AppContext.getContext());
        stickerFilter.setIsUseStickerOptimization(true);
        stickerFilter.setScaleWidth(this.config.getEncodeSize().getWidth());
        stickerFilter.setScaleHeight(this.config.getEncodeSize().getHeight());
        if (this.config != null) {
            stickerFilter.setDefaultCameraDirection(recorder.isFrontCamera());
        }
        // The chooser wraps the sticker filter and the shared filter list, using the configured
        // beauty version.
        filterChooser =
            new FilterChooser(AppContext.getContext(), stickerFilter, filters, sdkConfig.getBeautyFaceVersion());
        filterChooser.SetVSplit(filterOrientation);
        filterChooser.setEnableFilterSwitch(true);

        // The chooser's video filter line becomes the recorder's face-detect filter. addFilter
        // later adds to and removes from this same line.
        singleLineFilter = filterChooser.getVideoProcessFilter();
        if (singleLineFilter != null) {
            recorder.selectFaceDetectFilter(singleLineFilter);
        }
        filterChooser.setEnableSplitFace(false);

        filterChooser.multiRecorder = recorder;
        // Each finished sticker render turns face detection back on and syncs the Animoji face rig
        // with the current mask.
        stickerFilter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
            public void stickerRenderFinished(int rotation, Sticker sticker) {
                if (null != recorder) {
                    updateFaceDetect();
                }
            }
        });
        stickerFilter.setStickerStateChangeListener(stickerStateHandler);

        // Example: a stored skinSmoothLevel of 1.5 is out of range and becomes 0.4, while 0.7 is
        // kept.
        if (filterChooser != null) {
            float skinLevel = this.skinSmoothLevel;
            if (skinLevel <= 0 || skinLevel > 1) {
                skinLevel = 0.4f;
            }
            filterChooser.setSkinLevel(skinLevel);
        }
        filterGroupGetter.bind(this.filterChooser);
        return result;
    }

    @Override
    public void setUseCameraVersion2(boolean useCameraVersion2) {
        recorder.setUseCameraVersion2(useCameraVersion2);
    }

    @Override
    public void setMediaOutPath(String path) {
        this.mediaOutPath = path;
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        // Stored first, so that a recorder built later gets the surface in prepare.
        this.previewHolder = holder;
        MDLog.i("VideoRecord", "setPreviewDisplay delegate:%s holder: %s", recorder, holder);
        if (recorder != null) {
            recorder.setPreviewDisplay(holder);
        }
    }

    /**
     * The size is always kept, so a new recorder gets it. prepare replays it only if a preview
     * holder was also set.
     */
    @Override
    public void setVisualSize(int width, int height) {
        this.visualWidth = width;
        this.visualHeight = height;
        if (recorder != null) {
            recorder.setVisualSize(width, height);
        }
    }

    @Override
    public void startPreview() {
        MDLog.i("VideoRecord", "startPreview");

        // Each early return leaves previewStarted false, so the caller can retry.
        if (previewHolder == null) {
            MDLog.e("VideoRecord", "调用startPreview前请先调用setPreviewDisplay");
            return;
        }

        if (previewStarted) {
            MDLog.e("VideoRecord", "请避免重复startPreview");
            return;
        }

        // The recorder is null only before any prepare or after release. It is rebuilt through the
        // legacy overload from the stored MRConfig.
        if (recorder == null) {
            if (config == null || activity == null) {
                MDLog.e("VideoRecord", "调用startPreview之前需要先进行prepare的调用");
                return;
            }
            prepare(activity, config);
        }

        try {
            recorder.startPreview();

            // The mask is reapplied without clearing the masks first.
            if (maskModel != null) {
                applyMaskModel(maskModel, false);
            }

            if (filterChooser != null) {
                // The stored filter index is reapplied with no animation and a default percent of
                // 0.
                filterChooser.setIndex(filterIndex, false, 0);
            }

            previewStarted = true;

            // Reloads the fragments that stopPreview saved. Any exception here is ignored, and the
            // preview still counts as started.
            try {
                recorder.restoreFragmentsFromStorage(mediaOutPath);
            } catch (Exception exception) {
            }

        } catch (Throwable throwable) {
            // If recorder.startPreview throws, previewStarted stays false.
            MDLog.printErrStackTrace("VideoRecord", throwable);
        }
    }

    @Override
    public void takePhoto(String path, MRecorderActions.OnTakePhotoListener listener) {
        if (recorder != null) {
            try {
                // The listener is stored before the call, so the forwarding callback reaches it
                // even if the photo completes at once.
                takePhotoListener = listener;
                recorder.takePhoto(path);
            } catch (Exception e) {
                MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
            }
        }
    }

    @Override
    public void takePhoto(String path, int width, int height, int degree, int flipMode, MRecorderActions.OnTakePhotoListener listener) {
        if (recorder != null) {
            try {
                takePhotoListener = listener;
                recorder.takePhoto(path, width, height, degree, flipMode);
            } catch (Exception e) {
                MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
            }
        }
    }

    @Override
    public void stopPreview() {
        MDLog.i("VideoRecord", "stopPreview");

        if (recorder != null) {
            // Pauses and saves the fragments; startPreview restores them from mediaOutPath.
            recorder.onPause();
            recorder.saveFragmentsToStorage();

            // Only the recorder's references are cleared. The cached listener fields stay, so
            // prepare can attach them again.
            recorder.setOnCameraSetListener(null);
            recorder.setOnErrorListener(null);
            recorder.setOnPreparedListener(null);
            recorder.setOnFPSChangeListener(null);
            recorder.setOnRecordFinishedListener(null);
            recorder.setOnRecordStoppedListener(null);

            recorder.setPreviewDisplay(null);
        }

        // Clearing prepared makes the next prepare release this recorder and detector and build
        // new ones.
        prepared = false;
        previewStarted = false;
    }

    @Override
    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {
        MDLog.i("VideoRecord", "setOnCameraSetListener");
        cameraSetListener = listener;
        if (recorder != null) {
            recorder.setOnCameraSetListener(listener);
        }
    }

    @Override
    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        this.errorListener = listener;
        if (recorder != null) {
            recorder.setOnErrorListener(errorListener);
        }
    }

    @Override
    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        this.stickerStateListener = listener;
    }

    @Override
    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        this.firstFrameListener = listener;
        if (recorder != null) {
            recorder.setOnFirstFrameRenderedListener(listener);
        }
    }

    @Override
    public void switchCamera() {
        if (null == recorder || activity == null) {
            return;
        }

        // Only the back-to-front direction is blocked, and only on devices without a front camera.
        if (!recorder.isFrontCamera() && !isSupportFrontCamera()) {
            Toaster.showInvalidate("此手机不支持前置摄像头");
            return;
        }

        if (filterChooser != null) {
            // Reapplies the stored skin level before the camera switches.
            filterChooser.setSkinLevel(skinSmoothLevel);
        }
        recorder.switchCamera(activity);

        // Captured so that the queued task reads the facing of this recorder, even if the field is
        // nulled or replaced before the task runs.
        final MultiRecorder currentRecorder = recorder;
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                XE3DEngine.getInstance().rorateCamera(currentRecorder.isFrontCamera());
            }
        });
    }

    @Override
    public void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        if (null != recorder) {
            recorder.focusOnRect(rect, callback);
        }
    }

    @Override
    public void focusOnTouch(double x, double y, int screenOrientation, int bufferOrientation) {
        if (null != recorder) {
            recorder.focusOnTouch(x, y, screenOrientation, bufferOrientation);
        }
    }

    @Override
    public boolean isFrontCamera() {
        // without a recorder the front camera is assumed
        if (recorder != null && !recorder.isFrontCamera()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isSupportFrontCamera() {
        return CameraUtils.isSupportFrontCamera();
    }

    @Override
    public boolean supportFlash() {
        // Any Throwable from the camera query, like a missing recorder, counts as no flash
        // support.
        try {
            if (recorder == null) {
                return false;
            }
            return recorder.isSupportFlashOnMode();
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public boolean supportAutoFlash() {
        try {
            return recorder != null && recorder.isSupportFlashAutoMode();
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public void setFlashMode(int flashMode) {
        if (null == recorder) {
            return;
        }

        // Every mode needs flash-on support. Auto is applied only when it is supported and is
        // otherwise silently ignored.
        if (!supportFlash()) {
            return;
        }

        // 2 = auto
        if (flashMode == 2) {
            if (recorder.isSupportFlashAutoMode()) {
                recorder.setFlashMode(flashModeName(flashMode));
            }
            return;
        }
        recorder.setFlashMode(flashModeName(flashMode));
    }

    /**
     * Maps 1 to on and 2 to auto; every other value, including 0 or 3, gives off.
     */
    private static String flashModeName(int flashMode) {
        switch (flashMode) {
            case 1:
                return "on";
            case 2:
                return "auto";
            default:
                return "off";
        }
    }

    @Override
    public void setRecorderSpeed(float speedLevel) {
        // Stored even without a recorder, because startMusic reads it for the music rate.
        recorderSpeed = speedLevel;
        if (recorder != null) {
            recorder.setRecorderSpeed(speedLevel);
        }
    }

    @Override
    public boolean setMusic(String path, int startTime, int endTime, boolean showToastWhenFailure) {
        // The fields are stored before the recorder check, so a path given before prepare is
        // replayed there. Clearing musicStarted makes the next startMusic play from the start.
        musicStarted = false;
        musicPath = path;
        musicStartTime = startTime;
        musicEndTime = endTime;
        if (recorder == null) {
            MDLog.e("VideoRecord", "please prepare first");
            return false;
        }

        if (MusicController.isMusicUnsupported()) {
            if (showToastWhenFailure) {
                Toaster.show("该机型暂不支持此功能！");
            }
            MDLog.e("VideoRecord", "this device is not support music");
            return false;
        }

        // An empty or null path throws, but only when a recorder exists; before prepare the call
        // returns false instead.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The file must exist and be non-empty. The recorder only gets the background-music
            // flag here, and playback itself goes through MusicController in startMusic.
            if (file.exists() && file.length() > 0) {
                recorder.setBackGroundMusic(true);
                return true;
            } else {
                MDLog.e("VideoRecord", "music file not exist");
            }
        } else {
            throw new RuntimeException("音乐路径不能设置为空");
        }

        return false;
    }

    @Override
    public boolean cancelMusic() {
        // Clearing the path makes startMusic skip playback. The return value reports only whether
        // a recorder was present.
        musicPath = null;
        if (recorder != null) {
            recorder.setBackGroundMusic(false);
            return true;
        }
        return false;
    }

    @Override
    public void initFilters(List<MMPresetFilter> filters) {
        // A null list throws. Any other list, empty included, replaces the contents of the shared
        // list.
        if (filters == null) {
            throw new RuntimeException("滤镜列表不可设置为空");
        }
        this.filters.clear();
        this.filters.addAll(filters);
    }

    @Override
    public void setFilterOrientation(boolean filterOrientation) {
        this.filterOrientation = filterOrientation;
    }

    @Override
    public void changeToFilter(int index, boolean withAnimFilter, float defaultPercent) {
        // Stored even without a chooser, so that startPreview applies it later.
        this.filterIndex = index;

        if (filterChooser != null) {
            filterChooser.setIndex(index, withAnimFilter, defaultPercent);
        }
    }

    @Override
    public void addFilter(final BasicFilter filter, boolean replace) {
        // Needs a prepared chooser. With replace false, the old filter stays in the line, but this
        // field moves to the new one, so a later replace removes only the newest.
        if (extraFilter != null && replace) {
            filterChooser.getVideoProcessFilter().removeFilterFromLine(extraFilter);
        }

        extraFilter = filter;
        filterChooser.getVideoProcessFilter().addFilter(extraFilter);
        // A makeup filter also turns on setUseFace137 on the recorder.
        if (filter instanceof MakeupFilter) {
            recorder.setUseFace137(true);
        }
    }

    @Deprecated
    @Override
    public boolean addMaskModel(MaskModel model) {
        return applyMaskModel(model, true);
    }

    private boolean applyMaskModel(MaskModel maskModel, boolean clearPrevious) {
        // Fails without a recorder and sticker filter, that is before prepare. In that case the
        // model is not stored and startPreview does not reapply it.
        if (null == recorder || stickerFilter == null) {
            return false;
        }

        if (clearPrevious) {
            clearMaskModel();
        }

        // After clearing, a null model leaves no mask and returns false.
        if (null == maskModel) {
            return false;
        }

        this.maskModel = maskModel;

        // The returned params are read by index. 0 is the face type, 1 the eye scale, 2 the thin
        // scale, 3 the skin level and 4 the lighting level. 5 and 6 are the expression and
        // eye-classic switches. A negative value in 1 to 4 means the user's own value is used.
        updateFaceDetect();
        // model type 6 is passed through, every other type is added as type 0
        float[] additionParams = VideoFaceUtils.addMaskModel(
            maskModel, stickerFilter, filterChooser, 0.4f, maskModel.getModelType() == 6 ?
                6
                : 0,
                maskModel.getModelType() != 6);
        if (filterChooser != null) {
            skinSmoothLevel = filterChooser.getSkinSmothLevel();
        }
        // Resetting the state lets the next sticker state change through, even if it equals the
        // one seen before.
        stickerStateHandler.lastStickerState = -1;

        if (additionParams[5] > 0) {
            recorder.setFaceExpressionDetectSwitch(true);
        } else {
            recorder.setFaceExpressionDetectSwitch(false);
        }
        if (additionParams[6] > 0) {
            recorder.setEyeClassicSwitch(true);
        } else {
            recorder.setEyeClassicSwitch(false);
        }

        // Only wrap models without a trigger get their face shaping here. Triggered models get it
        // from StickerStateHandler when the sticker state changes; for example, wrap type 3 with
        // the first distortion trigger type 0 is applied now.
        if (isWrapModel(maskModel) && !isTriggerModel(maskModel)) {
            recorder.setAwlFaceType((int) additionParams[0]);
            float faceEyeScale = additionParams[1];
            float faceThinScale = additionParams[2];

            if (faceEyeScale >= 0) {
                recorder.setFaceEyeScale(faceEyeScale);
            } else {
                recorder.setFaceEyeScale(eyeScale);
            }

            if (faceThinScale >= 0) {
                recorder.setFaceThinScale(faceThinScale);
            } else {
                recorder.setFaceThinScale(thinScale);
            }
        }

        if (filterChooser != null) {

            float skinLevel = additionParams[3];
            float lightingLevel = additionParams[4];

            if (skinLevel >= 0) {
                filterChooser.setSkinLevel(skinLevel);
            } else {
                filterChooser.setSkinLevel(this.skinLevel);
            }

            if (lightingLevel >= 0) {
                filterChooser.setSkinLightingScale(lightingLevel);
            } else {
                filterChooser.setSkinLightingScale(skinLightingLevel);
            }
        }

        this.maskModel = maskModel;
        return true;
    }

    @Override
    public void clearMaskModel() {
        if (stickerFilter != null && filterChooser != null) {
            skinSmoothLevel = filterChooser.getSkinSmothLevel();
            // Clears types 6 and 0, the only two types applyMaskModel adds, and zeroes the sticker
            // big-eye and thin-face values.
            stickerFilter.clearMaskWithModelType(6);
            stickerFilter.clearMaskWithModelType(0);
            stickerFilter.setBigEye(0);
            stickerFilter.setThinFace(0);
            stickerFilter.stopGestureDetect();

            if (filterChooser != null) {
                filterChooser.setSkinLevel(skinSmoothLevel);
            }
            maskModel = null;
        }

        if (recorder != null) {
            // Face type 9 with the user's scales, which is what the eye and thin setters also use.
            recorder.setAwlFaceType(9);
            recorder.setFaceEyeScale(eyeScale);
            recorder.setFaceThinScale(thinScale);
        }

        updateFaceDetect();
    }

    @Override
    public IRecorderFilterGroupGetter getRecorderFilterGroupGetter() {
        return filterGroupGetter;
    }

    @Override
    public IRecorderMaskModelOperator getRecorderMaskModelOperator() {
        return maskModelOperator;
    }

    /**
     * Exposes the mask operations to callers. Every method here shares the sticker filter, chooser
     * and stored model with the outer recorder.
     */
    private IRecorderMaskModelOperator maskModelOperator = new IRecorderMaskModelOperator() {
        @Override
        public boolean addMomentMaskModel(MaskModel model) {
            // Goes through the legacy path, which clears the earlier type 6 and 0 masks first.
            return VideoRecorder.this.addMaskModel(model);
        }

        @Override
        public boolean addCustomMultiTypeMaskModel(int modelType, MaskModel maskModel) {
            // Custom types must lie outside 0..11, or IllegalArgumentException is thrown. Returns
            // true once the model is added.
            if (null == recorder || stickerFilter == null || maskModel == null) {
                return false;
            }

            // types 0 to 11 are already defined by MaskModel
            switch (modelType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    throw new IllegalArgumentException("自定义类型时不要定义 MaskModel 里已经存在的");
            }

            // The caller's model is changed in place to carry the custom type. It is not stored in
            // maskModel, so startPreview does not reapply it and StickerStateHandler ignores it.
            maskModel.setModelType(modelType);

            updateFaceDetect();

            VideoFaceUtils.addMaskModelNotSetFace(maskModel, stickerFilter, recorder);

            return true;
        }

        @Override
        public void clearAllMaskModel() {
            if (stickerFilter != null && filterChooser != null) {
                skinSmoothLevel = filterChooser.getSkinSmothLevel();
                // Unlike clearMaskModel, this removes every mask filter, custom types included.
                stickerFilter.clearMaskFilters();
                stickerFilter.setBigEye(0);
                stickerFilter.setThinFace(0);
                stickerFilter.stopGestureDetect();

                if (filterChooser != null) {
                    filterChooser.setSkinLevel(skinSmoothLevel);
                }
                maskModel = null;
            }

            if (recorder != null) {
                recorder.setAwlFaceType(9);
                recorder.setFaceEyeScale(eyeScale);
                recorder.setFaceThinScale(thinScale);
            }

            updateFaceDetect();
        }

        @Override
        public void clearMomentMaskModel() {
            clearMaskModel();
        }

        @Override
        public void clearMaskModelByType(int type) {
            if (stickerFilter != null && filterChooser != null) {
                // Removes only that type's masks. The face settings and the stored maskModel are
                // left as they are.
                stickerFilter.clearMaskWithModelType(type);
            }
        }

        @Override
        public void clearStickerByType(String sticker) {
            if (stickerFilter != null && filterChooser != null) {
                stickerFilter.removeSticker(sticker);
            }
        }
    };

    @Override
    public void setSkinLevel(float skinLevel) {
        // Sets the smoothing level as well, so that clearing a mask or switching camera restores
        // this value.
        this.skinLevel = skinLevel;
        this.skinSmoothLevel = skinLevel;

        MDLog.i("VideoRecord", "setSkinAndLightingLevel %f", this.skinLevel);
        if (filterChooser != null) {
            filterChooser.setSkinLevel(this.skinLevel);
        }
    }

    @Override
    public void setSkinLightingLevel(float skinLightingLevel) {
        this.skinLightingLevel = skinLightingLevel;
        MDLog.i("VideoRecord", "setSkinLightingScale %f", this.skinLightingLevel);
        if (filterChooser != null) {
            filterChooser.setSkinLightingScale(this.skinLightingLevel);
        }
    }

    @Override
    public void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float scale) {
        if (filterChooser != null) {
            filterChooser.setFilterIntensity(scale);
        }
    }

    @Override
    public void setNextDefaultIntensity(float percent) {
        if (filterChooser != null) {
            filterChooser.setNextDefaultIntensity(percent);
        }
    }

    @Override
    public void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel) {
        // Without a chooser, that is before prepare, the values are dropped instead of stored.
        if (filterChooser != null) {
            updateFaceDetect();
            this.skinLevel = skinLevel;
            this.skinSmoothLevel = skinLevel;
            this.skinLightingLevel = skinLightingLevel;
            MDLog.i("VideoRecord", "setSkinAndLightingLevel %f - %f", skinLevel, skinLightingLevel);
            filterChooser.setSkinLevel(this.skinLevel);
            filterChooser.setSkinLightingScale(this.skinLightingLevel);
        }
    }

    @Override
    public void setFaceEyeAndThinScale(float eyeScale, float thinScale) {
        if (filterChooser != null) {
            // Needs both a chooser and a recorder; otherwise the scales are not stored.
            updateFaceDetect();
            if (null == recorder) {
                return;
            }
            this.eyeScale = eyeScale;
            this.thinScale = thinScale;

            recorder.setUseDokiBeauty(true);
            recorder.setAwlFaceType(9);
            recorder.setFaceThinScale(thinScale);
            // Eye enlargement goes through the chooser, while the thin scale goes to the recorder.
            filterChooser.setBigEyeLevel(eyeScale);
        }
    }

    @Override
    public void setFaceEyeScale(float scale) {

        MDLog.i("VideoRecord", "setFaceEyeScale %f", scale);

        if (null == recorder) {
            return;
        }
        // The scale is stored only when a recorder exists. It goes to the chooser's big-eye level,
        // and the recorder only gets face type 9.
        updateFaceDetect();
        this.eyeScale = scale;

        recorder.setAwlFaceType(9);

        if (filterChooser != null) {
            filterChooser.setBigEyeLevel(this.eyeScale);
        }
    }

    @Override
    public void setFaceThinScale(float scale) {
        MDLog.i("VideoRecord", "setFaceThinScale %f", scale);
        if (null == recorder) {
            return;
        }
        updateFaceDetect();
        this.thinScale = scale;

        recorder.setAwlFaceType(9);
        recorder.setFaceThinScale(thinScale);
    }

    private float slimmingScale = 0f;
    private float longLegScale = 0f;

    @Override
    public void setSlimmingScale(float scale) {
        // Body warp is on only while at least one scale is non-zero. For example, slimming 0.3
        // with legs 0 enables it, and setting both back to 0 disables it.
        slimmingScale = scale;
        if (recorder != null) {
            if (longLegScale == 0f && slimmingScale == 0f) {
                recorder.setBodyWarpWidth(scale);
                recorder.setBodyWarpLegsLength(longLegScale);
                recorder.setNeedBodyWrap(false);
                MDLog.i("VideoRecord", "setNeedBodyWrap false");
            } else {
                recorder.setNeedBodyWrap(true);
                MDLog.i("VideoRecord", "setNeedBodyWrap true %f - %f", slimmingScale, longLegScale);
                recorder.setBodyWarpWidth(scale);
                recorder.setBodyWarpLegsLength(longLegScale);
            }
        }
    }

    @Override
    public void setLongLegScale(float scale) {
        // Unlike setSlimmingScale, the value is stored only when a recorder exists.
        if (recorder != null) {
            longLegScale = scale;
            if (slimmingScale == 0f && longLegScale == 0f) {
                recorder.setBodyWarpLegsLength(scale);
                recorder.setBodyWarpWidth(slimmingScale);
                recorder.setNeedBodyWrap(false);
                MDLog.i("VideoRecord", "setNeedBodyWrap false");
            } else {
                recorder.setNeedBodyWrap(true);
                MDLog.i("VideoRecord", "setNeedBodyWrap true %f - %f", slimmingScale, longLegScale);
                recorder.setBodyWarpLegsLength(scale);
                recorder.setBodyWarpWidth(slimmingScale);
            }
        }
    }

    @Override
    public void startRecording() {
        // The output path is handed over on every start. Music starts after recording has begun,
        // at a seek point aligned with the footage so far.
        recorder.setMediaOutPath(mediaOutPath);
        recorder.startRecording();
        recording = true;
        startMusic();
    }

    @Override
    public void startRecording(final MRecorderActions.OnRecordStartListener listener) {
        recorder.setMediaOutPath(mediaOutPath);
        // Music and the caller are both handled in the callback whether or not the start
        // succeeded. The recording flag, however, is set right away.
        recorder.startRecordingAsync(new MRecorderActions.OnRecordStartListener() {
            @Override
            public void onRecordStarted(boolean success) {
                startMusic();
                listener.onRecordStarted(success);
            }
        });
        recording = true;
    }

    private void startMusic() {
        if (musicPath != null) {
            try {
                // A speed of 0.5 gives a rate of 2.0, so the music plays faster while the footage
                // is slowed.
                float rate = 1.0f / recorderSpeed;
                int seek = getMusicSeekPosition();
                // The first start plays from the seek point to musicEndTime. Later starts only
                // seek and update the rate, because playback already exists. setMusic and
                // cancelRecording clear musicStarted, so the track starts fresh.
                if (musicStarted) {
                    if (seek >= 0) {
                        MusicController.seek(seek);
                    }
                    MusicController.setRate(rate);
                } else {
                    musicStarted = true;
                    MusicController.play(musicPath, seek, musicEndTime, rate);
                }
            } catch (Exception e) {
                MDLog.printErrStackTrace("VideoRecord", e);
            }
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void pauseRecording() {
        if (recorder == null) {
            return;
        }
        // Closes the current fragment and pauses the music. The next start seeks the music to
        // match the new total length.
        recorder.stopRecording();
        MusicController.pause();
        recording = false;
    }

    @Override
    public void pauseRecording(final MRecorderActions.OnRecordStoppedListener listener) {
        if (recorder == null) {
            return;
        }
        // The music pauses only when the stop callback fires, but the recording flag is cleared at
        // once.
        recorder.stopRecordingAsync(new MRecorderActions.OnRecordStoppedListener() {
            @Override
            public void onRecordStopped() {
                listener.onRecordStopped();
                MusicController.pause();
            }

            public void onRecordReleased() {
            }
        });
        recording = false;
    }

    @Override
    public void cancelRecording() {
        // An active fragment is stopped before the recording is cancelled.
        if (recording) {
            if (recorder != null) {
                recorder.stopRecording();
            }
        }
        if (recorder != null) {
            recorder.cancelRecording();
        }
        recording = false;
        MusicController.stop();
        // With musicStarted cleared, the next start plays the track afresh instead of seeking.
        musicStarted = false;
    }

    @Override
    public boolean finishRecord(final MRecorderActions.OnRecordFinishedListener listener) {
        if (recording) {
            // Pausing first closes the last fragment before the merge.
            pauseRecording();
        }
        if (recorder != null) {
            ThreadUtils.execute(2, new Runnable() {
                @Override
                public void run() {
                    // Checked again on the worker thread, because release may have nulled the
                    // recorder in between.
                    if (recorder != null) {
                        recorder.finishRecording(recorder.getFragmentList(), mediaOutPath, "", listener, AppContext.getContext());
                    }
                }
            });
            // True means the merge was scheduled, not that it finished; the listener reports the
            // outcome.
            return true;
        }
        return false;
    }

    @Override
    public void removeLast() {
        if (recorder != null) {
            recorder.removeLast();
        }
    }

    @Override
    public LinkedList<VideoFragment> getVideoFragments() {
        if (recorder != null) {
            return recorder.getVideoFragments();
        }
        // Null, not an empty list, when there is no recorder.
        return null;
    }

    @Override
    public long getTotalLength() {
        return recorder.getTotalLength();
    }

    @Override
    public int getFragmentCount() {
        return recorder.getFragmentCount();
    }

    /**
     * Releases the chooser, the detector, the recorder and music playback. A later prepare builds
     * a new recorder.
     */
    @Override
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (filterChooser != null) {
            filterChooser.clear();
            filterChooser = null;
        }
        if (detectionEngine!=null) {
            detectionEngine.release();
        }
        // The rate goes back to the default before playback stops, so the next play does not
        // inherit the speed.
        MusicController.setRate(MusicController.getDefaultRate());
        MusicController.stop();
        // After release the filter list is empty, so initFilters must be called again before the
        // next prepare.
        filters.clear();
        prepared = false;
    }

    private static boolean isWrapModel(MaskModel model) {
        // Any wrap type above 0 counts as a wrap model.
        if (model.getWrapType() > 0) {
            return true;
        }
        return false;
    }

    private static boolean isTriggerModel(MaskModel model) {
        // Only the first distortion mask decides. A null or empty list, or a null first mask,
        // means no trigger.
        List<Mask> masks = model.getDistortionList();
        if (masks != null && !masks.isEmpty()) {
            Mask mask = masks.get(0);
            if (mask != null) {
                if (mask.getTriggerType() > 0) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public void resetCamera() {
        // The camera is reset to the rotation angle of the activity that prepare last received.
        int degree = TextureRotationUtil.getRotationAngle(this.activity);
        recorder.resetCamera(degree);
    }

    @Override
    public int getRotateDegree() {
        return recorder.getRotateDegree();
    }

    final void updateFaceDetect() {
        if (recorder == null) {
            return;
        }
        // Face detection is always turned on. The Animoji face rig follows the stored model's
        // additional info and is off without a model.
        recorder.setDoFaceDetect(true);

        if (maskModel != null && maskModel.getAdditionalInfo() != null && maskModel.getAdditionalInfo().isAnimojiDetectEnable())
        {
            FacerigHelper.setUseAnimojiFaceRig(true);
        }else
        {
            FacerigHelper.setUseAnimojiFaceRig(false);
        }
    }

    /**
     * Returns where music should start so it lines up with footage already recorded. Example:
     * start 1000, end 5000, recorded length 6000 gives 7000. That is past the end, so it wraps
     * into the range: 1000 + 6000 % 4000 = 3000. If only part of the track is recorded, say
     * length 1500, it gives 2500.
     */
    private int getMusicSeekPosition() {
        if (musicPath == null) {
            return 0;
        }
        MDLog.i("SDK_VIDEO_SDK", "seekMusic endMillTime" + musicEndTime);

        int end = musicEndTime;
        // A range of 0 to 0 means no range is set, so music starts at 0.
        if (musicStartTime == 0 && end == 0) {
            return 0;
        }

        // Equal start and end return 0, which also avoids a modulo by zero below.
        if (musicStartTime == end) {
            return 0;
        }

        int length;
        try {
            length = recorder == null ? 0 : (int) recorder.getTotalLength();
        } catch (Exception ignore) {
            length = 0;
        }

        int seek = length + musicStartTime;
        MDLog.i("SDK_VIDEO_SDK", "seekMusic seek " + seek);
        // The sum falls below the start only when the length is negative.
        if (seek < musicStartTime) {
            return 0;
        }

        if (seek >= end) {
            seek = musicStartTime + (seek - musicStartTime) % (end - musicStartTime);
        }

        MDLog.i("SDK_VIDEO_SDK", "seekMusic real seek " + seek);

        return seek;
    }

    @Override
    public boolean isSupportZoom() {
        if (recorder != null) {
            return recorder.isSupportZoom();
        }
        return false;
    }

    @Override
    public void setZoomLevel(int level) {
        // A level is ignored when zoom is unsupported or there is no recorder.
        if (!isSupportZoom()) {
            return;
        }
        if (recorder != null) {
            recorder.setZoomLevel(level);
        }
    }

    @Override
    public int getCurrentZoomLevel() {
        if (recorder != null) {
            return recorder.getCurrentZoomLevel();
        }
        // Without a recorder, the zoom getters report 0.
        return 0;
    }

    @Override
    public int getMaxZoomLevel() {
        if (recorder != null) {
            return recorder.getMaxZoomLevel();
        }
        return 0;
    }

    /**
     * Forwards every sticker event to the outside listener. It also sets face shaping when a
     * triggered, or non-wrap, mask changes state.
     */
    final class StickerStateHandler implements StickerBlendFilter.StickerStateChangeListener {
        int lastStickerState = -1;
        @Override
        public void stickerStateChanged(int index, int state) {
            if (null != stickerStateListener) {
                stickerStateListener.stickerStateChanged(index, state);
            }

            // A repeated state is skipped. applyMaskModel resets this value to -1.
            if (lastStickerState == state) {
                return;
            }

            if (maskModel == null) {
                return;
            }

            // Wrap models without a trigger already got their face shaping in applyMaskModel.
            if (isWrapModel(maskModel) && !isTriggerModel(maskModel)) {
                return;
            }

            int faceType = 9;
            float faceThinScale = thinScale;
            float faceEyeScale = eyeScale;

            // State 0 on a wrap model applies the model's own wrap type and scales. Every other
            // state falls back to face type 9 and the user's thin and eye scales.
            if (state == 0 && maskModel != null && isWrapModel(maskModel)) {
                faceType = maskModel.getWrapType();
                faceThinScale = maskModel.getFaceScale();
                faceEyeScale = maskModel.getFaceFacialFeatureScale();
            }

            if (recorder != null) {
                recorder.setAwlFaceType(faceType);
                recorder.setFaceThinScale(faceThinScale);
                recorder.setFaceEyeScale(faceEyeScale);
            }

            // Recorded only after a state that made it this far, so the early returns above leave
            // it unchanged.
            lastStickerState = state;
        }

        @Override
        public void stickerGestureTypeChanged(String name, boolean start) {
            if (null != stickerStateListener) {
                stickerStateListener.stickerGestureTypeChanged(name, start);
            }
        }

        @Override
        public void faceDetected(boolean success) {
            if (null != stickerStateListener) {
                stickerStateListener.faceDetected(success);
            }
        }

        @Override
        public void playStateChanged(int state, boolean distortType) {
            if (null != stickerStateListener) {
                stickerStateListener.playStateChanged(state, distortType);
            }
        }

        public void distortionStateChanged(boolean isOpen, float thinScale, float eyeScale, float skinLevel,
            float skinLightingLevel) {
            // When open, face type 1 is set and the chooser gets the callback's eye, skin and
            // lighting levels. The thin and eye scales go to the recorder whenever there is one.
            if (isOpen && recorder != null) {
                recorder.setAwlFaceType(1);
                if (filterChooser != null) {
                    filterChooser.setBigEyeLevel(eyeScale);
                    filterChooser.setSkinLevel(skinLevel);
                    filterChooser.setSkinLightingScale(skinLightingLevel);
                }
            }
            if (recorder != null) {
                recorder.setFaceThinScale(thinScale);
                recorder.setFaceEyeScale(eyeScale);
            }
        }
    }
}
