/*
 * A rendering pipeline that can read one drawn frame back into a Bitmap. Setting captureRequested
 * makes the next onDrawFrame, after normal drawing, read the whole surface at the size recorded in
 * onSurfaceChanged. It then converts the pixels to Bitmap layout and gives the result to the
 * callback if one is set.
 */
package com.mm.mediasdk.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.FastImageProcessingPipeline;

public final class ScreenshotPipeline extends FastImageProcessingPipeline {
    private int viewWidth;
	private int viewHeight;
	public boolean captureRequested = false;

    public interface ScreenshotCallback {
        void onScreenshot(Bitmap bitmap);
    }

    public ScreenshotCallback callback;

	@Override
	public final void onSurfaceChanged(GL10 glUnused, int width, int height) {

		super.onSurfaceChanged(glUnused, width, height);
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public final void onDrawFrame(GL10 glUnused) {

		super.onDrawFrame(glUnused);

		if (captureRequested) {
			// The flag is cleared before reading, so each request produces at most one capture.
			captureRequested = false;
			int w = viewWidth;
			int h = viewHeight;
			int[] pixelArray = new int[w * h];
			int[] flippedPixelArray = new int[w * h];
			IntBuffer intBuffer = IntBuffer.wrap(pixelArray);
			intBuffer.position(0);

			// GL returns rows starting at the bottom of the surface, which is why the loop below
			// flips the rows.
			GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
			int pixel;
			int blue;
			// swap red and blue channels and flip vertically
			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					pixel = pixelArray[y * w + x];
					blue = (pixel >> 16) & 0xff;
					// Keeps bits 24-31 and 8-15 and swaps bits 0-7 with bits 16-23, e.g.
					// 0xFF112233 becomes 0xFF332211.
					pixel = (pixel & 0xff00ff00) | ((pixel << 16) & 0xff0000) | blue;
					// Row y is written to row h-1-y. With h = 4, source row 0 lands in row 3.
					flippedPixelArray[(h - y - 1) * w + x] = pixel;
				}
			}

			// The Bitmap is built even when no callback is set.
			Bitmap bitmap = Bitmap.createBitmap(flippedPixelArray, w, h, Bitmap.Config.ARGB_8888);

			if (callback != null) {
				callback.onScreenshot(bitmap);
			}
		}
	}
}
