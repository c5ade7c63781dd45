/*
 * Tests VideoRecorder from MoMediaManager by preparing it with default configs and inspecting the
 * MultiRecorder it creates, together with private state read by reflection. Settings given before
 * or between prepares must reach each new recorder; prepare reuses a recorder until stopPreview or
 * release. Helpers write one-byte model and music files, register music with the shadow media
 * player, and read the static player and rate kept by MusicController. Filter, sticker and face
 * tests compare identities and the scale values the recorder ends up with. Timing tests move
 * Robolectric's clock with SystemClock.sleep or by idling the main looper.
 */
package com.mm.mediasdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.*;
import android.view.*;

import com.core.glcore.config.*;
import com.immomo.doki.filter.makeup.MakeupFilter;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.detector.*;
import com.mm.mediasdk.filters.FilterChooser;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.momo.mcamera.filtermanager.*;
import com.momo.mcamera.mask.*;
import com.momo.xeengine.XE3DEngine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import project.android.imageprocessing.filter.*;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    static final String FD = "mmcv_android_mace_fd_model", FA = "mmcv_android_fa_model";
    Application app;
    Activity act;
    VideoRecorder rec;
    SurfaceHolder holder;
    /**
     * One mark per preset, so the filter shown on a side can be matched to its preset by identity.
     */
    final BasicFilter[] marks = {new BasicFilter(), new BasicFilter(), new BasicFilter()};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MoMediaManager.init(app, "test");
        act = Robolectric.buildActivity(Activity.class).setup().get();
        rec = (VideoRecorder) MoMediaManager.createRecorder();
        holder = new SurfaceView(act).getHolder();
    }

    MultiRecorder prep() {
        // Prepares with a default config, asserts success and returns the recorder in use.
        assertTrue(rec.prepare(act, new MRSDKConfig.Builder(new MRConfig()).build()));
        return rec.recorder;
    }

    /**
     * Pass null as o to read a static field.
     */
    static Object get(Class<?> c, Object o, String f) throws Exception {
        Field x = c.getDeclaredField(f);
        x.setAccessible(true);
        return x.get(o);
    }

    /**
     * Creates parent folders first, so names like "models/x" work; the content is a single byte.
     */
    String file(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1});
        return f.getAbsolutePath();
    }

    String music() throws Exception {
        String p = file("m.mp3");
        // Registers a 10000 ms duration so the shadow player can prepare this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return p;
    }

    static MediaPlayer player() throws Exception {
        // Idles the main looper first so that posted player work has run before the static field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MediaPlayer) get(MusicController.class, null, "player");
    }

    FilterChooser chooser() throws Exception {
        return (FilterChooser) get(VideoRecorder.class, rec, "filterChooser");
    }

    List<MMPresetFilter> presets() {
        List<MMPresetFilter> l = new ArrayList<>();
        for (final BasicFilter f : marks) {
            l.add(new MMPresetFilter() {
                public List<BasicFilter> buildFilters() {
                    return new ArrayList<>(Collections.singletonList(f));
                }
            });
        }
        return l;
    }

    BasicFilter shown(int side) {
        // side 0 or 1 of the split-change filter, the first filter of the split group.
        SplitChangeFilter s = (SplitChangeFilter) rec.getRecorderFilterGroupGetter().getSplitSingleLineGroup().getFilters().get(0);
        return s.getFilters().get(side);
    }

    StickerAdjustFilter stickers() {
        return (StickerAdjustFilter) rec.getRecorderFilterGroupGetter().getStickerSingleLineGroup().getFilters().get(0);
    }

    StickerBlendFilter.StickerStateChangeListener handler() throws Exception {
        // The sticker filter's own listener; tests call it directly to simulate sticker events.
        return (StickerBlendFilter.StickerStateChangeListener) get(StickerBlendFilter.class, stickers(), "stickerStateChangeListener");
    }

    static class Log implements StickerBlendFilter.StickerStateChangeListener {
        /**
         * Each callback appends to s, so one string check covers order and arguments.
         */
        String s = "";
        public void stickerStateChanged(int i, int t) { s += "s" + i + t; }
        public void stickerGestureTypeChanged(String n, boolean b) { s += n; }
        public void faceDetected(boolean b) { s += b; }
        public void playStateChanged(int t, boolean d) { s += "p" + t; }
    }

    /**
     * Wrap type 3 with face scale 0.2 and feature scale 0.7; with trigger set, a distortion mask
     * of trigger type 1 is added.
     */
    static MaskModel wrap(boolean trigger) {
        MaskModel m = new MaskModel();
        m.setWrapType(3);
        m.setFaceScale(0.2f);
        m.setFaceFacialFeatureScale(0.7f);
        if (trigger) {
            Mask k = new Mask();
            k.setTriggerType(1);
            m.getDistortionList().add(k);
        }
        return m;
    }

    static void face(MultiRecorder r, int type, float eye, float thin) {
        assertEquals(type, r.awlFaceType);
        assertEquals(eye, r.faceEyeScale, 0);
        assertEquals(thin, r.faceThinScale, 0);
    }

    @Test
    public void prepareAndPreview() {
        MRConfig c = new MRConfig(), c2 = new MRConfig();
        // With audio recording disabled, prepare sets forbiddenAudioRecord on the passed config.
        assertTrue(rec.prepare(act, new MRSDKConfig.Builder(c).setEnableAudioRecorder(false).build()));
        MultiRecorder r = rec.recorder;
        assertTrue(c.forbiddenAudioRecord);
        assertEquals(640, c.getEncodeSize().getWidth());
        assertTrue(rec.prepare(act, c2));
        // A second prepare before stopPreview reuses the same recorder and leaves the new config
        // unchanged.
        assertSame(r, rec.recorder);
        assertFalse(c2.forbiddenAudioRecord);
        rec.setPreviewDisplay(holder);
        rec.setVisualSize(720, 1280);
        int[] frames = {0};
        rec.setOnFirstFrameRenderedListener(() -> frames[0]++);
        rec.startPreview();
        rec.startPreview();
        assertTrue(r.previewing);
        // Two startPreview calls fire the first-frame listener only once.
        assertEquals(1, frames[0]);
        assertSame(holder, r.previewDisplay);
        assertEquals(720, r.visualWidth);
        rec.stopPreview();
        assertFalse(r.previewing);
        assertNull(r.previewDisplay);
        rec.release();
        assertTrue(r.released);
        // After release, prepare builds a new recorder.
        assertNotSame(r, prep());
    }

    @Test
    public void newRecorderOnlyAfterStopPreviewReplaysSettings() throws Exception {
        MRecorderActions.OnErrorListener err = (m, w, e) -> { };
        rec.setPreviewDisplay(holder);
        rec.setVisualSize(720, 1280);
        rec.setOnErrorListener(err);
        // setMusic before prepare returns false, yet the music still reaches each recorder
        // prepared later.
        assertFalse(rec.setMusic(music(), 0, 1000, false));
        MultiRecorder r1 = null;
        Object e1 = null;
        for (int i = 0; i < 2; i++) {
            MultiRecorder r = prep();
            // From the second round on, the previous recorder has been released and the old
            // detection engine's delegate cleared.
            assertTrue(r1 == null || r1.released && get(BaseDetector.class, e1, "delegate") == null);
            assertSame(err, r.errorListener);
            assertSame(holder, r.previewDisplay);
            assertEquals(720, r.visualWidth);
            assertTrue(r.backGroundMusic);
            assertNotSame(r1, r);
            // Without stopPreview, prepare returns the same recorder.
            assertSame(r, prep());
            rec.stopPreview();
            r1 = r;
            e1 = get(VideoRecorder.class, rec, "detectionEngine");
        }
    }

    @Test
    public void visualSizeSetAfterPrepareReachesNextRecorder() {
        rec.setPreviewDisplay(holder);
        prep();
        // Set after prepare, so only the recorder built after stopPreview shows the new size.
        rec.setVisualSize(1080, 1920);
        rec.stopPreview();
        MultiRecorder r = prep();
        assertEquals(1080, r.visualWidth);
        assertEquals(1920, r.visualHeight);
    }

    @Test
    public void camera() {
        MultiRecorder r = prep();
        rec.switchCamera();
        // With no front camera registered, switching stays on the back camera and shows a toast
        // with fixed text.
        assertFalse(rec.isFrontCamera() || XE3DEngine.getInstance().frontCamera);
        rec.switchCamera();
        assertFalse(rec.isFrontCamera());
        assertEquals("此手机不支持前置摄像头", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        rec.setFlashMode(2);
        // Flash mode 2 maps to "auto" once the flash feature exists.
        assertEquals("auto", r.flashMode);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        rec.switchCamera();
        assertTrue(rec.isFrontCamera() && XE3DEngine.getInstance().frontCamera);
        rec.setFlashMode(1);
        // Mode 1 on the front camera still leaves "auto".
        assertEquals("auto", r.flashMode);
        rec.setZoomLevel(3);
        // Without zoom support, the requested level 3 is ignored.
        assertEquals(0, rec.getCurrentZoomLevel());
        shadowOf(act.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        rec.resetCamera();
        // resetCamera picks up the 90 degree display rotation.
        assertEquals(90, rec.getRotateDegree());
        boolean[] focused = {false};
        rec.focusOnRect(new Rect(0, 0, 9, 9), (ok, cam) -> focused[0] = ok);
        assertTrue(focused[0]);
    }

    @Test
    public void faceBeauty() throws Exception {
        MultiRecorder r = prep();
        FilterChooser fc = chooser();
        // Before any user setting the skin smoothing level is 0.4.
        assertEquals(0.4f, fc.getSkinSmothLevel(), 0);
        rec.setSkinAndLightingLevel(0.7f, 0.5f);
        assertEquals(0.7f, fc.getSkinSmothLevel(), 0);
        rec.setSkinLevel(0.2f);
        assertEquals(0.2f, fc.getSkinSmothLevel(), 0);
        rec.setFaceEyeAndThinScale(0.3f, 0.4f);
        assertTrue(r.useDokiBeauty && r.doFaceDetect);
        // Eye 0.3 and thin 0.4 yield face type 9, eye 0.5 and thin 0.4 on the recorder.
        face(r, 9, 0.5f, 0.4f);
        rec.setFaceThinScale(0.1f);
        rec.setFaceEyeScale(0.6f);
        rec.clearMaskModel();
        // clearMaskModel keeps the user's later eye 0.6 and thin 0.1.
        face(r, 9, 0.6f, 0.1f);
    }

    @Test
    public void zoomFollowsCameraInUse() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Camera c = Camera.open(0);
        // The zoom parameters are set on camera 0 before prepare, so the recorder reads max zoom
        // 30 from it.
        c.getParameters().set("zoom-supported", "true");
        c.getParameters().set("max-zoom", 30);
        c.release();
        prep();
        assertEquals(30, rec.getMaxZoomLevel());
        rec.setZoomLevel(3);
        assertEquals(3, rec.getCurrentZoomLevel());
    }

    @Test
    public void userSkinLevelSurvivesSwitchCameraAndNewPrepare() throws Exception {
        prep();
        rec.setSkinLevel(0.7f);
        rec.switchCamera();
        assertEquals(0.7f, chooser().getSkinSmothLevel(), 0);
        rec.stopPreview();
        prep();
        // The user's 0.7 outlives both the camera switch and a fresh recorder.
        assertEquals(0.7f, chooser().getSkinSmothLevel(), 0);
    }

    @Test
    public void slimmingAndLongLegScalesSwitchBodyWarp() {
        MultiRecorder r = prep();
        rec.setSlimmingScale(0.5f);
        assertTrue(r.needBodyWrap);
        assertEquals(0.5f, r.bodyWarpWidth, 0);
        rec.setLongLegScale(0.3f);
        rec.setSlimmingScale(0f);
        // Body warp stays on while the leg length is nonzero, even with slimming at 0.
        assertTrue(r.needBodyWrap);
        assertEquals(0f, r.bodyWarpWidth, 0);
        assertEquals(0.3f, r.bodyWarpLegsLength, 0);
        rec.setLongLegScale(0f);
        // Only when both scales are 0 does body warp switch off.
        assertFalse(r.needBodyWrap);
        assertEquals(0f, r.bodyWarpLegsLength, 0);
    }

    @Test
    public void filters() {
        // Presets and orientation given before prepare are applied to the recorder prepared
        // afterwards.
        rec.initFilters(presets());
        rec.setFilterOrientation(false);
        MultiRecorder r = prep();
        rec.changeToFilter(1, false, 0);
        SingleLineGroupFilter g = (SingleLineGroupFilter) shown(1);
        assertSame(marks[1], g.getFilters().get(0));
        rec.setFilterIntensity(0.3f);
        assertEquals(0.3f, g.getIntensity(), 0);
        rec.setNextDefaultIntensity(0.6f);
        rec.changeToFilter(2, false, 0);
        // Preset 2 takes the pending default 0.6 on arrival.
        assertEquals(0.6f, ((SingleLineGroupFilter) shown(1)).getIntensity(), 0);
        BasicFilter a = new BasicFilter(), b = new MakeupFilter(), c = new BasicFilter();
        rec.addFilter(a, false);
        rec.addFilter(b, true);
        rec.getRecorderFilterGroupGetter().getRootFilterOperator().addFilter(c);
        List<BasicFilter> root = r.faceDetectFilter.getFilters();
        // Only a filter added with true, and one added through the root operator, end up last in
        // the face-detect chain, in that order.
        assertEquals(Arrays.asList(b, c), root.subList(root.size() - 2, root.size()));
        assertFalse(root.contains(a));
        // The recorder's useFace137 flag is expected to be set by the end.
        assertTrue(r.useFace137);
    }

    @Test
    public void startPreviewRestoresChosenFilter() {
        rec.initFilters(presets());
        prep();
        rec.changeToFilter(2, true, 0.5f);
        rec.setPreviewDisplay(holder);
        rec.stopPreview();
        prep();
        rec.startPreview();
        // On the new recorder, startPreview puts the chosen preset 2 back, this time on side 0.
        assertSame(marks[2], ((SingleLineGroupFilter) shown(0)).getFilters().get(0));
    }

    @Test
    public void masksStickersAndCustomTypesOutsideZeroToEleven() throws Exception {
        MultiRecorder r = prep();
        StickerAdjustFilter sf = stickers();
        MaskModel m = new MaskModel(), o = new MaskModel();
        m.setModelType(6);
        m.setSkinLevel(0.8f);
        m.setFaceExpressionSwitch(true);
        assertTrue(rec.addMaskModel(m));
        // Mask models are kept per model type, so this one is listed under type 6.
        assertEquals(Arrays.asList(m), sf.getMaskModels(6));
        assertTrue(r.faceExpressionDetect && r.doFaceDetect);
        // The mask's skin level 0.8 replaces the smoothing level.
        assertEquals(0.8f, chooser().getSkinSmothLevel(), 0);
        rec.clearMaskModel();
        assertTrue(sf.getMaskModels(6).isEmpty());
        IRecorderMaskModelOperator op = rec.getRecorderMaskModelOperator();
        assertTrue(op.addMomentMaskModel(m));
        // Custom types 0 and 11 are rejected with IllegalArgumentException, while 20 is accepted.
        for (int t : new int[]{0, 11}) {
            try {
                op.addCustomMultiTypeMaskModel(t, o);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        assertTrue(op.addCustomMultiTypeMaskModel(20, o));
        assertEquals(20, o.getModelType());
        op.addCustomMultiTypeMaskModel(21, o);
        op.clearMaskModelByType(20);
        // The same model is added under types 20 and 21; clearing 20 leaves the entry under 21.
        assertEquals("[][" + o + "]", "" + sf.getMaskModels(20) + sf.getMaskModels(21));
        op.clearAllMaskModel();
        assertTrue(sf.getMaskModels(21).isEmpty() && sf.getMaskModels(6).isEmpty());
        Log log = new Log();
        rec.setStickerStateChangeListener(log);
        StickerBlendFilter.StickerStateChangeListener h = handler();
        h.stickerStateChanged(2, 1);
        h.stickerGestureTypeChanged("g", true);
        h.faceDetected(true);
        h.playStateChanged(3, false);
        // Each event reached the listener set on the recorder: "s21", then "g", "true" and "p3".
        assertEquals("s21gtruep3", log.s);
    }

    @Test
    public void wrapModelSetsFaceAtOnceTriggerModelWaits() throws Exception {
        MultiRecorder r = prep();
        rec.setFaceEyeAndThinScale(0.3f, 0.4f);
        StickerBlendFilter.StickerStateChangeListener h = handler();
        rec.addMaskModel(wrap(false));
        // A wrap model without a trigger applies type 3 with 0.7 and 0.2 at once, and a sticker
        // state event leaves that unchanged.
        face(r, 3, 0.7f, 0.2f);
        h.stickerStateChanged(0, 1);
        face(r, 3, 0.7f, 0.2f);
        rec.addMaskModel(wrap(true));
        // A model with a trigger first restores the user's type 9 with 0.3 and 0.4; state 0 then
        // applies the wrap values, and state 1 goes back to the user's.
        face(r, 9, 0.3f, 0.4f);
        h.stickerStateChanged(0, 0);
        face(r, 3, 0.7f, 0.2f);
        h.stickerStateChanged(0, 1);
        face(r, 9, 0.3f, 0.4f);
    }

    @Test
    public void modelSixWrapGivesUserFaceType() {
        MultiRecorder r = prep();
        MaskModel m = wrap(false);
        m.setModelType(6);
        rec.addMaskModel(m);
        // With the model type set to 6 the wrap values are not used: type 9 with the user's
        // scales, which are 0 here.
        face(r, 9, 0, 0);
    }

    @Test
    public void musicWhileRecording() throws Exception {
        String p = music();
        MultiRecorder r = prep();
        assertTrue(rec.setMusic(p, 1000, 5000, false));
        assertTrue(r.backGroundMusic);
        rec.startRecording();
        MediaPlayer mp = player();
        assertTrue(mp.isPlaying());
        // Playback starts at the range start of 1000 ms at rate 1.
        assertEquals(1000, mp.getCurrentPosition());
        assertEquals(1f, (Float) get(MusicController.class, null, "rate"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        // After 4000 ms the range end at 5000 is reached and playback pauses.
        assertFalse(mp.isPlaying());
        rec.pauseRecording();
        assertTrue(rec.cancelMusic());
        assertFalse(r.backGroundMusic);
        rec.startRecording();
        // Once the music is cancelled, recording again does not restart the player.
        assertFalse(mp.isPlaying());
        rec.release();
        // release drops the static player.
        assertNull(player());
    }

    @Test
    public void musicSeekInsideAndPastRange() throws Exception {
        String p = music();
        prep();
        rec.setMusic(p, 3000, 5000, false);
        rec.setRecorderSpeed(2f);
        // Range 3000 to 5000: the first start seeks to 3000, 1500 ms of recording moves the next
        // start to 4500, and after sleeping past the range end the third start is expected at
        // 3500.
        int[] seeks = {3000, 4500, 3500};
        for (int i = 0; i < 3; i++) {
            rec.startRecording();
            assertEquals(seeks[i], player().getCurrentPosition());
            // Recorder speed 2 gives a playback rate of 0.5.
            assertEquals(0.5f, (Float) get(MusicController.class, null, "rate"), 0);
            SystemClock.sleep(i == 0 ? 1500 : 5000);
            rec.pauseRecording();
            assertFalse(player().isPlaying());
        }
        rec.release();
    }

    @Test
    public void musicPlaysAgainAfterCancelRecording() throws Exception {
        String p = music();
        prep();
        rec.setMusic(p, 1000, 5000, false);
        rec.startRecording();
        rec.cancelRecording();
        rec.startRecording();
        assertTrue(player().isPlaying());
        // Cancelling the recording sends the next start back to the range start of 1000.
        assertEquals(1000, player().getCurrentPosition());
        rec.release();
    }

    @Test
    public void rangeEndPauseCountsFromSeekPosition() throws Exception {
        String p = music();
        prep();
        rec.setMusic(p, 1000, 5000, false);
        rec.startRecording();
        player();
        SystemClock.sleep(1500);
        rec.pauseRecording();
        // Removing the only fragment makes the next start seek to 1000 again.
        rec.removeLast();
        rec.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(3900, TimeUnit.MILLISECONDS);
        assertTrue(player().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The pause comes 5000 - 1000 = 4000 ms after that seek: playing at 3900 ms, stopped at
        // 4100 ms.
        assertFalse(player().isPlaying());
        rec.release();
    }

    @Test
    public void recording() {
        prep();
        rec.startRecording();
        assertTrue(rec.isRecording());
        SystemClock.sleep(1000);
        rec.pauseRecording();
        assertFalse(rec.isRecording());
        boolean[] cb = new boolean[2];
        rec.startRecording(ok -> cb[0] = ok);
        SystemClock.sleep(500);
        rec.pauseRecording(new MRecorderActions.OnRecordStoppedListener() {
            public void onRecordStopped() { cb[1] = true; }
            public void onRecordReleased() { }
        });
        // Both callbacks have run by the time pauseRecording returns.
        assertTrue(cb[0] && cb[1]);
        assertEquals(2, rec.getFragmentCount());
        assertEquals(2, rec.getVideoFragments().size());
        // The two fragments last 1000 + 500 = 1500 ms; removeLast drops the 500 ms one.
        assertEquals(1500, rec.getTotalLength());
        rec.removeLast();
        assertEquals(1000, rec.getTotalLength());
        rec.startRecording();
        rec.cancelRecording();
        assertFalse(rec.isRecording());
        // cancelRecording stops recording and discards every fragment.
        assertEquals(0, rec.getFragmentCount());
    }

    @Test
    public void finishRecordHandsOutputToListener() throws Exception {
        // Without a prepared recorder, finishRecord refuses and returns false.
        assertFalse(rec.finishRecord(null));
        prep();
        String out = app.getFilesDir() + "/out.mp4";
        rec.setMediaOutPath(out);
        rec.startRecording();
        SystemClock.sleep(300);
        CountDownLatch done = new CountDownLatch(1);
        String[] got = {null};
        assertTrue(rec.finishRecord(path -> { got[0] = path; done.countDown(); }));
        assertFalse(rec.isRecording());
        assertEquals(300, rec.getTotalLength());
        // The output path arrives on another thread, so the test waits up to five seconds on a
        // latch.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(out, got[0]);
    }

    @Test
    public void takePhoto() {
        int[] n = new int[3];
        rec.takePhoto("p", (w, e) -> n[0]++);
        prep();
        rec.takePhoto("p", (w, e) -> n[1]++);
        rec.takePhoto("p", 100, 100, 90, 0, (w, e) -> n[2]++);
        // Before prepare, no callback fires; after it, each overload calls its own listener once.
        assertArrayEquals(new int[]{0, 1, 1}, n);
    }

    @Test
    public void prepareLoadsDetectionModels() throws Exception {
        String fd = file("models/" + FD), fa = file("models/" + FA), od = file("models/mmcv_android_od_model");
        MultiRecorder r = prep();
        // Face model paths are passed in the order detection model then alignment model.
        assertEquals(Arrays.asList(fd, fa), r.faceModelPaths);
        assertEquals(od, r.objectModelPath);
    }

    @Test
    public void modelLoaderNeedsBothFaceFilesAndStopsOnRelease() throws Exception {
        file("models/" + FD);
        MultiRecorder r = new MultiRecorder();
        MMCVModelLoader l = new MMCVModelLoader(new RecorderAdapter(r));
        l.loadKeyPointModel();
        // One face file alone is not enough, so no paths are set.
        assertNull(r.faceModelPaths);
        file("models/" + FA);
        l.release();
        l.loadKeyPointModel();
        // After release the loader sets nothing, even with both files present.
        assertNull(r.faceModelPaths);
    }
}
