/*
 * Wraps a MomoProcess engine to preview and export an edited video. prepareVideo stores a MoVideo
 * description, turns it into an EffectModel command string for the engine, and builds a
 * FilterChain. That chain holds a sticker, blend and mosaic output group, with the FilterChooser
 * preset filter at its head. setMusic, updateVideo and setVideoEffect only change the stored
 * MoVideo. Those changes reach the engine when prepareVideo, updateEffect or makeVideo rebuild the
 * EffectModel, which also reapplies the current video and music volume ratios. buildEffectModel
 * reads moVideo without a null check, so prepareVideo must run with a non-null video before any
 * call that rebuilds the model.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.cosmos.mdlog.MDLog;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoProcess;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.filters.MosaicBlendFilter;
import com.mm.mediasdk.utils.ImageUtil;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.mm.mediasdk.videoprocess.FilterChain;
import com.mm.mediasdk.videoprocess.EffectModelFactory;
import com.mm.mmutil.app.AppContext;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Package-private and final, so instances come only from the no-argument constructor inside this
 * package.
 */
final class VideoEditor implements IVideoProcessor {

    @Override
    public void setOutVideoInfo(int frameWidth, int frameHeight, int bitRate, int fpx) {
        // Shifting right then left by 4 clears the low four bits, rounding down to a multiple of
        // 16: 721 >> 4 = 45, 45 << 4 = 720. The rounded size is used only to size watermark
        // canvases; the engine gets the unrounded size with alignment requested.
        outWidth = frameWidth >> 4 << 4;
        outHeight = frameHeight >> 4 << 4;
        momoProcess.setOutMediaVideoInfo(frameWidth,frameHeight, bitRate, fpx,true);
    }

    @Override
    public void setOutVideoInfo(int frameWidth, int frameHeight, int bitRate, int fpx,boolean isAlign16) {
        // outWidth and outHeight are rounded down to a multiple of 16 even when isAlign16 is
        // false; only the engine call honours the flag.
        outWidth = frameWidth >> 4 << 4;
        outHeight = frameHeight >> 4 << 4;
        momoProcess.setOutMediaVideoInfo(frameWidth,frameHeight, bitRate, fpx,isAlign16);
    }

    @Override
    public void setIFrameOnly(boolean iframeonly) {
        momoProcess.setIFrameOnly(iframeonly);
    }

    /**
     * The sticker filter is created once here and passed to every buildFilterChain call, so
     * stickers added before prepareVideo end up in the output group.
     */
    VideoEditor() {
        momoProcess = new MomoProcess();
        filterChain = new FilterChain();
        StickerAdjustFilter sticker = new StickerAdjustFilter(AppContext.getContext());
        sticker.setIsUseStickerOptimization(true);
        this.stickerFilter = sticker;
    }

    @Override
    public void setOutAudioInfo( int percent,int samplerate, int channels,int bitrate) {
        momoProcess.setOutAudioInfo(percent,samplerate, channels,bitrate);
    }


    @Override
    public void addScreenSurface(SurfaceHolder screenHolder) {
        momoProcess.addScreenSurface(screenHolder);
    }

    @Override
    public void addSurfaceTexture(SurfaceTexture texture) {
        momoProcess.addSurfaceTexture(texture);
    }

    @Override
    public void restartVideo(SurfaceTexture surfaceTexture) {
        // previewing is false before startPreview and after release. In that case this method
        // builds a fresh chain, re-adds the filters saved by addSpecialFilter, reattaches the
        // surface and re-prepares the stored moVideo. Otherwise the engine just resumes.
        if (!previewing) {
            filterChain = new FilterChain();
            if (specialFilters!= null)
                filterChain.addFilters(specialFilters);
            if (surfaceTexture != null) {
                momoProcess.addSurfaceTexture(surfaceTexture);
            }
            prepareVideo(moVideo);
            momoProcess.addFilters(filterChain.filterGroup);
        } else {
            momoProcess.resume();
        }
    }

    @Override
    public void setNeedAutoPlay(boolean needAutoResume) {
        this.autoPlay = needAutoResume;
    }

    @Override
    public boolean prepareVideo(MoVideo video) {
        // Percentages become ratios, for example osPercent 80 gives 0.8. A null video leaves the
        // old volumes, but buildEffectModel then dereferences moVideo.
        moVideo = video;
        if (moVideo != null){
            videoVolume = moVideo.osPercent / 100f;
            musicVolume = moVideo.psPercent / 100f;
            MDLog.i("VideoEditor","initVolume mVideoVolume:%f  mMusicVolume:%f",videoVolume,musicVolume);
        }
        effectModel = buildEffectModel();
        // baseFilter is null on the first call and after release, so only then is the output group
        // appended to the chain. Later calls reuse the cached groups, and passing null bitmaps
        // switches mosaic pixellation off.
        if (baseFilter == null) {
            baseFilter = buildFilterChain(null, null, stickerFilter);
            filterChain.addFilter(baseFilter);
        } else {
            buildFilterChain(null, null, stickerFilter);
        }
        String cmd = EffectModel.toEffectCmd(effectModel);
        // The engine is prepared from the serialized command before the filter group is attached;
        // the boolean result is returned unchanged.
        boolean result = momoProcess.prepare(cmd);
        momoProcess.addFilters(filterChain.filterGroup);
        // The chooser is made once and reads presetFilters, so it sees the latest initFilters
        // list. Index -1 starts with no preset selected.
        if (filterChooser == null) {
            filterChooser = new FilterChooser(presetFilters);
            filterChooser.setIndex(-1);
        }
        DokiSingleLineGroupFilter videoProcessFilter = filterChooser.getVideoProcessFilter();
        // Put the preset filter at the head of the chain unless it is already there
        List<?> chainFilters = filterChain.filterGroup.getFilters();
        BasicFilter headFilter;
        if (chainFilters == null || chainFilters.size() <= 0
                || (headFilter = (BasicFilter) chainFilters.get(0)) == null || !headFilter.equals(videoProcessFilter)) {
            filterChain.filterGroup.addHeadFilter(videoProcessFilter);
        }
        return result;
    }

    @Override
    public void setFilterIntensity(float intensity) {
        if (filterChooser != null) {
            filterChooser.setFilterIntensity(intensity);
        }
    }

    @Override
    public void changeToFilter(int index, boolean smooth, float targetIntensity) {
        if (filterChooser != null) {
            filterChooser.setIndex(index, smooth, targetIntensity);
        }
    }

    @Override
    public void setNextDefaultIntensity(float nextDefaultIntensity) {
        if (filterChooser != null) {
            filterChooser.setNextDefaultIntensity(nextDefaultIntensity);
        }
    }

    @Override
    public boolean prepareVideo(String videoPath, String musicPath, int musicStartMillTime, int musicEndMillTime, int osPercent, int psPercent) {
        // A new MoVideo replaces the stored one, so time scales and cuts set earlier through
        // setVideoEffect or updateEffect are dropped.
        MoVideo moVideo = new MoVideo();
        moVideo.path = videoPath;
        moVideo.musicPath = musicPath;
        moVideo.musicStartMillTime = musicStartMillTime;
        moVideo.musicEndMillTime = musicEndMillTime;
        moVideo.osPercent = osPercent;
        moVideo.psPercent = psPercent;
        return prepareVideo(moVideo);
    }

    @Override
    public void setMusic(String musicPath, int startMillTime, int endMillTime) {
        // Throws a RuntimeException when prepareVideo has not stored a video. The new music only
        // reaches the engine on the next model rebuild.
        if (moVideo == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        moVideo.musicPath = musicPath;
        moVideo.musicStartMillTime = startMillTime;
        moVideo.musicEndMillTime = endMillTime;
    }

    @Override
    public void updateVideo(String videoPath) {
        if (moVideo == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        moVideo.path = videoPath;
    }

    @Override
    public void setVideoEffect(VideoEffects effect) {
        // Only the stored description changes; call updateEffect or makeVideo to apply it.
        if (moVideo == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        moVideo.videoEffects = effect;
    }

    @Override
    public boolean isPlaying() {
        return momoProcess.isPlaying();
    }

    private EffectModel buildEffectModel() {
        // Music is used only when hasMusic holds and the path is non-empty. With hasMusic true and
        // an empty path, TextUtils.isEmpty gives a count of 0, and the model is built without
        // music.
        String videoPath = moVideo.path;
        String musicPath = moVideo.hasMusic() ? moVideo.musicPath : null;
        int audioBackgroundsCount = TextUtils.isEmpty(musicPath) ? 0 : 1;
        List<TimeRangeScale> timeScales = null;
        List<VideoCut> videoCuts = null;
        if (moVideo.videoEffects != null) {
            timeScales = moVideo.videoEffects.getTimeRangeScales();
            videoCuts = moVideo.videoEffects.getVideoCuts();
        }
        // Cuts go into the factory call, while time scales are set on the finished model's video
        // effects below. Both use the current volume fields.
        EffectModel model = audioBackgroundsCount > 0
                ? EffectModelFactory.createWithMusic(videoPath, videoVolume, musicPath, musicVolume, moVideo.musicStartMillTime, moVideo.musicEndMillTime, videoCuts)
                : EffectModelFactory.create(videoPath, videoVolume, videoCuts);
        if (timeScales != null) {
            model.getVideoEffects().setTimeRangeScales(timeScales);
        }
        return model;
    }

    @Override
    public void addMaskModel(MaskModel maskModel, int trackId, float centerX, float centerY) {
        if (stickerFilter == null) {
            return;
        }
        // A new sticker starts at the given centre with angle 0 and scale 1, with the flag false.
        // updateMaskModel passes true with the caller's angle and scale.
        stickerFilter.addHaniSticker(maskModel, trackId);
        stickerFilter.updateRectForTrigger(new PointF(centerX, centerY), 0.0f, 1.0f, false, trackId);
    }

    @Override
    public void updateMaskModel(PointF center, float scale, float angle, int trackId) {
        if (stickerFilter == null) {
            return;
        }
        stickerFilter.updateRectForTrigger(center, angle, scale, true, trackId);
    }

    @Override
    public void setStickerTimeRange(int stickerID,long timeStart, long timeEnd){
        // The start and end times are wrapped in an EffectTimeBean and bound to the sticker by id,
        // in whatever units the caller uses.
        EffectTimeBean bean = new EffectTimeBean(timeStart, timeEnd);
        stickerFilter.setEffectTimeInfoByHaniId(bean,stickerID);

    }

    @Override
    public void removeMaskModel(int trackId) {
        if (stickerFilter == null) {
            return;
        }
        stickerFilter.removeHaniSticker(trackId);
    }

    @Override
    public void setBlendBitmap(Bitmap blendBitmap, Bitmap maskMap) {
        // Swaps bitmaps on the cached blend and mosaic filters and, when needed, creates the group
        // that holds them. See buildFilterChain.
        buildFilterChain(blendBitmap, maskMap, stickerFilter);
    }

    @Override
    public void addWatermark(Bitmap bitmap, int seqnum, int paddingx, int paddingy) {
        // The canvas covers the whole output frame, so outWidth and outHeight must be non-zero;
        // Bitmap.createBitmap rejects zero sizes. setOutVideoInfo has to run first.
        Bitmap wmBlendBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Rect bitmapSize = new Rect();
            if (bitmap.getWidth() <= outWidth && bitmap.getHeight() <= outHeight) {
                // seqnum 0 places the bitmap top-left, 1 bottom-left, 3 bottom-right, and any
                // other value top-right. With a 720x1280 output, a 100x50 bitmap, padding 20 and
                // 30, and seqnum 3, the rectangle is 720-20-100=600, 1280-30-50=1200, 700, 1250.
                switch (seqnum) {
                    case 0:
                        bitmapSize.set(paddingx, paddingy, bitmap.getWidth() + paddingx, bitmap.getHeight() + paddingy);
                        break;
                    case 1:
                        bitmapSize.set(paddingx, outHeight - paddingy - bitmap.getHeight(), bitmap.getWidth() + paddingx, outHeight - paddingy);
                        break;
                    case 3:
                        bitmapSize.set(outWidth - paddingx - bitmap.getWidth(), outHeight - paddingy - bitmap.getHeight(), outWidth - paddingx, outHeight - paddingy);
                        break;
                    default:
                        bitmapSize.set(outWidth - paddingx - bitmap.getWidth(), paddingy, outWidth - paddingx, bitmap.getHeight() + paddingy);
                        break;
                }
            } else {
                // If either side exceeds the output size, the bitmap is zoomed to the output size
                // and drawn over the whole frame, ignoring seqnum and padding.
                bitmap = ImageUtil.zoomBitmap(bitmap, outWidth, outHeight);
                bitmapSize.set(0, 0, outWidth, outHeight);
            }
            Canvas canvas = new Canvas(wmBlendBitmap);
            canvas.drawBitmap(bitmap, null, bitmapSize, null);
            // Detaches the canvas from the watermark bitmap once drawing is done.
            canvas.setBitmap(null);
            BitmapBlendFilter watermarkFilter = new BitmapBlendFilter();
            watermarkFilter.setBlendBitmap(wmBlendBitmap);
            // Every call appends another blend filter, so repeated calls stack watermarks.
            // Only the latest is kept in blendFilter, which changeToPreviewMode removes.
            blendFilter = watermarkFilter;
            addFilter(watermarkFilter);
        }
    }

    private static boolean isBitmapUsable(Bitmap bitmap) {
        // A bitmap counts as usable only when it is non-null and not recycled.
        return bitmap != null && !bitmap.isRecycled();
    }

    private BasicFilter buildFilterChain(Bitmap blendBitmap, Bitmap maskBitmap, StickerAdjustFilter stickerFilter) {
        boolean hasBlend = isBitmapUsable(blendBitmap);
        boolean hasMask = isBitmapUsable(maskBitmap);
        // Both filters are created lazily on the first build and cached until release clears them.
        if (bitmapBlendFilter == null) {
            bitmapBlendFilter = new com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter();
        }
        if (mosaicBlendFilter == null) {
            mosaicBlendFilter = new MosaicBlendFilter();
        }
        if (mosaicBlendFilter != null) {
            // Pixellation follows whether a mask argument was passed at all. Calls with a null
            // mask, as from prepareVideo, turn it off.
            mosaicBlendFilter.setUsePixellate(maskBitmap != null);
        }
        if (hasBlend) {
            bitmapBlendFilter.setBlendBitmap(blendBitmap);
        }
        if (hasMask) {
            mosaicBlendFilter.setMaskBitmap(maskBitmap);
        }
        // The group is built only once, from whichever bitmaps are usable at that moment. If the
        // first build had none, no group exists yet. A later setBlendBitmap with bitmaps then
        // creates it and inserts it at the head of the existing output group, ahead of the
        // sticker. After that, its membership never changes and later calls only swap bitmaps.
        if (maskBlendGroup == null) {
            List<BasicFilter> filters = new ArrayList<>();
            if (hasMask && mosaicBlendFilter != null) {
                filters.add(mosaicBlendFilter);
            }
            if (hasBlend && bitmapBlendFilter != null) {
                filters.add(bitmapBlendFilter);
            }
            if (filters.size() > 0)
            {
                maskBlendGroup = new SingleLineGroupFilterPlus(filters);
                if (outputGroup  != null)
                    outputGroup.addHeadFilter(maskBlendGroup);
            }

        }
        // When built first, the output group holds the sticker followed by the mask group if one
        // exists. The same object is returned on every call, so prepareVideo's baseFilter is this
        // group.
        if (outputGroup == null) {
            List<BasicFilter> filters = new ArrayList<>();
            if (stickerFilter != null) {
                filters.add(stickerFilter);
            }
            if (maskBlendGroup != null)
            filters.add(maskBlendGroup);
            outputGroup = new SingleLineGroupFilterPlus(filters);
        }
        return outputGroup;
    }

    @Override
    public boolean isPreviewMode() {
        return momoProcess.getIsPreviewMode();
    }

    @Override
    public void startPreview() {
        // previewing is cleared only by release, not by stopPreview. It gates resume, seekVideo,
        // playVideo and the branch taken in restartVideo.
        previewing = true;
        momoProcess.startPreview();
    }

    @Override
    public void stopPreview() {
        // The surface is detached before stopping; restartVideo reattaches one when given a
        // texture.
        momoProcess.removeSurface();
        momoProcess.stopPreview();
    }

    @Override
    public void pause() {
        momoProcess.pause();
    }

    @Override
    public void setLoopBack(boolean loopback) {
        momoProcess.setLoopBack(loopback);
    }

    @Override
    public void resume() {
        if (previewing) {
            momoProcess.resume();
        }
    }

    @Override
    public long getDuration() {
        return momoProcess.getTotalTime();
    }

    @Override
    public void seek(long timeMs, boolean showLastFrame) {
        // Unlike seekVideo, this forwards even when no preview has started.
        momoProcess.seek(timeMs, showLastFrame);
    }

    @Override
    public void seekVideo(long positionMs, boolean accurate) {
        if (previewing) {
            momoProcess.seek(positionMs, accurate);
        }
    }

    @Override
    public boolean playVideo() {
        // Returns false without resuming when no preview has started or auto-play was turned off
        // with setNeedAutoPlay(false).
        if (!previewing || !autoPlay) {
            return false;
        }
        momoProcess.resume();
        return true;
    }

    @Override
    public void makeVideo(String savePath) {
        // Rebuilding picks up changes made through setMusic, updateVideo and setVideoEffect. The
        // current ratios are then applied to the source audio and only the first background track.
        effectModel = buildEffectModel();
        MDLog.i("VideoEditor","makeVideo mVideoVolume:%f  mMusicVolume:%f",videoVolume,musicVolume);
        AudioEffects audioEffects = effectModel.getAudioEffects();
        if(audioEffects != null){
            AudioEffects.AudioSource srcAudio = audioEffects.getAudioSource();
            if(srcAudio != null) {
                srcAudio.setRatio(videoVolume);
            }

            List<AudioBackground> bg = audioEffects.getAudioBackgrounds();
            if(bg != null && bg.size() > 0) {
                AudioBackground audioBackground = bg.get(0);
                audioBackground.setRatio(musicVolume);
            }
        }
        momoProcess.setEffectMode(effectModel);
        momoProcess.makeVideo(savePath);
    }

    @Override
    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener onProcessProgressListener) {
        momoProcess.setOnStatusListener(onProcessProgressListener);
    }

    @Override
    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener onProcessErrorListener) {
        momoProcess.setOnProcessErrorListener(onProcessErrorListener);
    }

    @Override
    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener onPlayingStatusListener) {
        momoProcess.setPlayingStatusListener(onPlayingStatusListener);
    }

    @Override
    public void changeToPreviewMode() {
        // Only the most recent watermark filter is removed; the field keeps its reference, so a
        // repeat call removes the same filter again.
        if (blendFilter != null) {
            filterChain.removeFilter(blendFilter);
        }
        momoProcess.changeToPreviewMode();
    }

    @Override
    public void setPitchShiftProcessMode(String src, String dst, int semitone, MRecorderActions.DataProcessListener listener) {
        momoProcess.setPitchShiftProcessMode(src, dst, semitone, listener);
    }

    @Override
    public void setSeekStatus(boolean isSeek){
        momoProcess.setSeekStatus(isSeek);
    }

    @Override
    public void setAudioMixMode(boolean enable) {
        MDLog.i("VideoEditor","setAudioMixMode %b",enable);
        momoProcess.setUseBgChanger(enable);
    }

    @Override
    public void setMediaEncoderMode(int mode) {
        momoProcess.setMediaEncoderMode(mode);
    }

    @Override
    public void setPlayingSrcAudioRatio(float ratio) {
        MDLog.i("VideoEditor","setPlayingSrcAudioRatio %f",ratio);
        // The ratio is stored as well as sent, so later updateEffect and makeVideo calls reuse it
        // until prepareVideo recomputes it from osPercent.
        videoVolume = ratio;
        momoProcess.setPlayingSrcAudioRatio(ratio);
    }

    @Override
    public void setPlayingMusicAudioRatio(float ratio) {
        MDLog.i("VideoEditor","setPlayingMusicAudioRatio %f",ratio);
        // Same as for the source ratio: musicVolume is overwritten until prepareVideo reads
        // psPercent again.
        musicVolume = ratio;
        momoProcess.setPlayingMusicAudioRatio(ratio);
    }

    @Override
    public void deleteFilter(BasicFilter filter) {
        if (filter == null) return;
        filterChain.removeFilter(filter);
    }

    @Override
    public void initFilters(List<MMPresetFilter> filters) {
        // Throws a RuntimeException on null, but an empty list is accepted. The list is refilled
        // in place rather than replaced, so the object given to the FilterChooser stays the same.
        if (filters == null) {
            throw new RuntimeException("滤镜列表不可设置为空");
        }
        presetFilters.clear();
        presetFilters.addAll(filters);
    }

    @Override
    public void addSpecialFilter(List<BasicFilter> filters) {
        // Kept so restartVideo can add them again to the fresh chain it builds; they are also
        // appended to the current chain now.
        this.specialFilters = filters;
        filterChain.addFilters(filters);
    }

    @Override
    public void addFilter(BasicFilter filter) {
        filterChain.addFilter(filter);
    }

    @Override
    public void release() {
        // Dropping the cached groups makes the next prepareVideo rebuild the output group and
        // append it again. Clearing previewing sends restartVideo down its rebuild path. The
        // sticker filter and filterChooser survive.
        momoProcess.release();
        released = true;
        baseFilter = null;
        maskBlendGroup = null;
        outputGroup = null;
        bitmapBlendFilter = null;
        mosaicBlendFilter = null;
        previewing = false;
    }

    @Override
    public void updateEffect(long seektime, boolean needShowLastFrame) {
        // Same rebuild as makeVideo. In addition, the ratios are pushed to live playback before
        // the new command is sent with the seek time.
        effectModel = buildEffectModel();
        AudioEffects audioEffects = effectModel.getAudioEffects();
        if(audioEffects != null){
            AudioEffects.AudioSource srcAudio = audioEffects.getAudioSource();
            if(srcAudio != null) {
                srcAudio.setRatio(videoVolume);
            }

            List<AudioBackground> bg = audioEffects.getAudioBackgrounds();
            if(bg != null && bg.size() > 0) {
                AudioBackground audioBackground = bg.get(0);
                audioBackground.setRatio(musicVolume);
            }
        }
        momoProcess.setPlayingSrcAudioRatio(videoVolume);
        momoProcess.setPlayingMusicAudioRatio(musicVolume);
        String effectStr = EffectModel.toEffectCmd(effectModel);
        momoProcess.updateEffect(effectStr,seektime,needShowLastFrame);
    }

    @Override
    public void updateEffect(@Nullable List<TimeRangeScale> timeScales, long seektime, boolean needShowLastFrame) {
        // Creates the effects holder if absent. A null list is stored as given, and
        // buildEffectModel then leaves the model's time scales unset. Requires a prior
        // prepareVideo.
        if (null == moVideo.videoEffects) {
            moVideo.videoEffects = new VideoEffects();
        }
        moVideo.videoEffects.setTimeRangeScales(timeScales);
        updateEffect(seektime,needShowLastFrame);
    }

    @Override
    public void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> timeScales, long seektime, boolean needShowLastFrame) {
        if (null == moVideo.videoEffects) {
            moVideo.videoEffects = new VideoEffects();
        }
        // Both cuts and time scales are replaced before the shared rebuild runs.
        moVideo.videoEffects.setTimeRangeScales(timeScales);
        moVideo.videoEffects.setVideoCuts(videoCuts);
        updateEffect(seektime,needShowLastFrame);
    }

    @Override
    public void setSoftAudioDecoder(boolean isSoftAudioDecoder) {
        momoProcess.setSoftAudioDecoder(isSoftAudioDecoder);
    }

    private int outWidth;
    private int outHeight;
    /**
     * musicVolume starts at 0 and videoVolume at 1 until prepareVideo derives both from the
     * video's percentages.
     */
    private float musicVolume = 0.0f;
    private StickerAdjustFilter stickerFilter;
    private float videoVolume = 1.0f;
    private List<BasicFilter> specialFilters;
    private BasicFilter baseFilter;
    private BasicFilter maskBlendGroup;
    private SingleLineGroupFilterPlus outputGroup;
    @NonNull
    private FilterChain filterChain;
    private MoVideo moVideo;
    private FilterChooser filterChooser;
    private boolean released = true;
    private boolean previewing = false;
    private boolean autoPlay = true;
    /**
     * Most recent watermark filter added by addWatermark, removed by changeToPreviewMode.
     */
    private BitmapBlendFilter blendFilter;
    private com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter bitmapBlendFilter;
    private MosaicBlendFilter mosaicBlendFilter;
    /**
     * A CopyOnWriteArrayList, so initFilters can clear and refill it while another thread iterates
     * over it without a ConcurrentModificationException.
     */
    private List<MMPresetFilter> presetFilters = new CopyOnWriteArrayList<>();
    @NonNull
    private EffectModel effectModel;
    @NonNull
    private MomoProcess momoProcess;
}
