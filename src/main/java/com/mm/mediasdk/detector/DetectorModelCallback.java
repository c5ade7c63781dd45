package com.mm.mediasdk.detector;

import java.util.List;

/**
 * Receives the absolute path of each detection model once it is loaded.
 */
public interface DetectorModelCallback {

	void onBodyLandmarkModelLoaded(String path);

	/** The fd model path at index 0, the fa model path at index 1. */
	void onFaceModelsLoaded(List<String> paths);

	void onObjectModelLoaded(String path);

	void onGestureModelLoaded(String path);

	void onMomentModelLoaded(String path);
}
