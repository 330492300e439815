package com.fenlalix.talk.utils;

import android.util.Log;

import com.fenlalix.talk.ThisApp;

/**
 * Log wrappers for the app. Verbose and debug lines are written only when ThisApp.isDEBUG is set;
 * info and error lines are always written.
 */
public class LogUtils {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGV(final String tag, String message) {
        if (ThisApp.isDEBUG) {
            Log.v(tag, message);
        }
    }

    public static void LOGD(final String tag, String message) {
        if (ThisApp.isDEBUG) {
            Log.d(tag, message);
        }
    }

    public static void LOGI(final String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGE(final String tag, String message) {
        Log.e(tag, message);
    }
}
