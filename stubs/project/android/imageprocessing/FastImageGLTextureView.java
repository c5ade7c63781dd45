// Stand-in for the framework's GL texture view: its render thread is the main Looper; frames draw nothing.
package project.android.imageprocessing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

public class FastImageGLTextureView extends TextureView {
    private final Handler renderThread = new Handler(Looper.getMainLooper());
    private FastImageProcessingPipeline pipeline;
    private boolean sized;

    public FastImageGLTextureView(Context context) {
        super(context);
    }

    public FastImageGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
        sized = false;
    }

    /** Posts one frame: the surface size once (the view's, or its layout params' before layout), then a draw. */
    public void requestRender() {
        renderThread.post(new Runnable() {
            @Override
            public void run() {
                if (pipeline == null) {
                    return;
                }
                if (!sized) {
                    sized = true;
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    boolean laidOut = getWidth() > 0 || lp == null;
                    pipeline.onSurfaceChanged(null, laidOut ? getWidth() : lp.width, laidOut ? getHeight() : lp.height);
                }
                pipeline.onDrawFrame(null);
            }
        });
    }

    public void queueEvent(Runnable event) {
        renderThread.post(event);
    }
}
