package com.mm.mediasdk;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays the recorder's background music with one MediaPlayer, at a speed and up to an end point.
 */
final class MusicController {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable END = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };
    private static MediaPlayer player;
    private static int endMs;
    private static float rate = 1.0f;
    // Where the last seek put the track; seekTo completes later, so the player may not report it yet.
    private static int seekMs = -1;

    private MusicController() {
    }

    static boolean isMusicUnsupported() {
        // PlaybackParams arrived in Android 6.0
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    static float getDefaultRate() {
        return 1.0f;
    }

    /**
     * Plays path from seekMs at speed r; pauses at endMs when it is past seekMs.
     */
    static synchronized void play(String path, int seekMs, int end, float r) throws IOException {
        stop();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.prepare();
        } catch (Exception e) {
            p.release();
            throw e;
        }
        player = p;
        endMs = end;
        rate = r;
        p.seekTo(seekMs);
        resume(seekMs);
    }

    static synchronized void seek(int ms) {
        if (player != null) {
            player.seekTo(ms);
            seekMs = ms;
            if (player.isPlaying()) {
                scheduleEnd(ms);
            }
        }
    }

    /**
     * Sets the speed and, as a non-zero speed does on a device, (re)starts playback.
     */
    static synchronized void setRate(float r) {
        rate = r;
        if (player != null) {
            resume(seekMs >= 0 ? seekMs : player.getCurrentPosition());
            seekMs = -1;
        }
    }

    private static void resume(int positionMs) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        if (!player.isPlaying()) {
            player.start();
        }
        scheduleEnd(positionMs);
    }

    static synchronized void pause() {
        HANDLER.removeCallbacks(END);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    static synchronized void stop() {
        HANDLER.removeCallbacks(END);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static void scheduleEnd(int positionMs) {
        HANDLER.removeCallbacks(END);
        if (endMs > positionMs && rate > 0) {
            HANDLER.postDelayed(END, (long) ((endMs - positionMs) / rate));
        }
    }
}
