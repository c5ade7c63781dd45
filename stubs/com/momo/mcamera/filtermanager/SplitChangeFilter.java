// Stand-in for the camera library's split filter: keeps its two filters, mix, split and centre.
package com.momo.mcamera.filtermanager;

import android.graphics.PointF;

import com.momo.mcamera.mask.NormalFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public class SplitChangeFilter extends BasicFilter {
    private List<BasicFilter> filters;
    /** The pair set aside by stash; pass-through filters stand in for it meanwhile. */
    private List<BasicFilter> stashed;
    private float mix;
    private float angle;
    private PointF center;
    private boolean vSplit;

    public SplitChangeFilter(BasicFilter first, BasicFilter second) {
        filters = Arrays.asList(first, second);
    }

    /** Returns the old filters that are not in the new pair; while stashed, the stashed pair changes. */
    public synchronized ArrayList<BasicFilter> changeFilter(BasicFilter first, BasicFilter second) {
        List<BasicFilter> next = Arrays.asList(first, second);
        ArrayList<BasicFilter> dropped = new ArrayList<>();
        for (BasicFilter filter : stashed != null ? stashed : filters) {
            if (filter != null && !next.contains(filter)) {
                dropped.add(filter);
            }
        }
        if (stashed != null) {
            stashed = next;
        } else {
            filters = next;
        }
        return dropped;
    }

    public synchronized List<BasicFilter> getFilters() {
        return filters;
    }

    /** Nothing to destroy: the pair is kept for unStash. */
    public synchronized List<BasicFilter> stash() {
        if (stashed == null) {
            stashed = filters;
            filters = Arrays.<BasicFilter>asList(new NormalFilter(), new NormalFilter());
        }
        return new ArrayList<>();
    }

    /** Brings the pair back and returns the pass-through filters to destroy. */
    public synchronized List<BasicFilter> unStash() {
        if (stashed == null) {
            return new ArrayList<>();
        }
        List<BasicFilter> dropped = filters;
        filters = stashed;
        stashed = null;
        return dropped;
    }

    public void changeMix(float mix) {
        this.mix = mix;
    }

    public void changeAngleAndCenter(float angle, PointF center) {
        this.angle = angle;
        this.center = center;
    }

    public void setVSplit(boolean vSplit) {
        this.vSplit = vSplit;
    }
}
