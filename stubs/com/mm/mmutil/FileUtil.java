// Stand-in for the maker's file helpers: the file check the SDK uses.
package com.mm.mmutil;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isValidFile(File f) {
        return f != null && f.isFile() && f.length() > 0;
    }
}
