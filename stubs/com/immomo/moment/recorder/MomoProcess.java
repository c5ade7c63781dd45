// Stand-in for the video player/exporter: no decoder or encoder; keeps the effect command, the
// output settings and its listeners, and reports an export as done with its save path.
package com.immomo.moment.recorder;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.EffectModel;

import org.json.JSONObject;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Setters only store their values in public fields, and play state is just a flag; getTotalTime
 * and makeVideo are the only methods that act, both on the command text stored by prepare or
 * updateEffect, which getTotalTime parses as the JSON that toEffectCmd writes.
 */
public class MomoProcess {
    public String cmd;
    public EffectModel effectModel;
    public SingleLineGroupFilterPlus filters;
    public SurfaceHolder screenSurface;
    public SurfaceTexture surfaceTexture;
    public boolean playing, previewMode = true, loopBack, seeking;
    public long position;
    public int outWidth, outHeight, videoBitRate, fps;
    public boolean align16, iFrameOnly, useBgChanger, softAudioDecoder;
    public int audioPercent, sampleRate, channels, audioBitRate, encoderMode;
    public float playingSrcRatio = 1f, playingMusicRatio;
    public String pitchSrc, pitchDst;
    public int semitone;

    public MRecorderActions.OnProcessProgressListener statusListener;
    public MRecorderActions.OnProcessErrorListener errorListener;
    public MRecorderActions.OnPlayingStatusListener playingStatusListener;
    public MRecorderActions.DataProcessListener dataProcessListener;

    /**
     * Any non-null text counts as prepared here: it is not parsed until getTotalTime, where text
     * that is not JSON with a videoPath key gives 0.
     */
    public boolean prepare(String cmd) {
        this.cmd = cmd;
        return cmd != null;
    }

    /**
     * showLastFrame is ignored, and the seek time is stored without being checked against the
     * duration.
     */
    public void updateEffect(String cmd, long seekTime, boolean showLastFrame) {
        this.cmd = cmd;
        position = seekTime;
    }

    public void setEffectMode(EffectModel model) {
        effectModel = model;
    }

    public void addFilters(SingleLineGroupFilterPlus group) {
        filters = group;
    }

    public void addScreenSurface(SurfaceHolder holder) {
        screenSurface = holder;
    }

    public void addSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    public void removeSurface() {
        screenSurface = null;
        surfaceTexture = null;
    }

    public void startPreview() {
        playing = true;
    }

    public void stopPreview() {
        playing = false;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * accurate is ignored, and the position is not clamped, so a time past the end is kept as
     * given.
     */
    public void seek(long timeMs, boolean accurate) {
        position = timeMs;
    }

    public void setSeekStatus(boolean isSeek) {
        seeking = isSeek;
    }

    public void setLoopBack(boolean loop) {
        loopBack = loop;
    }

    // The video's duration as the platform reads it from the file; 0 when it can't.
    public long getTotalTime() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(new JSONObject(cmd).getString("videoPath"));
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean getIsPreviewMode() {
        return previewMode;
    }

    public void changeToPreviewMode() {
        previewMode = true;
    }

    // No encoder: the export is reported done at once, or as an error without a prepared command.
    public void makeVideo(String savePath) {
        previewMode = false;
        if (cmd == null) {
            if (errorListener != null) {
                errorListener.onProcessError(-1, 0);
            }
            return;
        }
        if (statusListener != null) {
            statusListener.onProcessProgress(1f);
            statusListener.onProcessFinished(savePath);
        }
    }

    public void setOutMediaVideoInfo(int width, int height, int bitRate, int fps, boolean align16) {
        outWidth = width;
        outHeight = height;
        videoBitRate = bitRate;
        this.fps = fps;
        this.align16 = align16;
    }

    public void setOutAudioInfo(int percent, int sampleRate, int channels, int bitRate) {
        audioPercent = percent;
        this.sampleRate = sampleRate;
        this.channels = channels;
        audioBitRate = bitRate;
    }

    public void setIFrameOnly(boolean only) {
        iFrameOnly = only;
    }

    public void setMediaEncoderMode(int mode) {
        encoderMode = mode;
    }

    public void setUseBgChanger(boolean use) {
        useBgChanger = use;
    }

    public void setSoftAudioDecoder(boolean soft) {
        softAudioDecoder = soft;
    }

    public void setPlayingSrcAudioRatio(float ratio) {
        playingSrcRatio = ratio;
    }

    public void setPlayingMusicAudioRatio(float ratio) {
        playingMusicRatio = ratio;
    }

    /**
     * The listener is stored but never called, since no audio is processed in this stub.
     */
    public void setPitchShiftProcessMode(String src, String dst, int semitone,
            MRecorderActions.DataProcessListener listener) {
        pitchSrc = src;
        pitchDst = dst;
        this.semitone = semitone;
        dataProcessListener = listener;
    }

    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
        statusListener = listener;
    }

    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        errorListener = listener;
    }

    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        playingStatusListener = listener;
    }

    public void release() {
        playing = false;
        removeSurface();
    }
}
