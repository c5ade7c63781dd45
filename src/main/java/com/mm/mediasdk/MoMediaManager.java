/*
 * Static entry point of the media SDK. init must run first: it stores the app id, sets up the
 * app-wide context holders, prepares CV detectors when the build has CV enabled and records the
 * SDK config. The factory methods return a new recorder, video editor or image processor on each
 * call. openLog and closeLogcat control where logs go and the log level.
 */
package com.mm.mediasdk;

import android.app.Application;
import android.text.TextUtils;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.cosmos.mdlog.MDLog;
import com.cosmos.mdlog.XLogImpl;
import com.immomo.baseutil.ContextHolder;
import com.immomo.cvcenter.CVCenter;
import com.mm.base.SDKConfig;
import com.mm.mediasdk.cv.CVAppConfig;
import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.toast.Toaster;

/**
 * 视频SDK
 */
public class MoMediaManager {
    private MoMediaManager() {

    }

    /**
     * 注册默认app的回调，视业务决定是否注册
     */
    public interface RegisterCallback {
        void onRegisterSuccess(String registerId);

        void onRegisterFailed(int status);
    }

    /**
     * Volatile so that an id written by init is seen by other threads that read it.
     */
    public static volatile String mAppId;

    /**
     * 初始化sdk-尽可能早的初始化，越早越好
     *
     * @param context sdk使用的context，代码中以ApplicationContext为准
     * @param appId   必填，开发者在平台注册下来的appid
     */
    public static void init(Application context, String appId) {
        mAppId = appId;
        // Runs before any context holder is set up.
        initExclude();
        Toaster.doEnable(context);
        AppContext.init(context);
        ContextHolder.init(context);

        // Without CV in the build, CVCenter is neither set up nor preloaded.
        if (MediaModuleGlobalConfig.hasCV()) {
            CVCenter.getInstance().init(context, new CVAppConfig(appId));

            //预加载检测能力
            int[] detectType = new int[]{12, 5, 2, 10, 3};

            // The detectors are prepared with a null first argument and the fixed type list above.
            CVCenter.getInstance().prepareDetector(null, detectType);
        }

        SDKConfig.setAppid(appId);
        SDKConfig.setVersion("2.1.1", 4000);
    }

    private static void initExclude() {
    }

    /**
     * 获取配置信息
     *
     * @param key 业务模块的标记
     * @return 配置信息
     */
    public static String getConfigAsync(String key) {
        // A new ConfigFetcher is made for each call, and its fetch result is returned as it is.
        return new ConfigFetcher().fetch(key);
    }

    /**
     * 获得单视频录像操作接口
     *
     * @return 单视频录像对象
     */
    public static IMultiRecorder createRecorder() {
        return new VideoRecorder();
    }

    /**
     * 视频处理操作接口
     *
     * @return 视频处理对象
     */
    public static IVideoProcessor createVideoProcessor() {
        return new VideoEditor();
    }

    /**
     * 图片处理操作接口
     *
     * @return 图片处理对象
     */
    public static IImageProcess createImageProcessor() {
        return new ImageProcessImpl();
    }

    /**
     * 启用日志工具，将日志记录到文件
     *
     * @param logDir 日志保存目录
     */
    public static void openLog(String logDir) {
        // With an empty or null directory, no file log is opened, but stack info, console output
        // and level 0 are still set below.
        if (!TextUtils.isEmpty(logDir)) {
            XLogImpl.open(true, 0, null, logDir, "mdlog_");
            // Each log file is capped at 300 * 1024 = 307200 bytes.
            XLogImpl.appenderSetMaxFileSize(300 * 1024L);
            MDLog.setLogImp(new XLogImpl());

        }
        MDLog.setOpenStackInfo(true);
        MDLog.setConsoleLogOpen(true);
        MDLog.setLevel(0);
    }

    /**
     * 关闭logcat日志
     */
    public static void closeLogcat() {
        // Only console output and the level change here; no log file is closed.
        MDLog.setConsoleLogOpen(false);
        MDLog.setLevel(7);
    }
}
