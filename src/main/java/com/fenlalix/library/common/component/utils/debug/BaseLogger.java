/*
 * Forwards verbose and error messages to android.util.Log only while the static DEBUG switch is
 * on.
 */
package com.fenlalix.library.common.component.utils.debug;

import android.util.Log;

/** android.util.Log, only while DEBUG is on. */
public class BaseLogger {

    /**
     * Public and mutable, so any code can turn logging on or off for the whole process.
     */
    public static boolean DEBUG = false;

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, msg);
    }
}
