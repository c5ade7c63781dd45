// Stand-in for the camera library's mask model: the values a sticker package gives (-1 where it gives none).
package com.momo.mcamera.mask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaskModel {
    private int modelType;
    private int wrapType;
    private float faceScale = -1;
    private float faceFacialFeatureScale = -1;
    private float skinLevel = -1;
    private float skinLightingLevel = -1;
    private boolean faceExpressionSwitch;
    private boolean eyeClassicSwitch;
    private final List<Mask> distortionList = new CopyOnWriteArrayList<>();
    private final List<Sticker> stickers = new CopyOnWriteArrayList<>();
    private final AdditionalInfo additionalInfo = new AdditionalInfo();

    public static class AdditionalInfo {
        private boolean animojiDetectEnable;

        public boolean isAnimojiDetectEnable() {
            return animojiDetectEnable;
        }

        public void setAnimojiDetectEnable(boolean enable) {
            animojiDetectEnable = enable;
        }
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /** Face deformation type; above 0 for a wrap model. */
    public int getWrapType() {
        return wrapType;
    }

    public void setWrapType(int wrapType) {
        this.wrapType = wrapType;
    }

    /** Thin-face scale. */
    public float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(float faceScale) {
        this.faceScale = faceScale;
    }

    /** Eye scale. */
    public float getFaceFacialFeatureScale() {
        return faceFacialFeatureScale;
    }

    public void setFaceFacialFeatureScale(float scale) {
        faceFacialFeatureScale = scale;
    }

    public float getSkinLevel() {
        return skinLevel;
    }

    public void setSkinLevel(float skinLevel) {
        this.skinLevel = skinLevel;
    }

    public float getSkinLightingLevel() {
        return skinLightingLevel;
    }

    public void setSkinLightingLevel(float level) {
        skinLightingLevel = level;
    }

    public boolean isFaceExpressionSwitch() {
        return faceExpressionSwitch;
    }

    public void setFaceExpressionSwitch(boolean on) {
        faceExpressionSwitch = on;
    }

    public boolean isEyeClassicSwitch() {
        return eyeClassicSwitch;
    }

    public void setEyeClassicSwitch(boolean on) {
        eyeClassicSwitch = on;
    }

    public List<Mask> getDistortionList() {
        return distortionList;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}
