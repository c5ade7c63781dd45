/*
 * Declares sticker operations for recording: the add methods report success as booleans, and
 * clearing works on all stickers, moment stickers, an int type or a String sticker.
 */
package com.mm.mediasdk.mask_mode_operator;

import com.momo.mcamera.mask.MaskModel;

/**
 * 录制时的贴纸(MaskModel)操作接口
 */
public interface IRecorderMaskModelOperator {
    boolean addMomentMaskModel(MaskModel model);

    boolean addCustomMultiTypeMaskModel(int modelType, MaskModel maskModel);

    void clearAllMaskModel();

    void clearMomentMaskModel();

    void clearMaskModelByType(int type);

    void clearStickerByType(String sticker);
}
