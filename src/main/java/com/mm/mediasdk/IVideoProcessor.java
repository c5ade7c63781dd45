/*
 * Declares the video editing contract: configure the output video and audio, attach a display
 * surface or a SurfaceTexture, and prepare a video either from a MoVideo or from a path with
 * music. Playback is controlled through play, pause, resume and seek calls, and makeVideo takes a
 * save path. The interface also declares filter, sticker (MaskModel), watermark and blend setters,
 * audio mix and ratio controls, and listeners for progress, errors and playing status.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 视频处理操作接口
 */
public interface IVideoProcessor {
    void setOutVideoInfo(int frameWidth, int frameHeight, int bitRate, int fpx);

    /**
     * Same parameters as the four-argument overload plus an explicit isAlign16 flag; the shorter
     * form leaves that choice to the implementation.
     */
    void setOutVideoInfo(int frameWidth, int frameHeight, int bitRate, int fpx, boolean isAlign16);

    void setIFrameOnly(boolean iframeonly);

    void setOutAudioInfo(int percent, int samplerate, int channels, int bitrate);

    void addScreenSurface(SurfaceHolder screenHolder);

    void addSurfaceTexture(SurfaceTexture texture);

    void restartVideo(SurfaceTexture surfaceTexture);

    void setNeedAutoPlay(boolean needAutoResume);

    boolean prepareVideo(MoVideo video);

    void setFilterIntensity(float intensity);

    void changeToFilter(int index, boolean smooth, float targetIntensity);

    void setNextDefaultIntensity(float nextDefaultIntensity);

    /**
     * Path-based overload: the music is given by path with integer start and end times, and
     * osPercent and psPercent are two separate integer percentages.
     */
    boolean prepareVideo(String videoPath, String musicPath, int musicStartMillTime, int musicEndMillTime, int osPercent, int psPercent);

    void setMusic(String musicPath, int startMillTime, int endMillTime);

    void updateVideo(String videoPath);

    void setVideoEffect(VideoEffects effect);

    boolean isPlaying();

    void addMaskModel(MaskModel maskModel, int trackId, float centerX, float centerY);

    void updateMaskModel(PointF center, float scale, float angle, int trackId);

    void setStickerTimeRange(int stickerID, long timeStart, long timeEnd);

    void removeMaskModel(int trackId);

    void setBlendBitmap(Bitmap blendBitmap, Bitmap maskMap);

    void addWatermark(Bitmap bitmap, int seqnum, int paddingx, int paddingy);

    boolean isPreviewMode();

    void startPreview();

    void stopPreview();

    void pause();

    void setLoopBack(boolean loopback);

    void resume();

    long getDuration();

    /**
     * The two seeking methods differ in their flag: seek takes showLastFrame, while seekVideo
     * takes accurate.
     */
    void seek(long timeMs, boolean showLastFrame);

    void seekVideo(long positionMs, boolean accurate);

    boolean playVideo();

    void makeVideo(String savePath);

    void setOnStatusListener(MRecorderActions.OnProcessProgressListener onProcessProgressListener);

    void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener onProcessErrorListener);

    void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener onPlayingStatusListener);

    void changeToPreviewMode();

    void setPitchShiftProcessMode(String src, String dst, int semitone, MRecorderActions.DataProcessListener listener);

    void setSeekStatus(boolean isSeek);

    void setAudioMixMode(boolean enable);

    void setMediaEncoderMode(int mode);

    void setPlayingSrcAudioRatio(float ratio);

    void setPlayingMusicAudioRatio(float ratio);

    /**
     * addFilter and deleteFilter each take a single BasicFilter, while addSpecialFilter takes a
     * list and initFilters takes MMPresetFilter presets.
     */
    void deleteFilter(BasicFilter filter);

    void initFilters(List<MMPresetFilter> filters);

    void addSpecialFilter(List<BasicFilter> filters);

    void addFilter(BasicFilter filter);

    void release();

    void updateEffect(long seektime, boolean needShowLastFrame);

    /**
     * Each updateEffect overload adds more inputs, first optional time-range scales and then video
     * cuts; Nullable marks that timeScales may be null in both overloads that take it.
     */
    void updateEffect(@Nullable List<TimeRangeScale> timeScales, long seektime, boolean needShowLastFrame);

    void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> timeScales, long seektime, boolean needShowLastFrame);

    void setSoftAudioDecoder(boolean isSoftAudioDecoder);
}
