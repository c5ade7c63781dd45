/*
 * Runs one Robolectric test that calls the SDK's entry points in turn and prints each result:
 * start-up and file logging, a config lookup after the package's meta-data is set, an image
 * processor fed a generated PNG, a video processor given a clip path and a generated WAV, and a
 * recorder that records in two rounds. Every file is created or named under the app's files
 * directory through path(). The log file is found right after logging opens, and its content is
 * printed last, so the output ends with what was logged during the run.
 */
package com.mm.mediasdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.*;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.*;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.mm.mediasdk.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import project.android.imageprocessing.FastImageGLTextureView;

// mvn -B -q test -Dtest=MediaSdkExample
@RunWith(RobolectricTestRunner.class)
public class MediaSdkExample {
    /**
     * Set at the start of run(); path() reads it, so path() is only usable after that.
     */
    private File dir;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dir = app.getFilesDir();

        MoMediaManager.init(app, "demo-app-id");
        p("init: SDK started for app id demo-app-id");
        File logDir = new File(dir, "logs");
        MoMediaManager.openLog(logDir.getPath());
        // Relies on openLog having made at least one file in logDir: an empty folder throws
        // ArrayIndexOutOfBoundsException, and a missing one gives null and a NullPointerException.
        File log = logDir.listFiles()[0];
        p("openLog: log file " + log);

        Bundle meta = new Bundle();
        meta.putString("beauty_config", "{\"skin\":0.6}");
        // Robolectric's package manager shadow puts the JSON string into the application
        // meta-data, and this is done before the config lookup on the next line.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        p("config beauty_config: " + MoMediaManager.getConfigAsync("beauty_config"));

        // 64 x 48 pixels, the same size as the view's layout params below.
        Bitmap pic = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(pic).drawColor(Color.rgb(230, 150, 60));
        File in = new File(dir, "picture.png");
        try (FileOutputStream o = new FileOutputStream(in)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            pic.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        IImageProcess image = MoMediaManager.createImageProcessor();
        image.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String path) {
                p("image: saved JPEG " + path + " (" + new File(path).length() + " bytes)");
            }

            public void onProcessFailed() {
                p("image: processing failed");
            }
        });
        FastImageGLTextureView view = new FastImageGLTextureView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 48));
        p("image: init -> " + image.init(app, in.getPath(), view, path("picture.jpg")));
        image.startImageProcess(null, null, 100, 100);
        // Runs whatever was posted to the main looper, so listener output can print before
        // release().
        ShadowLooper.idleMainLooper();
        image.release();
        // Idles again so that tasks posted during release() run before the video part starts.
        ShadowLooper.idleMainLooper();

        File music = new File(dir, "music.wav");
        // 2000 ms of 8 kHz 8-bit mono gives 16000 data bytes.
        writeSilentWav(music, 2000);
        IVideoProcessor editor = MoMediaManager.createVideoProcessor();
        editor.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) {
                p("video: progress " + progress);
            }

            public void onProcessFinished(String savePath) {
                p("video: finished " + savePath);
            }
        });
        editor.setOnProcessErrorListener((what, extra) -> p("video: error " + what + "/" + extra));
        // the stand-in player reads no clip
        p("video: prepareVideo with music -> "
                + editor.prepareVideo(path("clip.mp4"), music.getPath(), 0, 2000, 80, 60));
        // The output info is set after prepareVideo and before makeVideo.
        editor.setOutVideoInfo(720, 1280, 4000000, 30);
        editor.makeVideo(path("edited.mp4"));
        editor.release();

        // setup() takes the activity through create, start and resume, so prepare() gets an
        // activity that is already running.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMultiRecorder recorder = MoMediaManager.createRecorder();
        MRConfig config = new MRConfig();
        config.setTargetVideoSize(new Size(720, 1280));
        config.setEncodeSize(new Size(720, 1280));
        p("recorder: prepare -> " + recorder.prepare(activity, config));
        recorder.setPreviewDisplay(new SurfaceView(activity).getHolder());
        recorder.setMediaOutPath(path("recorded.mp4"));
        recorder.startPreview();
        // Two start/pause rounds, kept open 1500 and 800 ms by SystemClock.sleep; the fragment
        // lengths and the total printed below can be compared with these.
        for (int ms : new int[]{1500, 800}) {
            recorder.startRecording();
            SystemClock.sleep(ms);
            recorder.pauseRecording();
        }
        // finishRecord reports through a callback, so the latch makes the test wait for it. The
        // wait stops after 10 seconds, and because await's false result is ignored, the test
        // carries on even if the callback never runs.
        CountDownLatch done = new CountDownLatch(1);
        recorder.finishRecord(out -> {
            p("recorder: finished " + out);
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        List<VideoFragment> fragments = recorder.getVideoFragments();
        // Builds the text by appending, so lengths of 1500 and 800 give " 1500 ms 800 ms".
        String lengths = "";
        for (VideoFragment f : fragments) {
            lengths += " " + f.length + " ms";
        }
        p("recorder: " + fragments.size() + " fragments:" + lengths + ", total " + recorder.getTotalLength() + " ms");
        recorder.stopPreview();
        recorder.release();

        // The log is read last, so it covers every step above, release() included.
        p("log: " + log.getName() + " now holds " + log.length() + " bytes:");
        for (String line : Files.readAllLines(log.toPath())) {
            p("  " + line);
        }
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    private static void p(String s) {
        System.out.println(s);
    }

    // 8 kHz mono 8-bit silence
    private static void writeSilentWav(File f, int ms) throws Exception {
        // At 8000 one-byte samples a second there are 8 bytes per ms, so ms = 2000 gives n = 16000
        // and a 16044-byte buffer after the 44-byte header.
        int n = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the standard 44-byte header in little-endian order. The RIFF size 36 + n is the
        // file length minus 8, and 16 is the fmt chunk length. 0x10001 packs format 1 (PCM) with 1
        // channel. Next come a sample rate of 8000 and a byte rate of 8000. 0x80001 packs a block
        // align of 1 with 8 bits per sample, and the data chunk size n comes last.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                .putInt(0x10001).putInt(8000).putInt(8000).putInt(0x80001).put("data".getBytes()).putInt(n);
        // 8-bit WAV samples are unsigned, so 128 is the zero level. The buffer's default zero
        // bytes would be the lowest value rather than silence.
        Arrays.fill(b.array(), 44, 44 + n, (byte) 128);
        // Writes the whole backing array, so the buffer's position after the puts doesn't matter.
        Files.write(f.toPath(), b.array());
    }
}
