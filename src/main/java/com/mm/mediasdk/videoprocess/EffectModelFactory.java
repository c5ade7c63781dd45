package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the effect model the editor turns into a processor command.
 */
public final class EffectModelFactory {
    private EffectModelFactory() {
    }

    public static EffectModel create(String videoPath, float videoVolume, List<VideoCut> videoCuts) {
        return createWithMusic(videoPath, videoVolume, null, 0f, 0, 0, videoCuts);
    }

    /**
     * The video's own sound plays at videoVolume; with a musicPath, one background track plays
     * the music from musicStartMillTime to musicEndMillTime at musicVolume.
     */
    public static EffectModel createWithMusic(String videoPath, float videoVolume, String musicPath, float musicVolume,
                                              int musicStartMillTime, int musicEndMillTime, List<VideoCut> videoCuts) {
        VideoEffects videoEffects = new VideoEffects();
        videoEffects.setVideoCuts(videoCuts);
        AudioEffects.AudioSource source = new AudioEffects.AudioSource();
        source.setRatio(videoVolume);
        List<AudioBackground> backgrounds = new ArrayList<>();
        if (musicPath != null) {
            AudioBackground music = new AudioBackground(musicPath, musicStartMillTime, musicEndMillTime);
            music.setRatio(musicVolume);
            backgrounds.add(music);
        }
        return new EffectModel(videoPath, videoEffects, new AudioEffects(source, backgrounds));
    }
}
