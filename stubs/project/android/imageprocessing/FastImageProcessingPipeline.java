// Stand-in for the framework's GL renderer: keeps its root renderers, destroys queued filters on the next frame.
package project.android.imageprocessing;

import android.opengl.GLSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.GLTextureOutputRenderer;

public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
    private final List<GLTextureOutputRenderer> rootRenderers = new CopyOnWriteArrayList<>();
    private final List<BasicFilter> toDestroy = new CopyOnWriteArrayList<>();
    private volatile boolean rendering;

    public void addRootRenderer(GLTextureOutputRenderer renderer) {
        rootRenderers.add(renderer);
    }

    public void addFilterToDestroy(BasicFilter filter) {
        toDestroy.add(filter);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void destroy() {
        rendering = false;
        rootRenderers.clear();
        destroyQueued();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        destroyQueued();
    }

    private void destroyQueued() {
        for (BasicFilter filter : toDestroy) {
            toDestroy.remove(filter);
            filter.destroy();
        }
    }
}
