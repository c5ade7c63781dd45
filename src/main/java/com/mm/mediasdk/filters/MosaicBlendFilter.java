/*
 * A group filter that passes its input through unchanged until a mask bitmap is set, then blends
 * the input with a pixellated copy limited by the mask. The first setMaskBitmap call rewires the
 * group's graph under the group lock; later calls only replace the mask. setUsePixellate has an
 * effect only after that first call.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.blend.NormalBlendFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.effect.PixellateFilter;

public class MosaicBlendFilter extends GroupFilter {

    private NormalFilter filter = new NormalFilter();
    NormalBlendFilter blendFilter;

    private GraffitiMosaicBlendFilter graffitiMosaicBlendFilter;
    private PixellateFilter pixellateFilter;

    private boolean hasBitmap;

    public MosaicBlendFilter() {

        // Before a mask is set, a single NormalFilter is both the start and the end of the group.
        filter.addTarget(this);
        registerInitialFilter(filter);
        registerTerminalFilter(filter);
    }

    public void setMaskBitmap(Bitmap bitmap) {

        synchronized (getLockObject()) {

            // One-time rewiring: the input feeds blend slot 0 directly and slot 1 through
            // pixellate and then the mask blend, and the blend filter becomes the terminal filter.
            if (!hasBitmap) {

                filter.removeTarget(this);
                removeTerminalFilter(filter);
                registerFilter(filter);
                blendFilter = new NormalBlendFilter();
                blendFilter.addTarget(this);
                pixellateFilter = new PixellateFilter(0.02f, 1.0f);
                graffitiMosaicBlendFilter = new GraffitiMosaicBlendFilter();
                registerFilter(pixellateFilter);
                registerFilter(graffitiMosaicBlendFilter);
                filter.addTarget(blendFilter);
                filter.addTarget(pixellateFilter);
                pixellateFilter.addTarget(graffitiMosaicBlendFilter);
                graffitiMosaicBlendFilter.addTarget(blendFilter);
                blendFilter.registerFilterLocation(filter, 0);
                blendFilter.registerFilterLocation(graffitiMosaicBlendFilter, 1);
                blendFilter.addTarget(this);
                registerTerminalFilter(blendFilter);
                hasBitmap = true;
            }
            // On later calls only the bitmap is replaced.
            graffitiMosaicBlendFilter.setBlendBitmap(bitmap);
        }
    }

    public void setUsePixellate(boolean use) {

        // pixellateFilter is created in the first setMaskBitmap call, so before that this does
        // nothing.
        if (pixellateFilter != null) {
            pixellateFilter.setUseNormal(use);
        }
    }

    @Override
    public void destroy() {

        super.destroy();

        if (blendFilter != null) {

            blendFilter.destroy();
        }

        if (filter != null) {

            filter.destroy();
        }
    }
}
