// Stand-in for the framework's bitmap input of a GL texture view: keeps the view, its image and targets.
package project.android.imageprocessing.input;

import android.graphics.Bitmap;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.output.GLTextureOutputRenderer;

public class ImageResourceInput4GLTexureView extends GLTextureOutputRenderer {
    private final FastImageGLTextureView view;
    private volatile Bitmap image;

    public ImageResourceInput4GLTexureView(FastImageGLTextureView view, Bitmap image) {
        this.view = view;
        this.image = image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
