// Stand-in for the maker's base-library context holder: keeps the application context.
package com.immomo.baseutil;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context c) {
        context = c;
    }
}
