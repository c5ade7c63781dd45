/*
 * Asks the CV center to prepare one detector and, once it reports that detector ready, gives the
 * delegate the absolute path of the matching downloaded model file. Every prepare method follows
 * the same steps: return early when CV is off or no delegate is set, request one detector id,
 * then, in the listener that runs later, check that the same id is true in the result map, look up
 * the named resource and forward its path only if the file exists. Face preparation is the one
 * case that needs two files and passes them as a list. release() clears the shared delegate, so
 * later prepare calls do nothing and listeners that fire afterwards skip their callback.
 */
package com.mm.mediasdk.detector;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.cosmos.mdlog.MDLog;
import com.immomo.cvcenter.CVCenter;
import com.immomo.cvcenter.interfaces.DetectorListener;
import com.immomo.resdownloader.manager.ModelResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses the delegate field inherited from BaseDetector, which every listener reads and release()
 * clears.
 */
public final class MMCVModelLoader extends BaseDetector {

	public MMCVModelLoader(DetectorModelCallback delegate) {
		super(delegate);
	}

	@Override
	public final void prepareLandmarkModel() {

		if (isUnavailable()) {
			return;
		}

		// The int array lists the detector id to prepare, and the listener checks that same id in
		// the map it receives.
		CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
			@Override
			public void onPrepared(Map<Integer, Boolean> map) {

				// delegate is read once and checked again because release() may clear it between the
				// request and this callback. A file that is missing or absent means no callback.
				DetectorModelCallback callback = delegate;
				if (callback != null && map.get(5)) {
					File file = ModelResourceManager.getInstance().getResource("mmcv_android_bodylandmark_model");
					if (file != null && file.exists()) {
						String modelPath = file.getAbsolutePath();
						callback.onBodyLandmarkModelLoaded(modelPath);
					}
				}
			}
		},
				new int[]{5}
		);
	}

	@Override
	public final void prepareFaceModels() {

		if (isUnavailable()) {
			return;
		}

		CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
			@Override
			public void onPrepared(Map<Integer, Boolean> map) {

				DetectorModelCallback callback = delegate;
				// The face callback fires only when both files exist.
				if (callback != null && map.get(12)) {

					File faFile = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
					File fdFile = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");

					// 加载mmcv人脸模型
					boolean isModelPrepared = false;
					if (fdFile != null && fdFile.exists() && faFile != null && faFile.exists()) {

						List<String> modelPaths = new ArrayList<>();
						// The list order is fixed: the fd model path at index 0 and the fa model
						// path at index 1.
						modelPaths.add(0, fdFile.getAbsolutePath());
						modelPaths.add(1, faFile.getAbsolutePath());
						callback.onFaceModelsLoaded(modelPaths);
						isModelPrepared = true;
					}

					// Only this method logs when model files are missing; the other prepare
					// methods skip the callback without logging.
					if (!isModelPrepared) {
						MDLog.e("SDK_VIDEO_SDK", "MMCV模型加载失败");
					}
				}
			}
		},
				new int[]{12}
		);
	}

	@Override
	public final void prepareObjectModel() {

		if (isUnavailable()) {
			return;
		}

		CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
			@Override
			public void onPrepared(Map<Integer, Boolean> map) {

				DetectorModelCallback callback = delegate;
				if (callback != null && map.get(2)) {
					File file = ModelResourceManager.getInstance().getResource("mmcv_android_od_model");
					if (file != null && file.exists()) {
						String modelPath = file.getAbsolutePath();
						callback.onObjectModelLoaded(modelPath);
					}
				}
			}
		},
				new int[]{2}
		);
	}

	@Override
	public final void prepareGestureModel() {

		if (isUnavailable()) {
			return;
		}

		CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
			@Override
			public void onPrepared(Map<Integer, Boolean> map) {

				DetectorModelCallback callback = delegate;
				if (callback != null && map.get(10)) {
					File file = ModelResourceManager.getInstance().getResource("mmcv_android_handgesture_model");
					if (file != null && file.exists()) {
						String modelPath = file.getAbsolutePath();
						callback.onGestureModelLoaded(modelPath);
					}
				}
			}
		},
				new int[]{10}
		);
	}

	@Override
	public final void prepareMomentModel() {

		if (isUnavailable()) {
			return;
		}

		CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
			@Override
			public void onPrepared(Map<Integer, Boolean> map) {

				DetectorModelCallback callback = delegate;
				if (callback != null && map.get(3)) {
					File file = ModelResourceManager.getInstance().getResource("mmcv_android_mace_moment_sg_model");
					if (file != null && file.exists()) {
						String modelPath = file.getAbsolutePath();
						callback.onMomentModelLoaded(modelPath);
					}
				}
			}
		},
				new int[]{3}
		);
	}

	@Override
	public final void release() {

		// After this, isUnavailable() is true, so new requests are not sent, and listeners still
		// pending see a null delegate and return.
		delegate = null;
	}

	/**
	 * True when the global config reports no CV support or when no delegate is set; in either case
	 * no detector is requested.
	 */
	private boolean isUnavailable() {

		return !MediaModuleGlobalConfig.hasCV()
				|| delegate == null;
	}
}
