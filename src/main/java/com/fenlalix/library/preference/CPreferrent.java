/*
 * Base for app-specific key-value stores. A subclass names the SharedPreferences file through
 * initPreferrentName, and the typed getters and setters read or commit single keys in it. Missing
 * keys read as "" for strings, -1 for ints, and false or true for booleans, depending on which
 * getter is used.
 */
package com.fenlalix.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class CPreferrent {

    public Context mContext;
    private SharedPreferences common;

    public CPreferrent(Context context) {
        mContext = context;
        // initPreferrentName runs inside this constructor, before the subclass's field
        // initialisers, so an implementation must not depend on its own instance fields.
        common = mContext.getSharedPreferences(initPreferrentName(), Context.MODE_PRIVATE);
    }

    /**
     * get & set
     */
    public String getStringData(String key) {
        return common.getString(key, "");
    }

    public void setStringData(String key, String value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getIntegerData(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return common.getInt(key, -1);
    }

    public void setIntegerData(String key, int value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBooleanData(String key) {
        return common.getBoolean(key, false);
    }

    public boolean getBooleanData_DefaultTrue(String key) {
        return common.getBoolean(key, true);
    }

    public void setBooleanData(String key, boolean value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Implements Pref name for each application.
     */
    protected abstract String initPreferrentName();
}
