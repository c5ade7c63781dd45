/*
 * Builds a recorder's filter chain and switches preset filters in it as the user swipes between
 * them. With a sticker filter, the chain is a beauty group, a group holding a SplitChangeFilter, a
 * sticker group and a trailing NormalFilter, all inside one DokiSingleLineGroupFilter. setIndex
 * fills two slots, filterA and filterB, with neighbouring presets and sets the split mix from the
 * swipe ratio. Filters that the split filter drops go to the first destroy sink that is set. The
 * beauty setters pass levels to filters built in the constructor and do nothing for filters that
 * were not built.
 */
package com.mm.mediasdk.filters;

import android.content.Context;
import android.graphics.PointF;

import com.cosmos.mdlog.MDLog;
import com.immomo.moment.recorder.MomoRecorder;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.mm.mediasdk.filters.operator.impl.RecorderRootFilterOperatorImpl;
import com.mm.mediasdk.utils.FilterUtils;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.SplitChangeFilter;
import com.momo.mcamera.mask.AISkinWhiteningFilter;
import com.momo.mcamera.mask.BaseSkinComposeFilter;
import com.momo.mcamera.mask.BigEyeFilter;
import com.momo.mcamera.mask.BodyWarpFilter;
import com.momo.mcamera.mask.CXSkinBeautyManger;
import com.momo.mcamera.mask.FaceBlushFilter;
import com.momo.mcamera.mask.FaceWarpFilter;
import com.momo.mcamera.mask.NormalFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.VersionType;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * 根据index和是否向上或向下滑动
 */
public class FilterChooser implements IRecorderFilterGroupGetter {
	/**
	 * These four fields are destroy sinks that addFilterToDestroy checks in order; clear() nulls
	 * them.
	 */
	public FastImageProcessingPipeline pipeline;
	public MomoRecorder momoRecorder;
	public MultiRecorder multiRecorder;
	public IFilterDestroyStreamer filterDestroyStreamer;
	/**
	 * Preset index most recently given to setIndex; makeNewFilters picks its neighbours from it.
	 */
	private int curIndex;
	private List<MMPresetFilter> presetFilterList;
	private boolean enableSplitFace;
	/**
	 * filterA and filterB are the two inputs handed to the split filter; isVSplit decides which of
	 * them goes first.
	 */
	private BasicFilter filterA;
	private BasicFilter filterB;
	private StickerAdjustFilter stickerAdjustFilter;
	// 美肤
	private CXSkinBeautyManger mCXSkinBeautyManger;
	private BaseSkinComposeFilter smoothFilter;

	private FaceWarpFilter faceWarpFilter;
	private AISkinWhiteningFilter aiSkinWhiteningFilter;
	private BodyWarpFilter bodyWarpFilter;

	private BigEyeFilter mBigEyeFilter;
	private FaceBlushFilter mFaceBlushFilter;

	private boolean mLightingFilterEnable = false;
	/**
	 * Nothing in this class changes it, so the big eye and blush filters are built whenever the
	 * beauty group is.
	 */
	private boolean useDoki = true;
	private List<BasicFilter> basicFilters;
	private DokiSingleLineGroupFilter processFilter;
	public SplitChangeFilter splitChangeFilter;
	private boolean isVSplit = false;
	/**
	 * mFinalFilterIntensity is the strength the user last set and is reapplied to the preset that
	 * stays current; mDefaultIntensity is applied to a preset that is newly swiped in.
	 */
	private float mFinalFilterIntensity = 1.0f;
	private float mDefaultIntensity = 1.0f;
	/**
	 * Preset index where the ratio last settled at 0 or 1; it starts at -1, so the first settle
	 * applies the default intensity.
	 */
	private int mLastIndex = -1;

	private SingleLineGroupFilterPlus mBeautySingleLineGroup;
	private SingleLineGroupFilterPlus mSplitSingleLineGroup;
	private SingleLineGroupFilterPlus mStickerSingleLineGroup;

	private IRecorderRootFilterOperator mRecorderRootFilterOperator;

	public FilterChooser(Context context, StickerAdjustFilter stickerAdjustFilter, List<MMPresetFilter> presetFilterList) {
		this(context, stickerAdjustFilter, presetFilterList, VersionType.CXSkinVersion.VersionType1);
	}

	/**
	 * With a null sticker filter, basicFilters stays empty, so the three group getters return null
	 * and only the process filter and the root operator are built.
	 */
	public FilterChooser(Context context, StickerAdjustFilter stickerAdjustFilter, List<MMPresetFilter> presetFilterList, VersionType.CXSkinVersion skinType) {

		this.stickerAdjustFilter = stickerAdjustFilter;
		mLightingFilterEnable = true;
		this.presetFilterList = presetFilterList;
		curIndex = 0;

		basicFilters = new ArrayList<>();

		if (stickerAdjustFilter != null) {

			List<BasicFilter> beautySingleLineFilterList = new ArrayList<>();
			faceWarpFilter = new FaceWarpFilter();
			beautySingleLineFilterList.add(faceWarpFilter);

			if (useDoki) {
				mBigEyeFilter = new BigEyeFilter();
				beautySingleLineFilterList.add(mBigEyeFilter);
			}

			mCXSkinBeautyManger = new CXSkinBeautyManger(context, skinType);
			smoothFilter = mCXSkinBeautyManger.getSkinBeautyFilter();
			// Initial smoothing level, which getSkinSmothLevel reports until setSkinLevel changes
			// it.
			mCXSkinBeautyManger.setSkinLevel(0.25f);
			beautySingleLineFilterList.add(smoothFilter);

			if (mLightingFilterEnable) {

				aiSkinWhiteningFilter = new AISkinWhiteningFilter();
				beautySingleLineFilterList.add(aiSkinWhiteningFilter.getSkinWhiteningFilter(context, skinType));
			}

			if (useDoki) {
				mFaceBlushFilter = new FaceBlushFilter();
				mFaceBlushFilter.setIntensity(0);
				beautySingleLineFilterList.add(mFaceBlushFilter);
			}

			bodyWarpFilter = new BodyWarpFilter();
			beautySingleLineFilterList.add(bodyWarpFilter);

			// A SingleLineAndFaceGroupFilter forwards face data to each member that accepts it, so
			// the face and body filters here receive detection results.
			mBeautySingleLineGroup = new SingleLineAndFaceGroupFilter(beautySingleLineFilterList);
			basicFilters.add(mBeautySingleLineGroup);

			// The split filter starts with two pass-through filters and mix 0; setIndex replaces
			// both inputs later.
			splitChangeFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
			splitChangeFilter.changeMix(0);

			List<BasicFilter> splitFilterList = new ArrayList<>();

			splitFilterList.add(splitChangeFilter);

			mSplitSingleLineGroup = new SingleLineAndFaceGroupFilter(splitFilterList);
			basicFilters.add(mSplitSingleLineGroup);

			List<BasicFilter> stickerFilterList = new ArrayList<>();

			stickerFilterList.add(stickerAdjustFilter);

			mStickerSingleLineGroup = new SingleLineAndFaceGroupFilter(stickerFilterList);
			basicFilters.add(mStickerSingleLineGroup);

			basicFilters.add(new NormalFilter());
		}

		processFilter = new DokiSingleLineGroupFilter(basicFilters);

		mRecorderRootFilterOperator = new RecorderRootFilterOperatorImpl(processFilter);
	}

	/**
	 * Preset-only chain: the split filter sits directly in the process filter, and
	 * mRecorderRootFilterOperator and the three group fields stay null.
	 */
	public FilterChooser(List<MMPresetFilter> presetFilterList) {

		this.presetFilterList = presetFilterList;
		curIndex = 0;

		basicFilters = new ArrayList<>();

		splitChangeFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
		splitChangeFilter.changeMix(0);
		basicFilters.add(splitChangeFilter);
		processFilter = new DokiSingleLineGroupFilter(basicFilters);
	}


	/**
	 * Set to false once neighbours are built, so during one drag makeNewFilters runs only once; it
	 * becomes true again when the ratio settles at 0 or 1.
	 */
	private boolean couldCreateNewFilters = true;
	private boolean lastDirectionUp = false;

	/**
	 * Up: A is the next preset at default intensity and B is the current one at final intensity.
	 * Down: A is the current preset at final intensity and B is the previous one at default
	 * intensity, wrapping from index 0 to the last index, e.g. with 5 presets and curIndex 0, B is
	 * preset 4.
	 */
	private void makeNewFilters(boolean up) {

		if (up) {
			filterA = FilterUtils.getFilterGroupByIndex(curIndex + 1, presetFilterList);
			filterB = FilterUtils.getFilterGroupByIndex(curIndex, presetFilterList);

			if (filterA != null && filterA instanceof SingleLineGroupFilter) {
				((SingleLineGroupFilter) filterA).setIntensity(mDefaultIntensity);
			}
			if (filterB != null && filterB instanceof SingleLineGroupFilter) {
				((SingleLineGroupFilter) filterB).setIntensity(mFinalFilterIntensity);
			}
		} else {
			filterA = FilterUtils.getFilterGroupByIndex(curIndex, presetFilterList);
			if (curIndex == 0) {
				filterB = FilterUtils.getFilterGroupByIndex(presetFilterList.size() - 1,
						presetFilterList);
			} else {
				filterB = FilterUtils.getFilterGroupByIndex(curIndex - 1, presetFilterList);
			}

			if (filterA != null && filterA instanceof SingleLineGroupFilter) {
				((SingleLineGroupFilter) filterA).setIntensity(mFinalFilterIntensity);
			}
			if (filterB != null && filterB instanceof SingleLineGroupFilter) {
				((SingleLineGroupFilter) filterB).setIntensity(mDefaultIntensity);
			}
		}
	}

	public void setIndex(int index, boolean up, float curRatio) {

		MDLog.d("media", "index is " + index + " up is " + up + " current ratio " + curRatio + " sameAsBefore " + lastDirectionUp + " shouldCreateNew " + couldCreateNewFilters);

		// A negative index is ignored and no state changes.
		if (index < 0) return;

		curIndex = index;


		// A change of direction rebuilds the neighbours at once, whatever the ratio is.
		if (lastDirectionUp != up) {
			lastDirectionUp = up;
			couldCreateNewFilters = false;
			makeNewFilters(up);
		} else {
			// Ratio 0 or 1 means the swipe has settled: the chosen preset is paired with a plain
			// NormalFilter.
			if (curRatio == 0 || curRatio == 1) {
				couldCreateNewFilters = true;
				filterA = FilterUtils.getFilterGroupByIndex(index, presetFilterList);
				filterB = new NormalFilter();

				// Forcing the ratio to 1 makes the mix below 1 - 1 = 0.
				curRatio = 1;
				// A preset that is newly reached gets the default intensity; staying on the same
				// index keeps the user's last intensity.
				if (filterA != null && filterA instanceof SingleLineGroupFilter && mLastIndex != index) {
					((SingleLineGroupFilter) filterA).setIntensity(mDefaultIntensity);
				} else if (filterA != null && filterA instanceof SingleLineGroupFilter) {
					((SingleLineGroupFilter) filterA).setIntensity(mFinalFilterIntensity);
				}
				mLastIndex = index;
			} else {
				if (couldCreateNewFilters) {
					couldCreateNewFilters = false;
					makeNewFilters(up);
				}
			}
		}


		// changeFilter returns the inputs it displaced, and these are queued for destruction. The
		// mix is the inverse of the ratio, e.g. a ratio of 0.3 gives a mix of 0.7.
		if (splitChangeFilter != null) {
			ArrayList<BasicFilter> removedFilters;
			if (isVSplit) {
				removedFilters = splitChangeFilter.changeFilter(filterA, filterB);
			} else {
				removedFilters = splitChangeFilter.changeFilter(filterB, filterA);
			}
			splitChangeFilter.changeMix(1 - curRatio);

			//销毁去除的filter
			for (BasicFilter basicFilter : removedFilters) {
				addFilterToDestroy(basicFilter);
			}
		}
	}

	public void setSkinLevel(float level) {

		// Only applied when the beauty group was built.
		if (smoothFilter != null && mCXSkinBeautyManger != null) {
			mCXSkinBeautyManger.setSkinLevel(level);
		}
	}

	public void setBigEyeLevel(float level) {

		if (mBigEyeFilter != null) {
			mBigEyeFilter.setEyeScale(level);
		}
	}

	public void setFaceBlushLevel(float level) {
		if (mFaceBlushFilter != null) {
			mFaceBlushFilter.setIntensity(level);
		}
	}

	public void setSkinLightingScale(float level) {

		if (aiSkinWhiteningFilter != null) {
			// The level is scaled down by 0.3, e.g. 1.0 becomes 0.3.
			aiSkinWhiteningFilter.setSkinLightLevel(level * 0.3f);//限缩
		}
	}

	/**
	 * The value is kept as mFinalFilterIntensity only when filterA is a SingleLineGroupFilter;
	 * otherwise it is dropped.
	 */
	public void setFilterIntensity(float intensity) {

		if (filterA != null && filterA instanceof SingleLineGroupFilter) {
			((SingleLineGroupFilter) filterA).setIntensity(intensity);
			mFinalFilterIntensity = intensity;
		}
	}

	public void setNextDefaultIntensity(float intensity) {
		mDefaultIntensity = intensity;
	}

	/**
	 * Passes up = true and ratio 0. Because lastDirectionUp starts false, the first call counts as
	 * a change of direction, so it builds next and current neighbours with mix 1; a later call in
	 * the same direction settles on the index.
	 */
	public void setIndex(int index) {
		setIndex(index, true, 0);
	}

	/**
	 * The same inversion as setIndex: p = 0.25 gives a mix of 0.75.
	 */
	public void changeMixValue(float p) {
		if (splitChangeFilter != null) {
			splitChangeFilter.changeMix(1 - p);
		}
	}

	public void updatePointCenterAndAngle(PointF point, float angle) {
		// Center and angle updates are ignored unless split-face is enabled.
		if (enableSplitFace) {

			if (splitChangeFilter != null) {

				splitChangeFilter.changeAngleAndCenter(angle, point);
			}
		}
	}

	public void setEnableSplitFace(boolean enableSplitFace) {
		this.enableSplitFace = enableSplitFace;
	}


	public DokiSingleLineGroupFilter getVideoProcessFilter() {

		return processFilter;
	}

	public float getSkinSmothLevel() {

		if (mCXSkinBeautyManger != null) {
			return mCXSkinBeautyManger.getSkinLevel();
		}
		return 0;
	}

	/**
	 * Drops the sinks and the two preset slots; splitChangeFilter and the beauty filters are left
	 * as they are.
	 */
	public void clear() {

		pipeline = null;
		filterDestroyStreamer = null;
		momoRecorder = null;
		multiRecorder = null;
		filterA = null;
		filterB = null;
	}

	/**
	 * isVSplit is updated only when a split filter exists, so it stays false in any chain without
	 * one.
	 */
	public void SetVSplit(boolean VSplit) {

		if (splitChangeFilter != null) {
			isVSplit = VSplit;
			splitChangeFilter.setVSplit(VSplit);
		}
	}

	/**
	 * The first non-null sink wins, in the order recorder, multi recorder, pipeline, streamer,
	 * process filter. A null filter is ignored.
	 */
	public void addFilterToDestroy(BasicFilter basicFilter) {
		if (null == basicFilter) {
			return;
		}
		if (null != momoRecorder) {
			momoRecorder.addFilterToDestory(basicFilter);
			return;
		}

		if (null != multiRecorder) {
			multiRecorder.addFilterToDestroy(basicFilter);
			return;
		}

		if (null != pipeline) {
			pipeline.addFilterToDestroy(basicFilter);
			return;
		}

		if (null != filterDestroyStreamer) {
			filterDestroyStreamer.addFilterToDestroy(basicFilter);
			return;
		}

		if (null != processFilter) {
			processFilter.addFilterToDestroy(basicFilter);
			return;
		}
	}

	public void setEnableFilterSwitch(boolean enableFilterSwitch) {
		// Do nothing
	}

	/**
	 * Filters that the split filter's stash and unstash return are queued for destruction like
	 * those from changeFilter.
	 */
	public void stashFilter() {
		if (null != splitChangeFilter) {
			for (BasicFilter basicFilter : splitChangeFilter.stash()) {
				addFilterToDestroy(basicFilter);
			}
		}
	}

	public void unstashFilter() {
		if (null != splitChangeFilter) {
			for (BasicFilter basicFilter : splitChangeFilter.unStash()) {
				addFilterToDestroy(basicFilter);
			}
		}
	}

	/**
	 * A destroy sink for callers that have neither a recorder nor a pipeline.
	 */
	public interface IFilterDestroyStreamer {
		void addFilterToDestroy(BasicFilter basicFilter);
	}

	@Override
	public SingleLineGroupFilterPlus getFaceBeautySingleLineGroup() {
		return mBeautySingleLineGroup;
	}

	@Override
	public SingleLineGroupFilterPlus getSplitSingleLineGroup() {
		return mSplitSingleLineGroup;
	}

	@Override
	public SingleLineGroupFilterPlus getStickerSingleLineGroup() {
		return mStickerSingleLineGroup;
	}

	/**
	 * Null when the preset-only constructor was used.
	 */
	@Override
	public IRecorderRootFilterOperator getRootFilterOperator() {
		return mRecorderRootFilterOperator;
	}
}
