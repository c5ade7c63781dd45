// Stand-in for the camera library's skin smoothing filter.
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class BaseSkinComposeFilter extends BasicFilter {
}
