/*
 * Forwards each DetectorModelCallback event straight to the matching MultiRecorder path setter,
 * with no checks or buffering.
 */
package com.mm.mediasdk.detector;

import com.immomo.moment.recorder.MultiRecorder;

import java.util.List;

/**
 * Hands each loaded model path to the recorder it was given.
 */
public final class RecorderAdapter implements DetectorModelCallback {

	private final MultiRecorder recorder;

	public RecorderAdapter(MultiRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onBodyLandmarkModelLoaded(String path) {
		recorder.setBodyLandmarkModelPath(path);
	}

	@Override
	public void onFaceModelsLoaded(List<String> paths) {
		// Passes the list object itself, so its order (fd path first, fa path second) reaches the
		// recorder unchanged.
		recorder.setFaceModelPaths(paths);
	}

	@Override
	public void onObjectModelLoaded(String path) {
		recorder.setObjectModelPath(path);
	}

	@Override
	public void onGestureModelLoaded(String path) {
		recorder.setGestureModelPath(path);
	}

	@Override
	public void onMomentModelLoaded(String path) {
		recorder.setMomentModelPath(path);
	}
}
