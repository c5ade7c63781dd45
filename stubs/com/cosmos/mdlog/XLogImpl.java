// Stand-in for the maker's file log appender: appends lines to size-capped files <prefix><n>.log in a folder.
package com.cosmos.mdlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XLogImpl {
    private static File dir;
    private static String prefix;
    private static int minLevel;
    private static long maxSize = Long.MAX_VALUE;
    private static int index;
    private static FileOutputStream out;
    private static long size;

    public static synchronized void open(boolean loadLib, int level, String cacheDir, String logDir, String namePrefix) {
        close();
        dir = new File(logDir);
        dir.mkdirs();
        prefix = namePrefix;
        minLevel = level;
        index = 0;
        openFile();
    }

    public static synchronized void appenderSetMaxFileSize(long bytes) {
        maxSize = bytes;
    }

    void write(int priority, String tag, String msg) {
        byte[] line = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + "  VDIWEA".charAt(priority) + "/" + tag + ": " + msg + "\n").getBytes();
        synchronized (XLogImpl.class) {
            if (out == null || priority < minLevel) {
                return;
            }
            try {
                if (size > 0 && size + line.length > maxSize) {
                    index++;
                    openFile();
                }
                if (out != null) {
                    out.write(line);
                    size += line.length;
                }
            } catch (IOException ignore) {
                // a line that can't be written is dropped
            }
        }
    }

    // Opens the first file at or after index that still has room.
    private static void openFile() {
        close();
        File f;
        while ((f = new File(dir, prefix + index + ".log")).length() > 0 && f.length() >= maxSize) {
            index++;
        }
        try {
            out = new FileOutputStream(f, true);
            size = f.length();
        } catch (IOException e) {
            out = null;
        }
    }

    private static void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignore) {
            }
            out = null;
        }
    }
}
