/*
 * Shows one picture through an OpenGL filter graph and applies beauty filters, face reshaping and
 * body reshaping to it, then saves the result as a JPEG. init builds the graph (image input, then
 * the beauty filter group, then the screen endpoint) and installs the screenshot callback, so
 * every other method needs init to have run first. Face detection and body landmark detection each
 * write into the shared cvInfo, and applyCvInfo hands it to the beauty filter. Each change pauses
 * rendering, updates the filter and then restarts rendering and asks for a redraw.
 * startImageProcess adds the logo and sticker filter and raises the processing flag, and the
 * screenshot callback saves the frame, clears the flag and reports the path to the listener.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.core.glcore.util.BodyLandHelper;
import com.cosmos.mdlog.MDLog;
import com.immomo.moment.mediautils.BodyWarpProcessor;
import com.immomo.resdownloader.manager.ModelResourceManager;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.screenshot.ScreenshotPipeline;
import com.mm.mediasdk.utils.FilterUtils;
import com.mm.mediasdk.utils.ImageUtil;
import com.mm.mediasdk.utils.UIUtils;
import com.mm.mmutil.FileUtil;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;
import com.momocv.videoprocessor.VideoParams;
import com.momocv.videoprocessor.VideoProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.ImageResourceInput4GLTexureView;
import project.android.imageprocessing.output.ScreenEndpoint;

/**
 * 图片处理接口实现
 */
public final class ImageProcessImpl implements IImageProcess {

    private VideoProcessor videoProcessor;
    private boolean modelsLoaded;
    private boolean bodyModelLoaded;
    private byte[] rgbData;
    private byte[] pixelBuffer;
    private ScreenEndpoint screenEndpoint;
    private Bitmap sourceBitmap;
    private MMParamsInfo faceParams;
    private MMCVInfo cvInfo;
    private MMFrameInfo bodyFrameInfo;
    private MMFrameInfo faceFrameInfo;
    private FilterChooser filterChooser;
    private FastImageGLTextureView glView;
    private ScreenshotPipeline pipeline;
    /**
     * Set to true by startImageProcess and back to false only in the screenshot callback, so
     * isProcessing reports whether a save is still pending.
     */
    private AtomicBoolean processing;
    private BodyWarpProcessor bodyWarpProcessor = null;
    private BodyLandmarkPostInfo bodyLandmarkInfo;
    private ImageProcessListener listener;
    private List<MMPresetFilter> presetFilters;
    private DokiSingleLineGroupFilter beautyFilter;
    private StickerAdjustFilter stickerFilter;
    /**
     * Counts face detections that found no face and is reset only by a successful detection; once
     * it reaches 20, updateBigEyeAndThin returns at once, and so do all face changes that depend
     * on it.
     */
    private int faceDetectCount = 0;
    /**
     * Limits the retries inside one updateBigEyeAndThin call: each miss adds one, and the retry
     * stops once the count is above 5.
     */
    private int detectFailCount = 0;
    private ImageResourceInput4GLTexureView imageInput;
    private List<String> modelPaths;
    private String savePath;
    private int imageWidth;
    private int imageHeight;
    private float bodyWarpRatio = 0.55f; //默认胖瘦比例
    private float bigEyeLevel;
    private float thinFaceLevel;
    private float bodyWarpLevel;
    private float legLengthLevel;

    public ImageProcessImpl() {
        // The same list object is passed to FilterChooser in init, and initFilters replaces its
        // contents in place rather than swapping the list, so the chooser sees filters set before
        // or after init.
        presetFilters = new CopyOnWriteArrayList<>();
        processing = new AtomicBoolean(false);
        faceParams = new MMParamsInfo(1);

    }

    @Override
    public final boolean isProcessing() {
        return processing.get();
    }

    @Override
    public final boolean init(Context context, String inputImage, FastImageGLTextureView gLTextureView, String outputFile) {
        // The screen size, capped at 720 by 1280, bounds the decode size; for example, a 1080 by
        // 2340 screen gives a limit of 720 by 1280, and a 600 by 1000 screen stays as it is.
        int width = UIUtils.getScreenWidth();
        int height = UIUtils.getScreenHeight();
        width = width > 720 ? 720 : width;
        height = height > 1280 ? 1280 : height;
        Bitmap bitmap = null;
        // A bitmap that BitmapPrivateProtocolUtil resolves from the input string comes first; only
        // when that gives null is the string read as a file path and decoded within the bounds.
        if ((bitmap = BitmapPrivateProtocolUtil.getBitmap(inputImage)) == null) {
            File sourceFile = new File(inputImage);
            bitmap = ImageUtil.loadResizedImage(sourceFile, width, height);
        }
        // Returns false without building anything when neither source yields a bitmap.
        if (bitmap == null) {
            return false;
        }
        return init(context, bitmap, gLTextureView, outputFile);
    }

    @Override
    public final boolean init(Context context, Bitmap input, FastImageGLTextureView gLTextureView, String outputFile) {
        savePath = outputFile;
        glView = gLTextureView;
        sourceBitmap = input;
        stickerFilter = new StickerAdjustFilter(context);
        filterChooser = new FilterChooser(context, stickerFilter, presetFilters);
        filterChooser.setEnableSplitFace(true);
        filterChooser.changeMixValue(0.0f);
        // Starts with a mix value of 0 and index -1; changeToFilter later picks a real preset.
        filterChooser.setIndex(-1);
        // The beauty filter group is read from the chooser only after these settings, and all
        // later cvInfo updates go to this object.
        beautyFilter = filterChooser.getVideoProcessFilter();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        pipeline = new ScreenshotPipeline();
        gLTextureView.setPipeline(pipeline);
        /** input*/
        imageInput = new ImageResourceInput4GLTexureView(gLTextureView, sourceBitmap);
        screenEndpoint = new ScreenEndpoint(pipeline);

        // Connects the chain from the endpoint back to the input, and only then registers the
        // input as the pipeline root and starts rendering.
        beautyFilter.addTarget(screenEndpoint);
        imageInput.addTarget(beautyFilter);
        pipeline.addRootRenderer(imageInput);
        pipeline.startRendering();
        /** 回调*/
        pipeline.callback = new ScreenshotPipeline.ScreenshotCallback() {
            @Override
            public void onScreenshot(Bitmap bmp) {
                // saveBitmap returns an empty path on failure, and the bitmap is recycled either
                // way because the frame is used only for saving.
                String path = saveBitmap(bmp);
                if (isBitmapUsable(bmp)) {
                    bmp.recycle();
                }
                processing.set(false);
                // A failed save has already told the listener through onProcessFailed.
                if (null != listener && !path.isEmpty()) {
                    listener.onProcessCompleted(path);
                }
            }
        };
        filterChooser.pipeline = pipeline;
        return true;
    }

    @Override
    public final void updateSourceImage(final Bitmap sourceBitmap) {
        // A picture that could not be decoded leaves the current one in place.
        if (sourceBitmap == null) {
            return;
        }
        // The input switches to the new bitmap before the old one is recycled, so the input never
        // holds a recycled bitmap.
        imageInput.setImage(sourceBitmap);
        if (!this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        this.sourceBitmap = sourceBitmap;
        imageWidth = this.sourceBitmap.getWidth();
        imageHeight = this.sourceBitmap.getHeight();
        // What was built from the old picture is dropped, so the next detection reads the new one.
        rgbData = null;
        faceFrameInfo = null;
        bodyFrameInfo = null;
        cvInfo = null;
        // The render size follows the view's layout parameters, not the size of the new picture.
        screenEndpoint.setRenderSize(glView.getLayoutParams().width, glView.getLayoutParams().height);
        pipeline.startRendering();
        glView.requestRender();
    }

    @Override
    public final void onResume() {
        if (null != glView) {
            glView.requestRender();
        }
    }

    @Override
    public final void updateSourceImage(String path) {
        updateSourceImage(BitmapFactory.decodeFile(path));
    }

    @Override
    public final void initFilters(List<MMPresetFilter> mmFilters) {
        if (null == mmFilters) {
            // A null list is rejected with an exception; an empty list is accepted and clears the
            // presets.
            throw new RuntimeException("滤镜列表不可设置为空");
        }
        this.presetFilters.clear();
        this.presetFilters.addAll(mmFilters);
    }


    @Override
    public final synchronized void changeToFilter(int index, boolean isVertical, float intensity) {
        pipeline.pauseRendering();
        // The filter index is changed while rendering is paused, and the current face data, if
        // any, is passed to the beauty filter again before rendering resumes.
        filterChooser.setIndex(index, isVertical, intensity);
        if (this.cvInfo != null) {
            beautyFilter.setMMCVInfo(this.cvInfo);
        }
        pipeline.startRendering();
        glView.requestRender();
    }


    @Override
    public final void setFilterOrientation(boolean isVertical) {
        if (null != filterChooser) {
            filterChooser.SetVSplit(isVertical);
        }
    }


    @Override
    public final synchronized void setSkinLevel(float level) {
        if (isCvDisabled()) {
            return;
        }
        // Resetting the failure count lets the detection below make its full set of retries.
        detectFailCount = 0;
        if (filterChooser == null) {
            return;
        }
        // With no face data yet, a detection runs first with the stored eye and face levels so
        // that the skin change has face data to work with.
        if (cvInfo == null) {
            updateBigEyeAndThin(bigEyeLevel, thinFaceLevel);
        }

        filterChooser.setSkinLevel(level);
        applyCvInfo(cvInfo);
    }

    @Override
    public final synchronized void setSkinLightingLevel(float level) {
        if (isCvDisabled()) {
            return;
        }
        detectFailCount = 0;
        if (filterChooser == null) {
            return;
        }
        if (cvInfo == null) {
            updateBigEyeAndThin(bigEyeLevel, thinFaceLevel);
        }

        filterChooser.setSkinLightingScale(level);
        applyCvInfo(cvInfo);
    }

    @Override
    public final synchronized void setFilterIntensity(float intensity) {
        if (null != filterChooser) {
            filterChooser.setFilterIntensity(intensity);
        }
        if (beautyFilter != null) {
            pipeline.pauseRendering();
            beautyFilter.setMMCVInfo(this.cvInfo);
            pipeline.startRendering();
            glView.requestRender();
        }
    }

    @Override
    public final synchronized void setNextDefaultIntensity(float intensity) {
        if (null != filterChooser) {
            filterChooser.setNextDefaultIntensity(intensity);
        }
    }

    @Override
    public final synchronized void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel) {
        if (isCvDisabled()) {
            return;
        }
        if (filterChooser == null) {
            return;
        }
        if (cvInfo == null) {
            updateBigEyeAndThin(bigEyeLevel, thinFaceLevel);
        }

        filterChooser.setSkinLevel(skinLevel);
        filterChooser.setSkinLightingScale(skinLightingLevel);
        applyCvInfo(cvInfo);
        // This method resets the failure count after the work instead of before it, so a detection
        // started above runs with whatever count is left from earlier calls.
        detectFailCount = 0;
    }

    @Override
    public final synchronized void updateBigEye(float bigEye) {
        this.updateBigEyeAndThin(bigEye, thinFaceLevel);
    }

    @Override
    public final synchronized void updateThinFace(float thinFace) {
        this.updateBigEyeAndThin(bigEyeLevel, thinFace);
    }

    /**
     * 当前包未开启人脸相关功能时返回true
     */
    private static boolean isCvDisabled() {
        // Logs every time it is called while CV is off, so each blocked face or body call leaves a
        // log line.
        boolean hasCV = MediaModuleGlobalConfig.hasCV();
        if (!hasCV) {
            MDLog.i("ImageProcess", "本包没有开启人脸相关功能！！！");
        }
        return !hasCV;
    }

    @Override
    public final synchronized void updateBigEyeAndThin(float bigEye, float thinFace) {
        if (isCvDisabled()) {
            return;
        }
        MDLog.i("ImageProcess", "updateBigEyeAndThin %f - %f", this.bigEyeLevel, this.thinFaceLevel);
        // Once 20 detections in a row have missed, the new levels are not even stored.
        if (faceDetectCount >= 20) {
            MDLog.i("ImageProcess", "已经达到最大检测次数 %d !,不再检测人脸信息，所有人脸相关操作失败", 20);
            return;
        }
        bigEyeLevel = bigEye;
        thinFaceLevel = thinFace;
        // The levels are stored before this check, so a call blocked here still updates the values
        // that later calls reuse.
        if (detectFailCount > 5) {
            return;
        }
        // The RGB copy and the frame description are built on the first call and reused by later
        // calls until updateSourceImage drops them.
        if (null == rgbData) {
            // The RGB copy comes from whatever sourceBitmap holds at this point, and faceFrameInfo
            // points at that same array.
            rgbData = ImageUtil.bitmap2RGB(sourceBitmap);
        }
        if (null == faceFrameInfo) {
            faceFrameInfo = new MMFrameInfo();
            faceFrameInfo.setFormat(4);
            faceFrameInfo.setWidth(sourceBitmap.getWidth());
            faceFrameInfo.setHeight(sourceBitmap.getHeight());
            faceFrameInfo.setDataPtr(rgbData);
            faceFrameInfo.setDataLen(rgbData.length);
            //如果是RGBA格式的，继续填充step_这个字段，填充的值应该为  image.width * 4 (即字节数目*通道数)
            faceFrameInfo.setStep_(imageWidth * 4);
        }
        if (null == faceParams) {
            faceParams = new MMParamsInfo(1);
        }
        faceParams.setRotateDegree(0);
        faceParams.setRestoreDegree(0);
        faceParams.setFlipedShow(false);
        faceParams.setBeautySwitch(true);
        faceParams.setSkinSwitch(true);
        faceParams.setDetect_single_frame(true);
        faceParams.setAsynchronousFaceDetect(false);
        faceParams.setWarpType(9);
        faceParams.setWarpLevel1(thinFaceLevel);
        faceParams.setWarpLevel2(bigEyeLevel);
        faceParams.setFaceDetectDebugOn(false);
        faceParams.setUse_npd(false);
        if (null == videoProcessor) {
            videoProcessor = new VideoProcessor();
        }
        // Both model files must exist and be valid. If either is missing, modelPaths becomes null,
        // LoadModel is not called and modelsLoaded stays false, so the next call looks for the
        // files again.
        if (!modelsLoaded) {
            modelPaths = new ArrayList<>();
            File fdModel = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");
            if (fdModel != null && FileUtil.isValidFile(fdModel)) {
                modelPaths.add(fdModel.getAbsolutePath());
            }
            File faModel = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
            if (faModel != null && FileUtil.isValidFile(faModel)) {
                modelPaths.add(faModel.getAbsolutePath());
            }
            if (modelPaths.size() != 2) {
                modelPaths = null;
            }
            if (modelPaths != null && modelPaths.size() >= 2) {
                modelsLoaded = videoProcessor.LoadModel(modelPaths.get(0), modelPaths.get(1)); //必须先调用这个函数来加载相关模型。必须返回true，相关操作才是有效的。
            }
        }
        MMCVInfo faceInfo = new MMCVInfo();
        // A new MMCVInfo gets each result; the image size and RGB data are set on it after the
        // detection.
        videoProcessor.ProcessFrame(faceFrameInfo.getFrame(), (VideoParams) faceParams.getParams(), faceInfo.getVideoInfo());
        faceInfo.adjustMMCVInfo(9);
        faceInfo.setFrontCamera(false);
        faceInfo.setCameraDegree(0);
        faceInfo.setRestoreDegree(0);  //变换的角度，0表示是图片原始角度，90表示将原始图片顺时针旋转90度
        faceInfo.setFrameData(rgbData);
        faceInfo.setWidth(imageWidth);
        faceInfo.setHeight(imageHeight);
        // The first result becomes cvInfo; later results copy only the warp points into it, so
        // other data in cvInfo, such as body warp info from body detection, is kept.
        if (this.cvInfo == null) {
            this.cvInfo = faceInfo;
        } else {
            this.cvInfo.dstWarpPoints = faceInfo.dstWarpPoints;
            this.cvInfo.srcWarpPoints = faceInfo.srcWarpPoints;
        }
        // A miss adds one to both counters and calls this method again with the same levels. The
        // nested calls end when detectFailCount passes 5, so one outside call makes at most 6
        // tries, and each call resets the count to 0 as it returns.
        if (faceInfo.getMaxFaceCnt() <= 0) {
            faceDetectCount++;
            detectFailCount++;
            updateBigEyeAndThin(bigEyeLevel, thinFaceLevel);  //没有检测到人脸，重新检测一次

        } else {
            faceDetectCount = 0;
            applyCvInfo(cvInfo);
        }
        detectFailCount = 0;
    }

    @Override
    public final void updateBodyWrap(float level) {
        updateBodyWarpAndLegLen(level, legLengthLevel);
    }

    @Override
    public final void updateLegLen(float legLength) {
        updateBodyWarpAndLegLen(bodyWarpLevel, legLength);
    }

    @Override
    public final synchronized void updateBodyWarpAndLegLen(float bodyWarpLevel, float legLengthLevel) {
        if (isCvDisabled()) {
            return;
        }
        this.bodyWarpLevel = bodyWarpLevel;
        this.legLengthLevel = legLengthLevel;
        // The size is read again from the current bitmap on each call, and all pixels are copied
        // into a new heap buffer each time.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(sourceBitmap.getRowBytes() * sourceBitmap.getHeight());
        sourceBitmap.copyPixelsToBuffer(buffer);
        // The body model is looked up only once: the flag is set even when the file is missing, so
        // a missing model is not looked up again.
        if (!bodyModelLoaded) {
            File bodyModel = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_bodylandmark_model");
            if (bodyModel != null && bodyModel.exists()) {
                BodyLandHelper.setModelTypeAndPath(true, bodyModel.getPath());
            }
            bodyModelLoaded = true;
        }
        // The frame description keeps the buffer from its first build until updateSourceImage or
        // release clears it, so later calls hand over the pixels from that first copy.
        if (null == bodyFrameInfo) {
            bodyFrameInfo = new MMFrameInfo();
            bodyFrameInfo.setFormat(4);
            bodyFrameInfo.setWidth(imageWidth);
            bodyFrameInfo.setHeight(imageHeight);
            bodyFrameInfo.setDataPtr(buffer.array());
            bodyFrameInfo.setDataLen(buffer.array().length);
            bodyFrameInfo.setStep_(imageWidth * 4);
        }
        MMParamsInfo bodyParams = new MMParamsInfo(5);
        bodyParams.setUseTracking(true);
        bodyParams.setRotateDegree(0);
        bodyParams.setRestoreDegree(0);
        bodyParams.setFlipedShow(false);
        bodyParams.setUseTracking(true);
        bodyParams.setBodyLandDetectSingleFrame(true);
        if (null == bodyLandmarkInfo) {
            bodyLandmarkInfo = new BodyLandmarkPostInfo();
        }
        try {
            BodyLandHelper.process(bodyFrameInfo, bodyParams, bodyLandmarkInfo);
            if (null == bodyWarpProcessor) {
                bodyWarpProcessor = new BodyWarpProcessor();
            }
            bodyWarpProcessor.setBodyWarpParam(bodyWarpLevel, bodyWarpRatio, legLengthLevel);
            // Body warping can run before any face detection; it then creates cvInfo, and a later
            // face detection only copies warp points into it.
            if (null == cvInfo) {
                cvInfo = new MMCVInfo();
            }
            bodyWarpProcessor.openGradualSwitch(false);
            bodyWarpProcessor.processBodyWarp(cvInfo, imageWidth, imageHeight, 0, 0, false, bodyLandmarkInfo);
            // When both levels are 0, the body warp info is removed so that the picture shows no
            // body change at all.
            if (bodyWarpLevel == 0 && legLengthLevel == 0 && null != cvInfo && cvInfo.getBodyWarpInfo() != null) {
                cvInfo.setBodyWarpInfo(null);
            }
            applyCvInfo(cvInfo);
        } catch (Exception e) {
            MDLog.e("ImageProcess", "Body Land Detect Error !!!");
        }
        detectFailCount = 0;

    }

    @Override
    public final synchronized void startImageProcess(Bitmap logo, Bitmap sticker, int maxWidth, int maxHeight) {

        if (null != pipeline) {
            // The flag stays true until the screenshot callback from init has saved the frame.
            processing.set(true);
            // Only images wider than maxWidth are scaled.
            if (isBitmapUsable(logo) && logo.getWidth() > maxWidth) {
                logo = ImageUtil.zoomBitmap(logo, maxWidth, maxHeight);
            }
            if (isBitmapUsable(sticker) && sticker.getWidth() > maxWidth) {
                sticker = ImageUtil.zoomBitmap(sticker, maxWidth, maxHeight);
            }

            // The logo and sticker filter is added to the end of the beauty group while rendering
            // is paused.
            BasicFilter filter = FilterUtils.newFilter(logo, sticker);
            pipeline.pauseRendering();
            beautyFilter.addEndFilter(filter);
            if (null != cvInfo) {
                beautyFilter.setMMCVInfo(cvInfo);
            }
            pipeline.startRendering();
            glView.requestRender();
            // The capture flag is set only after the redraw request, so the screenshot is asked
            // for on a frame that includes the new end filter.
            pipeline.captureRequested = true;
        }
    }


    @Override
    public final void setImageProcessListener(ImageProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized void release() {
        // Native processors and buffers are released on the calling thread; the filter graph is
        // taken apart later in the queued task below.
        pixelBuffer = null;
        rgbData = null;
        bodyFrameInfo = null;
        faceFrameInfo = null;
        cvInfo = null;
        if (null != videoProcessor) {
            videoProcessor.Release();
            videoProcessor = null;
        }
        if (isBitmapUsable(sourceBitmap)) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (null != bodyWarpProcessor) {
            bodyWarpProcessor.release();
            bodyWarpProcessor = null;
        }
        BodyLandHelper.release();
        // Filter targets, the endpoint and the pipeline are torn down inside a task queued through
        // the view, not on the calling thread.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                MDLog.i("ImageProcess", "releaseInReaderThread release ");
                if (beautyFilter != null) {
                    beautyFilter.clearTarget();
                }
                if (null != imageInput) {
                    imageInput.clearTarget();
                }
                if (null != screenEndpoint) {
                    screenEndpoint.destroy();
                }
                if (null != pipeline) {
                    pipeline.destroy();
                }
            }
        });

    }

    private static boolean isBitmapUsable(Bitmap bitmap) {
        return null != bitmap && !bitmap.isRecycled();
    }

    /**
     * 保存 当前bitmap到设置的路径
     */
    private String saveBitmap(Bitmap b) {
        String path = "";
        try {
            File file = new File(savePath);
            // createNewFile leaves an existing file in place, and the FileOutputStream then
            // overwrites it from the start.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG at quality 100; the stream is closed in the finally block even if compress
                // or flush throws.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            path = file.getAbsolutePath();
            return path;
        } catch (Exception e) {
            // Any exception is logged and reported through onProcessFailed, and the empty path
            // tells the callback not to call onProcessCompleted.
            MDLog.printErrStackTrace("ImageProcess", e);
            if (null != listener) {
                listener.onProcessFailed();
            }
        }
        return path;

    }

    private void applyCvInfo(MMCVInfo cvInfo) {
        // Does nothing before init, when beautyFilter is still null; otherwise the data goes in
        // while rendering is paused, and then a redraw shows it.
        if (beautyFilter != null) {
            pipeline.pauseRendering();
            beautyFilter.setMMCVInfo(cvInfo);
            pipeline.startRendering();
            glView.requestRender();
        }
    }
}
