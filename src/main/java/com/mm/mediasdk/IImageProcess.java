/*
 * Declares the image editing contract: load a source image, apply preset filters and beauty or
 * body adjustments, then render a result. The two init overloads take the source as a path or as a
 * Bitmap, together with the GL texture view and the output file, and return a boolean for setup.
 * The nested ImageProcessListener, set through setImageProcessListener, receives either a result
 * path or a failure signal with no details.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;

/**
 * 图片处理接口
 */
public interface IImageProcess {

    /**
     * 图片处理结果回调
     */
    interface ImageProcessListener {
        void onProcessCompleted(String path);

        void onProcessFailed();
    }

    boolean isProcessing();

    boolean init(Context context, String inputImage, FastImageGLTextureView gLTextureView, String outputFile);

    boolean init(Context context, Bitmap input, FastImageGLTextureView gLTextureView, String outputFile);

    void updateSourceImage(Bitmap sourceBitmap);

    void onResume();

    void updateSourceImage(String path);

    void initFilters(List<MMPresetFilter> mmFilters);

    void changeToFilter(int index, boolean isVertical, float intensity);

    void setFilterOrientation(boolean isVertical);

    void setSkinLevel(float level);

    void setSkinLightingLevel(float level);

    void setFilterIntensity(float intensity);

    void setNextDefaultIntensity(float intensity);

    void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel);

    void updateBigEye(float bigEye);

    void updateThinFace(float thinFace);

    void updateBigEyeAndThin(float bigEye, float thinFace);

    void updateBodyWrap(float level);

    void updateLegLen(float legLength);

    void updateBodyWarpAndLegLen(float bodyWarpLevel, float legLengthLevel);

    /**
     * Takes a logo bitmap, a sticker bitmap and a maximum width and height; it returns void, so
     * any outcome has to arrive through the listener callbacks.
     */
    void startImageProcess(Bitmap logo, Bitmap sticker, int maxWidth, int maxHeight);

    void setImageProcessListener(ImageProcessListener listener);

    void release();
}
