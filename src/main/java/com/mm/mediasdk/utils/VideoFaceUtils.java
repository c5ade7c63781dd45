package com.mm.mediasdk.utils;

import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.FilterChooser;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

public class VideoFaceUtils {

    /**
     * Adds the model under modelType and returns what it gives: face type, eye scale, thin scale,
     * skin level, lighting level, expression switch and eye-classic switch, -1 where it gives none.
     * The face values come only from a wrap model, and only with useModelFace; otherwise the face
     * type is 9, the one the recorder uses for the user's own face.
     */
    public static float[] addMaskModel(MaskModel model, StickerAdjustFilter stickerFilter, FilterChooser chooser,
                                       float defaultSkinLevel, int modelType, boolean useModelFace) {
        stickerFilter.addMaskModel(model, modelType);
        boolean face = useModelFace && model.getWrapType() > 0;
        float skinLevel = model.getSkinLevel();
        if (skinLevel < 0 && chooser != null) {
            chooser.setSkinLevel(defaultSkinLevel);
        }
        return new float[]{
                face ? model.getWrapType() : 9,
                face ? orNone(model.getFaceFacialFeatureScale()) : -1,
                face ? orNone(model.getFaceScale()) : -1,
                orNone(skinLevel),
                orNone(model.getSkinLightingLevel()),
                model.isFaceExpressionSwitch() ? 1 : 0,
                model.isEyeClassicSwitch() ? 1 : 0};
    }

    /**
     * Adds the model under its own type and turns face detection on; face deformation is left alone.
     */
    public static void addMaskModelNotSetFace(MaskModel model, StickerAdjustFilter stickerFilter, MultiRecorder recorder) {
        stickerFilter.addMaskModel(model, model.getModelType());
        recorder.setDoFaceDetect(true);
    }

    private static float orNone(float value) {
        return value < 0 ? -1 : value;
    }
}
