package com.mm.mediasdk.utils;

import android.graphics.Bitmap;

import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class FilterUtils {

    /**
     * A new group with new filters from the preset at index (past the end wraps to index % size);
     * null for a negative index or no presets.
     */
    public static SingleLineGroupFilter getFilterGroupByIndex(int index, List<MMPresetFilter> presets) {
        int size = presets == null ? 0 : presets.size();
        if (index < 0 || size == 0) {
            return null;
        }
        return new SingleLineGroupFilter(presets.get(index % size).buildFilters());
    }

    /**
     * One bitmap blend for each usable bitmap: the sticker first, the logo over it.
     */
    public static SingleLineGroupFilterPlus newFilter(Bitmap logo, Bitmap sticker) {
        List<BasicFilter> filters = new ArrayList<>();
        for (Bitmap bitmap : new Bitmap[]{sticker, logo}) {
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapBlendFilter filter = new BitmapBlendFilter();
                filter.setBlendBitmap(bitmap);
                filters.add(filter);
            }
        }
        return new SingleLineGroupFilterPlus(filters);
    }
}
