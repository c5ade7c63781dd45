// Stand-in for the beauty library's makeup filter.
package com.immomo.doki.filter.makeup;

import project.android.imageprocessing.filter.BasicFilter;

public class MakeupFilter extends BasicFilter {
}
