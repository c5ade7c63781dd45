/*
 * Exposes only adding and removing on the given DokiSingleLineGroupFilter: addFilter calls its
 * addFilter, and removal goes through removeFilterFromLine.
 */
package com.mm.mediasdk.filters.operator.impl;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import project.android.imageprocessing.filter.BasicFilter;

public class RecorderRootFilterOperatorImpl implements IRecorderRootFilterOperator {
    /**
     * Fixed at construction with no null check, so a null root fails on the first add or remove.
     */
    private final DokiSingleLineGroupFilter rootFilter;

    public RecorderRootFilterOperatorImpl(DokiSingleLineGroupFilter rootFilter) {
        this.rootFilter = rootFilter;
    }

    @Override
    public void addFilter(BasicFilter filter) {
        rootFilter.addFilter(filter);
    }

    @Override
    public void removeFilter(BasicFilter filter) {
        rootFilter.removeFilterFromLine(filter);
    }
}
