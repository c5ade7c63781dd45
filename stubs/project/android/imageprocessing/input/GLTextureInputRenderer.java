// Stand-in for the framework's texture consumer type: anything a renderer can send its frames to.
package project.android.imageprocessing.input;

public interface GLTextureInputRenderer {
}
