// Stand-in for the camera library's sticker filter: keeps its mask models, track stickers and settings.
package com.momo.mcamera.mask;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.EffectTimeBean;

public class StickerAdjustFilter extends StickerBlendFilter {
    private final Context context;
    private final Map<Integer, List<MaskModel>> masks = new ConcurrentHashMap<>();
    private final Map<Integer, HaniSticker> haniStickers = new ConcurrentHashMap<>();
    private StickerMaskFinishListener finishListener;
    private boolean useStickerOptimization;
    private boolean defaultFrontCamera;
    private int scaleWidth;
    private int scaleHeight;
    private float bigEye;
    private float thinFace;

    public interface StickerMaskFinishListener {
        void stickerRenderFinished(int rotation, Sticker sticker);
    }

    /** A sticker placed on a video track. */
    public static class HaniSticker {
        public MaskModel model;
        public PointF center;
        public float angle;
        public float scale;
        public EffectTimeBean time;
    }

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public void addMaskModel(MaskModel model, int modelType) {
        List<MaskModel> list = masks.get(modelType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            masks.put(modelType, list);
        }
        list.add(model);
    }

    public List<MaskModel> getMaskModels(int modelType) {
        List<MaskModel> list = masks.get(modelType);
        return list == null ? new ArrayList<MaskModel>() : list;
    }

    public void clearMaskWithModelType(int modelType) {
        masks.remove(modelType);
    }

    public void clearMaskFilters() {
        masks.clear();
    }

    /** Takes the stickers of that type out of every kept model. */
    public void removeSticker(String stickerType) {
        for (List<MaskModel> list : masks.values()) {
            for (MaskModel model : list) {
                for (Sticker sticker : model.getStickers()) {
                    if (stickerType != null && stickerType.equals(sticker.getStickerType())) {
                        model.getStickers().remove(sticker);
                    }
                }
            }
        }
    }

    public void addHaniSticker(MaskModel model, int trackId) {
        HaniSticker sticker = new HaniSticker();
        sticker.model = model;
        haniStickers.put(trackId, sticker);
    }

    public HaniSticker getHaniSticker(int trackId) {
        return haniStickers.get(trackId);
    }

    public void removeHaniSticker(int trackId) {
        haniStickers.remove(trackId);
    }

    public void updateRectForTrigger(PointF center, float angle, float scale, boolean update, int trackId) {
        HaniSticker sticker = haniStickers.get(trackId);
        if (sticker != null) {
            sticker.center = center;
            sticker.angle = angle;
            sticker.scale = scale;
        }
    }

    public void setEffectTimeInfoByHaniId(EffectTimeBean time, int trackId) {
        HaniSticker sticker = haniStickers.get(trackId);
        if (sticker != null) {
            sticker.time = time;
        }
    }

    public void setFinishListener(StickerMaskFinishListener listener) {
        finishListener = listener;
    }

    public void setIsUseStickerOptimization(boolean use) {
        useStickerOptimization = use;
    }

    public void setDefaultCameraDirection(boolean front) {
        defaultFrontCamera = front;
    }

    public void setScaleWidth(int width) {
        scaleWidth = width;
    }

    public void setScaleHeight(int height) {
        scaleHeight = height;
    }

    public void setBigEye(float level) {
        bigEye = level;
    }

    public void setThinFace(float level) {
        thinFace = level;
    }

    public void stopGestureDetect() {
        // no gesture engine runs here
    }
}
