// Stand-in for the camera library's bitmap blend filter (the framework's, under the library's name).
package com.momo.mcamera.filtermanager.filterext;

public class BitmapBlendFilter extends project.android.imageprocessing.ext.BitmapBlendFilter {
}
