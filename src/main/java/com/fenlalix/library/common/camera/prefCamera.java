/*
 * Stores three strings for a pending image post (a mode, a file URI and a file name) in a private
 * SharedPreferences file, so they outlast this object. Each getter returns null until its value
 * has been set.
 */
package com.fenlalix.library.common.camera;

import android.content.Context;
import android.content.SharedPreferences;

public class prefCamera {
    public static final String COMMON_PREF = "pref_camera";
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private SharedPreferences common;
    private static final String TEMP_POST_IMAGE_MODE = "temp_post_image_mode";
    private static final String TEMP_POST_IMAGE_URI = "temp_post_image_uri";
    private static final String TEMP_POST_IMAGE_FILE_NAME = "temp_post_image_name";

    public prefCamera(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to this app's user ID.
        common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
    }

    public String getPostImageMode() {
        return common.getString(TEMP_POST_IMAGE_MODE, null);
    }

    public  String getPostImageURI() {
        return common.getString(TEMP_POST_IMAGE_URI, null);
    }

    public String getPostImageFileName() {
        return common.getString(TEMP_POST_IMAGE_FILE_NAME, null);
    }

    /**
     * commit writes synchronously, so a read right after sees the value. Per the SharedPreferences
     * API, putString with null removes the key.
     */
    public void setPostImageMode(String mode) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(TEMP_POST_IMAGE_MODE, mode);
        editor.commit();
    }

    public void setPostImageURI(String file_uri) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(TEMP_POST_IMAGE_URI, file_uri);
        editor.commit();
    }

    public void setPostImageFileName(String file_name) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(TEMP_POST_IMAGE_FILE_NAME, file_name);
        editor.commit();
    }
}
