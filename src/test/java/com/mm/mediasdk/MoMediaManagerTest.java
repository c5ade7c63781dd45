/*
 * Tests the SDK's global setup: identifiers, app context and CV detector registration, the reading
 * of manifest meta-data, and switching the file and console logs.
 */
package com.mm.mediasdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.cosmos.mdlog.MDLog;
import com.immomo.cvcenter.CVCenter;
import com.mm.base.SDKConfig;
import com.mm.mmutil.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoMediaManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the shared detector set so that the test sees only the detectors this init
        // registers.
        CVCenter.getInstance().preparedDetectors.clear();
        MoMediaManager.init(app, "app-42");
    }

    @After
    public void restoreLog() {
        MDLog.setLogImp(null);
        MDLog.setConsoleLogOpen(true);
        MDLog.setOpenStackInfo(false);
        MDLog.setLevel(0);
    }

    @Test
    public void initSetsIdsContextAndCv() {
        assertEquals("app-42", SDKConfig.getAppid());
        assertEquals("2.1.1", SDKConfig.getVersionName());
        assertEquals(4000, SDKConfig.getVersionCode());
        assertSame(app, AppContext.getContext());
        CVCenter cv = CVCenter.getInstance();
        assertEquals("app-42", cv.config.getAppId());
        // Detector ids are compared in the order they were registered.
        assertEquals(Arrays.asList(12, 5, 2, 10, 3), new ArrayList<>(cv.preparedDetectors));
    }

    @Test
    public void getConfigAsyncReadsManifestMetaData() {
        Bundle meta = new Bundle();
        meta.putString("beauty_cfg", "{\"level\":3}");
        // Meta-data is placed straight into Robolectric's package info, which is where the lookup
        // by key reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertEquals("{\"level\":3}", MoMediaManager.getConfigAsync("beauty_cfg"));
        assertNull(MoMediaManager.getConfigAsync("other_cfg"));
    }

    @Test
    public void openLogWritesFileAndCloseLogcatStopsConsole() throws Exception {
        File dir = new File(app.getFilesDir(), "logs");
        MoMediaManager.openLog(dir.getPath());
        MDLog.i("SDK_VIDEO_SDK", "first %d", 1);
        // an empty folder must leave the file log where it is
        MoMediaManager.openLog("");
        MDLog.i("SDK_VIDEO_SDK", "second");
        // The first log file in the folder is expected to be named mdlog_0.log.
        String text = new String(Files.readAllBytes(new File(dir, "mdlog_0.log").toPath()));
        // Each file line carries level, tag and the caller's source file name.
        assertTrue(text, text.contains("I/SDK_VIDEO_SDK: [MoMediaManagerTest.java:"));
        assertTrue(text, text.contains("first 1") && text.contains("second"));
        // The console keeps working after openLog, until closeLogcat is called.
        assertTrue(consoleHas("second"));
        MoMediaManager.closeLogcat();
        MDLog.e("SDK_VIDEO_SDK", "third");
        assertFalse(consoleHas("third"));
    }

    /**
     * Matches on the end of the message, so any prefix put on the console line does not matter.
     */
    private static boolean consoleHas(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.endsWith(msg)) {
                return true;
            }
        }
        return false;
    }
}
