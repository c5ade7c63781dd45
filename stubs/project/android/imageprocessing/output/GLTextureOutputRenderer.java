// Stand-in for the framework's texture producer: keeps the targets it sends frames to, draws nothing.
package project.android.imageprocessing.output;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.input.GLTextureInputRenderer;

/**
 * Holds targets once each in a copy-on-write list; destroy just clears it.
 */
public class GLTextureOutputRenderer {
    private final CopyOnWriteArrayList<GLTextureInputRenderer> targets = new CopyOnWriteArrayList<>();

    public void addTarget(GLTextureInputRenderer target) {
        targets.addIfAbsent(target);
    }

    public void removeTarget(GLTextureInputRenderer target) {
        targets.remove(target);
    }

    public void clearTarget() {
        targets.clear();
    }

    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    public void destroy() {
        clearTarget();
    }
}
