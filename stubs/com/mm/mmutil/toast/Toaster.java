// Stand-in for the maker's toast helper: shows an android.widget.Toast once enabled.
package com.mm.mmutil.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {
    private static volatile Context context;
    private static Toast last;

    private Toaster() {
    }

    public static void doEnable(Context c) {
        context = c;
    }

    public static void show(String msg) {
        post(msg, false);
    }

    // Replaces the toast still on screen.
    public static void showInvalidate(String msg) {
        post(msg, true);
    }

    private static void post(final String msg, final boolean replace) {
        final Context c = context;
        if (c == null) {
            return;
        }
        Runnable r = () -> {
            if (replace && last != null) {
                last.cancel();
            }
            last = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
            last.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
