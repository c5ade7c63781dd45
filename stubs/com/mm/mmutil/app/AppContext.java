// Stand-in for the maker's application context holder.
package com.mm.mmutil.app;

import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
