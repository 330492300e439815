/*
 * Compares the running platform's API level with named releases and holds a separate process-wide
 * DEBUG flag.
 */
package com.fenlalix.library.common.component.utils.debug;

import android.os.Build;

public class DebugUtils {

    /**
     * Independent of BaseLogger.DEBUG; setting one leaves the other unchanged.
     */
    public static boolean DEBUG = false;

    public static boolean hasHoneycombMR1() {
        // True on API 12 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
