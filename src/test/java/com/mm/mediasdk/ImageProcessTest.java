/*
 * Robolectric tests for the image processor that MoMediaManager creates. Each test initialises a
 * processor from a bitmap or a file, drawing into a 64x48 texture view. It then calls the public
 * setters and reads the processor's private filter chooser, face info and params through
 * reflection. The helpers build bitmaps, PNG files, one-byte model files under files/models, and
 * preset filters tagged with their index, so a test can tell which preset sits on each side of the
 * split-change filter. Completion and failure reach the tests only through the shared done field,
 * which is read after the main looper is idled.
 */
package com.mm.mediasdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.BodyLandHelper;
import com.mm.mediasdk.filters.FilterChooser;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.AISkinWhiteningFilter;
import com.momo.mcamera.mask.BodyWarpFilter;
import com.momo.mcamera.mask.FaceWarpFilter;
import com.momocv.videoprocessor.VideoParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessTest {
    private Application app;
    private FastImageGLTextureView view;
    private File out;
    private IImageProcess p;
    /**
     * Holds null until the listener fires, then the saved path on success or the literal "failed"
     * on failure.
     */
    private String done;

    /**
     * A filter with no behaviour beyond carrying the index of the preset that built it, which idx
     * reads back.
     */
    static class Tag extends BasicFilter {
        final int i;

        Tag(int i) {
            this.i = i;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MoMediaManager.init(app, "app");
        view = new FastImageGLTextureView(app);
        // These 64x48 layout bounds are the size the saved JPEG is expected to have, whatever the
        // size of the source bitmap.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 48));
        out = new File(app.getFilesDir(), "out.jpg");
        p = create();
    }

    private IImageProcess create() {
        IImageProcess x = MoMediaManager.createImageProcessor();
        x.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String path) {
                done = path;
            }

            public void onProcessFailed() {
                done = "failed";
            }
        });
        return x;
    }

    private static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private IImageProcess init(IImageProcess x) {
        // Asserts that init succeeds with a 40x30 bitmap and returns the same processor, so a
        // setter call can be chained onto it.
        assertTrue(x.init(app, bmp(40, 30), view, out.getPath()));
        return x;
    }

    private String png(int w, int h) throws Exception {
        // The file is named after its size, so for example png(20, 10) writes 20x10.png and
        // returns its path.
        File f = new File(app.getFilesDir(), w + "x" + h + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            bmp(w, h).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    /**
     * Writes a single byte under files/models with the given name; the detection tests rely only
     * on a file of that name being present.
     */
    private void model(String name) throws Exception {
        File d = new File(app.getFilesDir(), "models");
        d.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(d, name))) {
            o.write(1);
        }
    }

    private void faceModels() throws Exception {
        model("mmcv_android_mace_fd_model");
        model("mmcv_android_fa_model");
    }

    /**
     * Looks only at fields declared on the object's own class, so a field inherited from a
     * superclass would throw NoSuchFieldException.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static FilterChooser fc(IImageProcess x) throws Exception {
        return (FilterChooser) get(x, "filterChooser");
    }

    /**
     * Returns the first filter of the requested class in the face-beauty group, or null if that
     * group has none.
     */
    private static <T> T find(IImageProcess x, Class<T> c) throws Exception {
        for (BasicFilter f : fc(x).getFaceBeautySingleLineGroup().getFilters()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        return null;
    }

    private static MMCVInfo face(IImageProcess x) throws Exception {
        // Throws NullPointerException if the group has no FaceWarpFilter; returns null while no
        // face info has been set.
        return find(x, FaceWarpFilter.class).getMMCVInfo();
    }

    /**
     * Preset i builds a one-element list holding Tag(i), so idx on the resulting group yields i.
     */
    private static List<MMPresetFilter> presets(int n) {
        List<MMPresetFilter> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            final int k = i;
            l.add(new MMPresetFilter() {
                public List<BasicFilter> buildFilters() {
                    List<BasicFilter> f = new ArrayList<>();
                    f.add(new Tag(k));
                    return f;
                }
            });
        }
        return l;
    }

    /**
     * Index 0 and index 1 are the two sides of the split-change filter that changeToFilter fills.
     */
    private List<BasicFilter> pair() throws Exception {
        return fc(p).splitChangeFilter.getFilters();
    }

    private static int idx(BasicFilter f) {
        return ((Tag) ((SingleLineGroupFilter) f).getFilters().get(0)).i;
    }

    private static float in(BasicFilter f) {
        return ((SingleLineGroupFilter) f).getIntensity();
    }

    @Test
    public void initFromBitmapThenUpdateSourceFromPath() throws Exception {
        Bitmap b = bmp(40, 30);
        assertTrue(p.init(app, b, view, out.getPath()));
        // A null bitmap must be ignored: the bitmap passed to init stays unrecycled until a real
        // replacement arrives.
        p.updateSourceImage((Bitmap) null);
        assertFalse(b.isRecycled());
        p.updateSourceImage(png(20, 10));
        assertTrue(b.isRecycled());
        p.setSkinLevel(.5f);
        MMCVInfo i = face(p);
        assertEquals(20, i.width);
        assertEquals(10, i.height);
        // 800 bytes is 20 x 10 pixels x 4 bytes, so the frame data holds the new 20x10 picture and
        // not the 40x30 one.
        assertEquals(800, i.frameData.length);
    }

    @Test
    public void detectionAfterUpdateSourceImageReadsNewPicture() throws Exception {
        faceModels();
        init(p).setSkinLevel(.6f);
        p.updateSourceImage(bmp(50, 25));
        p.updateBigEye(.5f);
        assertEquals(50, face(p).width);
        assertEquals(25, face(p).height);
    }

    @Test
    @Config(qualifiers = "w1000dp-h2000dp")
    public void initFromPathCapsDecodeAt720x1280AndFailsOnMissingFile() throws Exception {
        assertFalse(p.init(app, new File(app.getFilesDir(), "none.png").getPath(), view, out.getPath()));
        // Each row is source width, source height, then expected width and height: 1440x200 halves
        // to 720x100, and 100x2560 halves to 50x1280.
        int[][] cases = {{1440, 200, 720, 100}, {100, 2560, 50, 1280}};
        for (int[] c : cases) {
            // Each case needs a fresh processor, because p has already been used by the failed
            // init or the previous case.
            p = create();
            assertTrue(p.init(app, png(c[0], c[1]), view, out.getPath()));
            p.setSkinLevel(0);
            assertEquals(c[2], face(p).width);
            assertEquals(c[3], face(p).height);
        }
    }

    @Test
    public void filtersIntensityAndOrientation() throws Exception {
        init(p).initFilters(presets(3));
        // With the default orientation the newly chosen preset lands on side 1 of the pair.
        p.changeToFilter(1, false, 1);
        assertEquals(1, idx(pair().get(1)));
        p.setFilterIntensity(.4f);
        assertEquals(.4f, in(pair().get(1)), 0);
        // Flipping the orientation makes the next change place preset 2 on side 0 instead.
        p.setFilterOrientation(true);
        p.changeToFilter(2, false, 1);
        assertEquals(2, idx(pair().get(0)));
    }

    @Test
    public void filterSettlesAtDefaultThenUserIntensityAndWrapsBackwards() throws Exception {
        init(p).initFilters(presets(3));
        p.setNextDefaultIntensity(.7f);
        // On its first arrival preset 1 takes the pending default of 0.7.
        p.changeToFilter(1, false, 0);
        assertEquals(.7f, in(pair().get(1)), 0);
        p.setFilterIntensity(.3f);
        // Choosing preset 1 again keeps the user's 0.3, while moving on to preset 2 falls back to
        // the 0.7 default.
        p.changeToFilter(1, false, 1);
        assertEquals(.3f, in(pair().get(1)), 0);
        p.changeToFilter(2, false, 1);
        assertEquals(.7f, in(pair().get(1)), 0);
        // Going from preset 2 to preset 0 is expected to leave preset 0 on side 1 and preset 2 on
        // side 0.
        p.changeToFilter(0, true, .5f);
        p.changeToFilter(0, false, .5f);
        assertEquals(0, idx(pair().get(1)));
        assertEquals(2, idx(pair().get(0)));
    }

    @Test(expected = RuntimeException.class)
    public void initFiltersNullThrows() {
        p.initFilters(null);
    }

    @Test
    public void faceBeautySkinLightingEyeThin() throws Exception {
        faceModels();
        init(p).setSkinLevel(.6f);
        assertEquals(.6f, fc(p).getSkinSmothLevel(), 0);
        // With both face models present, a single face is the detection limit.
        assertEquals(1, face(p).getMaxFaceCnt());
        p.setSkinLightingLevel(1);
        // A lighting level of 1 is expected to become 0.3 in the whitening filter's private field.
        assertEquals(.3f, (Float) get(find(p, AISkinWhiteningFilter.class), "skinLightLevel"), 1e-6);
        p.updateBigEye(.5f);
        p.updateThinFace(.2f);
        VideoParams v = (VideoParams) ((MMParamsInfo) get(p, "faceParams")).getParams();
        // Big eye is stored as warpLevel2 and thin face as warpLevel1 in the shared face params.
        assertEquals(.5f, v.warpLevel2, 0);
        assertEquals(.2f, v.warpLevel1, 0);
    }

    @Test
    public void faceDetectionGivesUpAfterRetriesAndAppliesFaceOnceFound() throws Exception {
        // q receives one more failed detection than p before the models exist: four against three.
        IImageProcess q = init(create());
        init(p);
        for (int i = 0; i < 3; i++) {
            p.updateBigEye(.5f);
            q.updateBigEye(.5f);
        }
        q.updateBigEye(.5f);
        assertNull(face(p));
        faceModels();
        p.updateBigEye(.5f);
        q.updateBigEye(.5f);
        // p's fourth attempt, the first with models present, finds a face, while q has stopped
        // detecting after four failures.
        assertNotNull(face(p));
        assertNull(face(q));
    }

    @Test
    public void bodyWarpAndLegLength() throws Exception {
        model("mmcv_android_bodylandmark_model");
        init(p).updateBodyWrap(.4f);
        p.updateSourceImage(bmp(50, 25));
        p.updateLegLen(.3f);
        // After the source becomes 50x25 the body frame's row step is 50 pixels x 4 bytes = 200.
        assertEquals(200, ((MMFrameInfo) get(p, "bodyFrameInfo")).getFrame().step);
        assertTrue(BodyLandHelper.modelPath.endsWith("mmcv_android_bodylandmark_model"));
        // The first and last entries follow the body warp level 0.4 and leg level 0.3 given above.
        assertArrayEquals(new float[]{.4f, .55f, .3f}, find(p, BodyWarpFilter.class).getMMCVInfo().getBodyWarpInfo(), 0);
    }

    @Test
    public void bodyWarpInfoDroppedOnlyWhenBothLevelsZero() throws Exception {
        // A zero warp with a nonzero leg length still keeps the info; only when both levels are
        // zero is it dropped.
        init(p).updateBodyWarpAndLegLen(0, .3f);
        BodyWarpFilter f = find(p, BodyWarpFilter.class);
        assertNotNull(f.getMMCVInfo().getBodyWarpInfo());
        p.updateLegLen(0);
        assertNull(f.getMMCVInfo().getBodyWarpInfo());
    }

    @Test
    public void startImageProcessSavesViewSizedJpegThenRelease() throws Exception {
        Bitmap b = bmp(40, 30), sticker = bmp(20, 20);
        assertTrue(p.init(app, b, view, out.getPath()));
        // Saving runs on the main looper, so the processing flag stays set and done stays null
        // until the looper is idled.
        p.startImageProcess(bmp(200, 50), sticker, 100, 100);
        assertTrue(p.isProcessing());
        assertNull(done);
        ShadowLooper.idleMainLooper();
        assertFalse(p.isProcessing());
        assertEquals(out.getAbsolutePath(), done);
        byte[] j = Files.readAllBytes(out.toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(0xFFD8, (j[0] & 0xFF) << 8 | j[1] & 0xFF);
        Bitmap r = BitmapFactory.decodeFile(done);
        // The output takes the view's 64x48 size rather than the 40x30 input.
        assertEquals(64, r.getWidth());
        assertEquals(48, r.getHeight());
        List<BasicFilter> all = fc(p).getVideoProcessFilter().getFilters();
        List<BasicFilter> end = ((SingleLineGroupFilterPlus) all.get(all.size() - 1)).getFilters();
        assertSame(sticker, ((BitmapBlendFilter) end.get(0)).getBlendBitmap());
        // The second blend bitmap is 100 wide, although the bitmap passed in was 200 wide.
        assertEquals(100, ((BitmapBlendFilter) end.get(1)).getBlendBitmap().getWidth());
        p.release();
        // Release also completes on the main looper: only after idling is the init bitmap recycled
        // and the chain's targets cleared.
        ShadowLooper.idleMainLooper();
        assertTrue(b.isRecycled());
        assertTrue(fc(p).getVideoProcessFilter().getTargets().isEmpty());
    }

    @Test
    public void failedSaveIsReportedOnlyAsFailed() {
        // The output path points into a folder that does not exist, so the save cannot succeed.
        assertTrue(p.init(app, bmp(40, 30), view, new File(app.getFilesDir(), "none/out.jpg").getPath()));
        // Null blend bitmaps are accepted; the failure comes from the save alone.
        p.startImageProcess(null, null, 100, 100);
        ShadowLooper.idleMainLooper();
        assertEquals("failed", done);
        assertFalse(p.isProcessing());
    }
}
