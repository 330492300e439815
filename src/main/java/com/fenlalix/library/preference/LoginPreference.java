/*
 * Stores login credentials and flags in the private "cPrefLogin" SharedPreferences file. loginOK
 * stores the id, password and session and sets the logged-in state in one commit. The user key and
 * the auto-login and save-id flags have their own setters, and logout resets all of these keys at
 * once. Extra string keys, such as KEY_USER_INFO, go through setUserInfo and getUserInfo in the
 * same file.
 */
package com.fenlalix.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreference {

    private static final String TAG = "cPrefLogin";
    public static final String COMMON_PREF = "cPrefLogin";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_USER_INFO2 = "user_info2";

    /**
     * User Data
     */
    private static final String ID = "id";
    private static final String PW = "password";
    private static final String SE = "session";
    private static final String UK = "userkey";

    private static final String AUTO_LOGIN = "auto_login";
    private static final String SAVE_ID = "saveId";
    private static final String LOGIN_STATE = "LoginStatus";

    private Context mContext;
    /**
     * Protected, so subclasses can read and write the same file directly.
     */
    protected SharedPreferences common;

    public LoginPreference(Context c) {
        mContext = c;
        common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
    }

    /**
     * getData Login Preference
     */
    public String getLoginID() {
        return common.getString(ID, "");
    }

    public String getLoginPW() {
        return common.getString(PW, "");
    }

    public String getLoginSE() {
        return common.getString(SE, "");
    }

    public String getUserKey() {
        return common.getString(UK, "");
    }

    /**
     * Accepts any key, including fixed ones such as "id"; an unset key returns "".
     */
    public String getUserInfo(String key) {
        return common.getString(key, "");
    }

    /**
     * Leaves the user key and the auto-login and save-id flags untouched.
     */
    public void loginOK(String id, String pw, String se) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(ID, id);
        editor.putString(PW, pw);
        editor.putString(SE, se);
        editor.putBoolean(LOGIN_STATE, true);
        editor.commit();
    }

    /**
     * Both flags are written in a single commit.
     */
    public void setLoginMode(boolean auto, boolean saveId) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(AUTO_LOGIN, auto);
        editor.putBoolean(SAVE_ID, saveId);
        editor.commit();
    }

    public boolean getAutoLoginMode() {
        return common.getBoolean(AUTO_LOGIN, false);
    }

    public void setAutoLoginMode(boolean isAuto) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(AUTO_LOGIN, isAuto);
        editor.commit();
    }

    public void setLoginPW(String pw) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(PW, pw);
        editor.commit();
    }

    public void setLoginID(String id) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(ID, id);
        editor.commit();
    }

    public void setLoginSession(String session) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(SE, session);
        editor.commit();
    }

    public void setLoginUserKey(String userkey) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(UK, userkey);
        editor.commit();
    }

    public void setUserInfo(String key, String info) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(key, info);
        editor.commit();
    }

    public boolean getLoginState() {
        return common.getBoolean(LOGIN_STATE, false);
    }

    /**
     * Changes only the flag; the stored id, password and session stay.
     */
    public void setLoginState(boolean state) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(LOGIN_STATE, state);
        editor.commit();
    }

    /**
     * Writes empty strings instead of removing keys, so the getters return "" either way, and
     * resets all three flags to false. Keys written through setUserInfo are not cleared.
     */
    public void logout() {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(LOGIN_STATE, false);
        editor.putBoolean(AUTO_LOGIN, false);
        editor.putBoolean(SAVE_ID, false);
        editor.putString(ID, "");
        editor.putString(PW, "");
        editor.putString(SE, "");
        editor.putString(UK, "");
        editor.commit();
    }

    public void setSaveIdMode(boolean saveId) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(SAVE_ID, saveId);
        editor.commit();
    }

    public boolean getSaveIdMode() {
        return common.getBoolean(SAVE_ID, false);
    }

    /**
     * get & set
     */
    protected String getStringData(String key) {
        // Same lookup as getUserInfo, but visible only to subclasses and the package.
        return common.getString(key, "");
    }

    protected void setStringData(String key, String value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
