package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.VideoEffects;

import java.io.File;

/**
 * The video the editor works on: its path, the background music with its range, the volumes in
 * percent (original sound, music) and the video effects.
 */
public final class MoVideo {
    public String path;
    public String musicPath;
    public int musicStartMillTime;
    public int musicEndMillTime;
    public int osPercent;
    public int psPercent;
    public VideoEffects videoEffects;

    /**
     * True when musicPath names an existing file.
     */
    public boolean hasMusic() {
        return musicPath != null && new File(musicPath).isFile();
    }
}
