// Stand-in for the maker's SDK identity holder: keeps the app id and the SDK version.
package com.mm.base;

public final class SDKConfig {
    private static volatile String appid;
    private static volatile String versionName;
    private static volatile int versionCode;

    private SDKConfig() {
    }

    public static void setAppid(String id) {
        appid = id;
    }

    public static void setVersion(String name, int code) {
        versionName = name;
        versionCode = code;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
