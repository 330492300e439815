/*
 * Typed get and set helpers over the private "prefSetting_v2" SharedPreferences file, with callers
 * supplying every key. Each setter commits synchronously. Missing keys read as "", -1 or false, or
 * as true through getBoolean_DefaultTrue.
 */
package com.fenlalix.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {
    public static final String COMMON_PREF = "prefSetting_v2";

    public Context mContext;
    private SharedPreferences common;

    public SettingPreference(Context context) {
        mContext = context;
        common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
    }

    /**
     * get & set
     */
    public String getString(String key) {
        return common.getString(key, "");
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getInteger(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return common.getInt(key, -1);
    }

    public void setInteger(String key, int value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return common.getBoolean(key, false);
    }

    public boolean getBoolean_DefaultTrue(String key) {
        // For flags that should count as on until they are first written.
        return common.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
