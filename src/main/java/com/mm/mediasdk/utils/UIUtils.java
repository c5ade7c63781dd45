/*
 * Reads pixel sizes from the display metrics of the AppContext context; with no null check, a null
 * context throws NullPointerException.
 */
package com.mm.mediasdk.utils;

import com.mm.mmutil.app.AppContext;

public final class UIUtils {
    private UIUtils() {
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
