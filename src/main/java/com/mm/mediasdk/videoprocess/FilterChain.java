/*
 * Every method works on the one public filterGroup, which starts empty; addFilters adds a list's
 * filters in list order.
 */
package com.mm.mediasdk.videoprocess;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * The editor's filter line, handed to the processor as one group.
 */
public class FilterChain {
    public SingleLineGroupFilterPlus filterGroup = new SingleLineGroupFilterPlus(new ArrayList<BasicFilter>());

    public void addFilter(BasicFilter filter) {
        filterGroup.addFilter(filter);
    }

    public void addFilters(List<BasicFilter> filters) {
        // A null list is skipped; null entries inside it are passed on unchecked.
        if (filters != null) {
            for (BasicFilter filter : filters) {
                filterGroup.addFilter(filter);
            }
        }
    }

    public void removeFilter(BasicFilter filter) {
        filterGroup.removeFilterFromLine(filter);
    }
}
