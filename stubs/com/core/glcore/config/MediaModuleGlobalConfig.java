// Stand-in for the build's feature switches: this build carries the CV stand-ins.
package com.core.glcore.config;

public class MediaModuleGlobalConfig {
    public static boolean hasCV() {
        return true;
    }
}
