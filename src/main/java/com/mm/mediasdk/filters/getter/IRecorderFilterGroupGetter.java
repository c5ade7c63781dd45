package com.mm.mediasdk.filters.getter;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * The recorder's filter groups, for an app that adds its own filters to them.
 */
public interface IRecorderFilterGroupGetter {

    SingleLineGroupFilterPlus getFaceBeautySingleLineGroup();

    SingleLineGroupFilterPlus getSplitSingleLineGroup();

    SingleLineGroupFilterPlus getStickerSingleLineGroup();

    IRecorderRootFilterOperator getRootFilterOperator();
}
