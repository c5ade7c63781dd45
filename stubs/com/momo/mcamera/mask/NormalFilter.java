// Stand-in for the camera library's pass-through filter.
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalFilter extends BasicFilter {
}
