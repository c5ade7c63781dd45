package com.mm.mediasdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mm.mmutil.app.AppContext;

/**
 * Reads the configuration the host app gives for a business key: the {@code <meta-data>} of that
 * name in its manifest.
 */
class ConfigFetcher {
    String fetch(String key) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
