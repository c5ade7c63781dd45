package com.mm.mediasdk.filters.operator;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Adds filters to, and removes them from, the recorder's root filter line.
 */
public interface IRecorderRootFilterOperator {

    void addFilter(BasicFilter filter);

    void removeFilter(BasicFilter filter);
}
