/*
 * Tests the video editor from MoMediaManager by reading the private MomoProcess it drives. The
 * JSON command, playback position, flags and filter chain are taken from there and compared with
 * what the public calls should produce. setUp creates a one-byte music file so that music paths
 * count as present. Helpers parse the command's audioEffects section and walk the filter groups.
 */
package com.mm.mediasdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoProcess;
import com.mm.mediasdk.filters.MosaicBlendFilter;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.SplitChangeFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    IVideoProcessor ed;
    MomoProcess p;
    /**
     * v names a video file that is never written; mus is the one-byte music file created in setUp.
     */
    String v, mus;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MoMediaManager.init(app, "id");
        v = new File(app.getFilesDir(), "v.mp4").getPath();
        File m = new File(app.getFilesDir(), "m.mp3");
        try (FileOutputStream o = new FileOutputStream(m)) {
            o.write(1);
        }
        mus = m.getPath();
        ed = MoMediaManager.createVideoProcessor();
        // The editor's MomoProcess is private, so it is read by reflection once per test.
        Field f = ed.getClass().getDeclaredField("momoProcess");
        f.setAccessible(true);
        p = (MomoProcess) f.get(ed);
    }

    void prep() {
        // No music, an empty music range, original sound at 100 percent and music at 0 percent.
        ed.prepareVideo(v, null, 0, 0, 100, 0);
    }

    List<BasicFilter> chain() {
        return p.filters.getFilters();
    }

    static List<BasicFilter> in(BasicFilter g) {
        return ((SingleLineGroupFilterPlus) g).getFilters();
    }

    static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    static List<VideoCut> cut(long s, long e) {
        return Arrays.asList(new VideoCut(s, e));
    }

    static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    static JSONObject audio(String cmd) throws Exception {
        return new JSONObject(cmd).getJSONObject("audioEffects");
    }

    /**
     * Percent volumes appear as ratios in the command, so 50 and 30 become 0.5 and 0.3.
     */
    static void ratios(String cmd, double src, double bg) throws Exception {
        JSONObject a = audio(cmd);
        assertEquals(src, a.getJSONObject("audioSource").getDouble("ratio"), 1e-6);
        assertEquals(bg, a.getJSONArray("audioBackgrounds").getJSONObject(0).getDouble("ratio"), 1e-6);
    }

    @Test
    public void prepareVideoGivesCommandWithPathCutsAndVolumes() throws Exception {
        MoVideo m = new MoVideo();
        m.path = v;
        // The music path names no file, so the command is expected to carry no background music at
        // all.
        m.musicPath = v + ".none";
        m.osPercent = 80;
        m.videoEffects = new VideoEffects();
        m.videoEffects.setVideoCuts(cut(100, 900));
        assertTrue(ed.prepareVideo(m));
        JSONObject c = new JSONObject(p.cmd);
        assertEquals(v, c.getString("videoPath"));
        assertEquals(900, c.getJSONObject("videoEffects").getJSONArray("videoCuts").getJSONObject(0).getLong("end"));
        // osPercent 80 becomes a source ratio of 0.8.
        assertEquals(0.8, audio(p.cmd).getJSONObject("audioSource").getDouble("ratio"), 1e-6);
        assertEquals(0, audio(p.cmd).getJSONArray("audioBackgrounds").length());

        assertTrue(ed.prepareVideo(v, mus, 1000, 5000, 50, 30));
        ratios(p.cmd, 0.5, 0.3);
        JSONObject bg = audio(p.cmd).getJSONArray("audioBackgrounds").getJSONObject(0);
        assertEquals(mus, bg.getString("path"));
        assertEquals(1000, bg.getLong("startMillTime"));
        assertEquals(5000, bg.getLong("endMillTime"));
    }

    @Test
    public void playback() {
        // The duration comes from the shadow metadata registered for v.
        ShadowMediaMetadataRetriever.addMetadata(v, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        prep();
        assertEquals(4000, ed.getDuration());
        ed.seekVideo(300, true);
        ed.resume();
        // Before startPreview none of seek, resume or playVideo starts playback or moves the
        // position.
        assertFalse(ed.playVideo() || ed.isPlaying() || p.position > 0);
        ed.startPreview();
        ed.pause();
        assertFalse(ed.isPlaying());
        ed.resume();
        assertTrue(ed.isPlaying());
        ed.seekVideo(500, true);
        assertEquals(500, p.position);
        ed.setLoopBack(true);
        assertTrue(p.loopBack);
        ed.stopPreview();
        // After stopPreview, playVideo still starts playback and reports true.
        assertTrue(ed.playVideo() && ed.isPlaying());
        ed.pause();
        ed.restartVideo(null);
        assertTrue(ed.isPlaying());
        ed.setNeedAutoPlay(false);
        ed.pause();
        // With auto-play off, playVideo refuses and reports false.
        assertFalse(ed.playVideo() || ed.isPlaying());

        BasicFilter head = chain().get(0), s = new BasicFilter();
        ed.addSpecialFilter(Arrays.asList(s));
        ed.release();
        SurfaceTexture st = new SurfaceTexture(0);
        // Restarting after release rebuilds the chain on the new texture.
        ed.restartVideo(st);
        assertSame(st, p.surfaceTexture);
        List<BasicFilter> c = chain();
        // The rebuilt chain keeps the old head first, then the special filter, then the sticker
        // group, three entries in all.
        assertEquals(Arrays.asList(head, s), c.subList(0, 2));
        assertTrue(in(c.get(2)).get(0) instanceof StickerAdjustFilter);
        assertEquals(3, c.size());
    }

    @Test
    public void settersThrowBeforePrepareVideo() {
        // Each of these setters needs a prepared video; the expected message is compared as an
        // exact string.
        for (Runnable r : new Runnable[]{() -> ed.setMusic(mus, 0, 1), () -> ed.updateVideo(v),
                () -> ed.setVideoEffect(new VideoEffects())}) {
            try {
                r.run();
                fail();
            } catch (RuntimeException e) {
                assertEquals("请先调用prepareVideo", e.getMessage());
            }
        }
    }

    @Test
    public void musicVideoAndEffectsReachCommand() throws Exception {
        ed.prepareVideo(v, null, 0, 0, 100, 40);
        // The music set later takes the 40 percent music volume given to prepareVideo, so its
        // ratio is 0.4.
        ed.setMusic(mus, 200, 800);
        ed.updateVideo(v + "2");
        VideoEffects e = new VideoEffects();
        e.setVideoCuts(cut(0, 500));
        ed.setVideoEffect(e);
        ed.updateEffect(300, true);
        // updateEffect with a position seeks there.
        assertEquals(300, p.position);
        assertEquals(v + "2", new JSONObject(p.cmd).getString("videoPath"));
        JSONObject bg = audio(p.cmd).getJSONArray("audioBackgrounds").getJSONObject(0);
        assertEquals(mus, bg.getString("path"));
        assertEquals(800, bg.getLong("endMillTime"));
        assertEquals(0.4, bg.getDouble("ratio"), 1e-6);

        ed.updateEffect(Arrays.asList(new TimeRangeScale(0, 100, 2f)), 0, false);
        JSONObject ve = new JSONObject(p.cmd).getJSONObject("videoEffects");
        assertEquals(2, ve.getJSONArray("timeRangeScales").getJSONObject(0).getDouble("speed"), 0);
        // Adding time scales keeps the cuts set earlier.
        assertEquals(500, ve.getJSONArray("videoCuts").getJSONObject(0).getLong("end"));
        ed.updateEffect(cut(10, 20), null, 0, false);
        ve = new JSONObject(p.cmd).getJSONObject("videoEffects");
        // Passing null scales drops the timeRangeScales key from the command entirely.
        assertFalse(ve.has("timeRangeScales"));
        assertEquals(20, ve.getJSONArray("videoCuts").getJSONObject(0).getLong("end"));

        ed.setAudioMixMode(true);
        assertTrue(p.useBgChanger);
        ed.setPitchShiftProcessMode("a", "b", 3, null);
        // Concatenates the pitch target "b" with the semitone 3.
        assertEquals("b3", p.pitchDst + p.semitone);
    }

    @Test
    public void ratiosChangedDuringPlaybackReachMakeVideoAndUpdateEffect() throws Exception {
        ed.prepareVideo(v, mus, 0, 1000, 80, 30);
        ed.setPlayingSrcAudioRatio(0.5f);
        ed.setPlayingMusicAudioRatio(0.25f);
        // 0.5 + 0.25, so both live ratios reached the process.
        assertEquals(0.75f, p.playingSrcRatio + p.playingMusicRatio, 0);
        ed.makeVideo(v + ".out");
        ratios(EffectModel.toEffectCmd(p.effectModel), 0.5, 0.25);
        // makeVideo builds its effect model from the live ratios, but the stored command keeps the
        // prepare ratios 0.8 and 0.3 until updateEffect.
        ratios(p.cmd, 0.8, 0.3);
        ed.updateEffect(0, false);
        ratios(p.cmd, 0.5, 0.25);
    }

    @Test
    public void filters() {
        BasicFilter mark = new BasicFilter();
        List<MMPresetFilter> l = new ArrayList<>(Arrays.asList(new MMPresetFilter(), new MMPresetFilter() {
            public List<BasicFilter> buildFilters() {
                return new ArrayList<>(Arrays.asList(mark));
            }
        }));
        ed.initFilters(l);
        // The caller's list is cleared, yet preset 1 is still found later, so the editor does not
        // depend on that list's contents.
        l.clear();
        prep();
        ed.setNextDefaultIntensity(0.4f);
        ed.changeToFilter(1, false, 0);
        // The first chain group starts with the split-change filter, and the chosen preset appears
        // on its side 1.
        SplitChangeFilter sp = (SplitChangeFilter) in(chain().get(0)).get(0);
        SingleLineGroupFilter f = (SingleLineGroupFilter) sp.getFilters().get(1);
        assertEquals(Arrays.asList(mark), f.getFilters());
        assertEquals(0.4f, f.getIntensity(), 0);
        ed.setFilterIntensity(0.7f);
        assertEquals(0.7f, f.getIntensity(), 0);

        BasicFilter x = new BasicFilter();
        ed.addFilter(x);
        // addFilter appends to the end of the top-level chain.
        assertSame(x, last(chain()));
        ed.deleteFilter(x);
        assertFalse(chain().contains(x));
        try {
            ed.initFilters(null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("滤镜列表不可设置为空", e.getMessage());
        }
    }

    @Test
    public void repeatedPrepareVideoKeepsOnePresetFilter() {
        prep();
        prep();
        // Preparing twice still leaves two top-level entries, with a single preset group among
        // them.
        assertEquals(2, chain().size());
    }

    @Test
    public void stickers() {
        prep();
        // The second chain group starts with the sticker filter that mask models are added to.
        StickerAdjustFilter s = (StickerAdjustFilter) in(chain().get(1)).get(0);
        MaskModel m = new MaskModel();
        ed.addMaskModel(m, 5, 0.3f, 0.4f);
        StickerAdjustFilter.HaniSticker h = s.getHaniSticker(5);
        assertSame(m, h.model);
        assertEquals(0.4f, h.center.y, 0);
        // A new sticker starts at scale 1; only the centre comes from the addMaskModel arguments.
        assertEquals(1f, h.scale, 0);
        ed.updateMaskModel(new PointF(0.5f, 0.6f), 2f, 30f, 5);
        assertEquals(2f, h.scale, 0);
        assertEquals(30f, h.angle, 0);
        ed.setStickerTimeRange(5, 100, 900);
        assertEquals(900, h.time.endTime);
        ed.removeMaskModel(5);
        assertNull(s.getHaniSticker(5));
    }

    @Test
    public void watermarkGoesToSeqnumCornerAndLargeOneIsStretched() {
        prep();
        // The output is 100x80, but drawn asserts a 96x80 canvas.
        ed.setOutVideoInfo(100, 80, 1000, 30);
        // For a 10x8 mark with margins 4 and 6 on a 96x80 canvas: corner 1 gives y 80-8-6=66, and
        // corner 2 gives x 96-10-4=82.
        String[] at = {"(4,6)", "(4,66)", "(82,6)", "(82,66)"};
        for (int s = 0; s < 4; s++) {
            ed.addWatermark(red(10, 8), s, 4, 6);
            assertTrue(drawn(), drawn().endsWith(" at " + at[s] + " with height=8 and width=10"));
        }
        ed.addWatermark(red(200, 50), 0, 4, 6);
        // A mark larger than the canvas is drawn from (0,0) and stretched to the full 96x80.
        assertTrue(drawn(), drawn().endsWith(" at (0,0) with height=80 and width=96"));
    }

    // Robolectric's legacy graphics (the only mode on every machine) records where a bitmap is drawn.
    private String drawn() {
        // The watermark's blend filter is expected to be the last chain entry, and its canvas to
        // hold 96 x 80 pixels.
        Bitmap b = ((BitmapBlendFilter) last(chain())).getBlendBitmap();
        assertEquals(96 * 80, b.getWidth() * b.getHeight());
        return shadowOf(b).getDescription();
    }

    @Test
    public void blendBitmapWithMaskPutsMosaicAheadOfBlendInOneGroup() {
        prep();
        Bitmap b = red(4, 4);
        ed.setBlendBitmap(b, red(4, 4));
        // out is the second chain group and g is its first inner group, where mosaic and blend
        // share one group ahead of the sticker filter.
        List<BasicFilter> out = in(chain().get(1)), g = in(out.get(0));
        assertEquals(2, g.size());
        assertTrue(g.get(0) instanceof MosaicBlendFilter);
        assertSame(b, ((BitmapBlendFilter) g.get(1)).getBlendBitmap());
        assertTrue(out.get(1) instanceof StickerAdjustFilter);
    }

    @Test
    public void exportThenPreviewModeDropsWatermark() {
        prep();
        ed.setOutVideoInfo(100, 80, 2000000, 30, false);
        ed.setOutAudioInfo(50, 44100, 2, 128000);
        // Concatenates width, the 16-alignment flag and the sample rate into one string, so a
        // single assertion checks all three.
        assertEquals("100false44100", "" + p.outWidth + p.align16 + p.sampleRate);
        String[] done = {null};
        ed.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) {
            }

            public void onProcessFinished(String savePath) {
                done[0] = savePath;
            }
        });
        ed.setOnProcessErrorListener((w, e) -> fail());
        ed.addWatermark(red(10, 8), 0, 0, 0);
        BasicFilter w = last(chain());
        // The finish callback has already run by the time makeVideo returns, because done is
        // checked straight after.
        ed.makeVideo("o.mp4");
        assertEquals("o.mp4", done[0]);
        assertFalse(ed.isPreviewMode());
        ed.changeToPreviewMode();
        assertTrue(ed.isPreviewMode());
        // Switching back to preview mode takes the watermark out of the chain.
        assertFalse(chain().contains(w));
    }
}
