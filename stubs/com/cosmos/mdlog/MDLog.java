// Stand-in for the maker's logging facade: logs to android.util.Log and to the file log set by setLogImp.
package com.cosmos.mdlog;

import android.util.Log;

public final class MDLog {
    private static volatile int level;
    private static volatile boolean console = true;
    private static volatile boolean stackInfo;
    private static volatile XLogImpl imp;

    private MDLog() {
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    public static void setOpenStackInfo(boolean open) {
        stackInfo = open;
    }

    public static void setLogImp(XLogImpl logImp) {
        imp = logImp;
    }

    public static void d(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    // Called as (tag, throwable) or (tag, throwable, message).
    public static void printErrStackTrace(String tag, Throwable tr, String... msg) {
        log(Log.ERROR, tag, (msg.length > 0 ? msg[0] + "\n" : "") + Log.getStackTraceString(tr));
    }

    private static void log(int priority, String tag, String fmt, Object... args) {
        if (priority < level) {
            return;
        }
        String msg = args.length == 0 ? fmt : String.format(fmt, args);
        if (stackInfo) {
            // [0] log, [1] the public method, [2] its caller
            StackTraceElement c = new Throwable().getStackTrace()[2];
            msg = "[" + c.getFileName() + ":" + c.getLineNumber() + "] " + msg;
        }
        if (console) {
            Log.println(priority, tag, msg);
        }
        XLogImpl x = imp;
        if (x != null) {
            x.write(priority, tag, msg);
        }
    }
}
