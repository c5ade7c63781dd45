package com.mm.mediasdk.detector;

/**
 * Loads the detection models. Each load call runs one prepare method, which hands the loaded
 * model to the delegate.
 */
public abstract class BaseDetector {

	protected DetectorModelCallback delegate;

	public BaseDetector(DetectorModelCallback delegate) {
		this.delegate = delegate;
	}

	public abstract void prepareLandmarkModel();

	public abstract void prepareFaceModels();

	public abstract void prepareObjectModel();

	public abstract void prepareGestureModel();

	public abstract void prepareMomentModel();

	public abstract void release();

	public final void initEngine() {
		prepareLandmarkModel();
	}

	public final void loadKeyPointModel() {
		prepareFaceModels();
	}

	public final void loadGestureModel() {
		prepareGestureModel();
	}

	public final void loadExpressionModel() {
		prepareMomentModel();
	}

	public final void loadObjectDetectModel() {
		prepareObjectModel();
	}
}
