// Stand-in for the framework's GL filter base class: keeps the filter graph, draws nothing.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureInputRenderer;
import project.android.imageprocessing.output.GLTextureOutputRenderer;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
}
