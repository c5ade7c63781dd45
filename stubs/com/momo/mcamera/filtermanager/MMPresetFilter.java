// Stand-in for the camera library's preset filter: builds its filter line anew on each request.
package com.momo.mcamera.filtermanager;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class MMPresetFilter {
    /** New filter objects on every call; the colour pass is a pass-through here. */
    public List<BasicFilter> buildFilters() {
        List<BasicFilter> filters = new ArrayList<>();
        filters.add(new NormalFilter());
        return filters;
    }
}
