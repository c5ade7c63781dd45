/*
 * Lets the recorder hand out an IRecorderFilterGroupGetter before its FilterChooser exists:
 * callers hold the delegate, and bind swaps the chooser behind it. Binding null makes every getter
 * return null again.
 */
package com.mm.mediasdk.filters.getter.impl;

import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Answers from the chooser bound last; null before bind.
 */
public class RecorderFilterGroupGetterDelegate implements IRecorderFilterGroupGetter {
    private volatile FilterChooser chooser;

    public void bind(FilterChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public SingleLineGroupFilterPlus getFaceBeautySingleLineGroup() {
        // Each getter reads the volatile field once into a local, so the null check and the call
        // use the same chooser even if bind runs on another thread between them.
        FilterChooser c = chooser;
        return c == null ? null : c.getFaceBeautySingleLineGroup();
    }

    @Override
    public SingleLineGroupFilterPlus getSplitSingleLineGroup() {
        FilterChooser c = chooser;
        return c == null ? null : c.getSplitSingleLineGroup();
    }

    @Override
    public SingleLineGroupFilterPlus getStickerSingleLineGroup() {
        FilterChooser c = chooser;
        return c == null ? null : c.getStickerSingleLineGroup();
    }

    @Override
    public IRecorderRootFilterOperator getRootFilterOperator() {
        FilterChooser c = chooser;
        return c == null ? null : c.getRootFilterOperator();
    }
}
