/*
 * Holds one version record parsed from JSON: app name, current and limit version strings, text, OS
 * and version text. The constructor fills the public fields from the KEY_ constants through
 * ParserUtils. The DEVICE_ and APP_ constants are values that callers can compare fields such as
 * mOS and mAppName against.
 */
package com.fenlalix.library.model;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

public class VersionData {

    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_TEXT = "version_text";
    public static final String KEY_VERSION_LIMIT = "limit_version";
    public static final String KEY_TEXT = "text";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_OS = "os";

    public static final String DEVICE_ANDROID = "android";
    public static final String APP_EMORY = "emory";
    public static final String APP_S2M = "single2mingle";
    public static final String APP_FENLALIX_TALK = "fenlalix_talk";
    public static final String APP_KSANY = "ksany_creative";
    public static final String APP_YBLN = "ybln";
    public static final String APP_KTOWN = "ktown";

    public static final String APP_CLUB = "club";
    public static final String APP_MARKET = "market";


    /**
     * Public and mutable; any field that parsing does not reach keeps null.
     */
    public String mAppName;
    public String mVersion;
    public String mVersionLimit;
    public String mText;
    public String mOS;
    public String mVersionText;

    public VersionData(JSONObject jObj) {
        // Any exception during parsing is logged and swallowed. Fields set before the failure keep
        // their values, the rest stay null, and the caller gets an object either way.
        try {
            mAppName = ParserUtils.parserJSONtoString(jObj, KEY_APP_NAME);
            mVersion = ParserUtils.parserJSONtoString(jObj, KEY_VERSION);
            mVersionLimit = ParserUtils.parserJSONtoString(jObj, KEY_VERSION_LIMIT);
            mText = ParserUtils.parserJSONtoString(jObj, KEY_TEXT);

            mAppName = ParserUtils.parserJSONtoString(jObj, KEY_APP_NAME);
            mOS = ParserUtils.parserJSONtoString(jObj, KEY_OS);
            mVersionText = ParserUtils.parserJSONtoString(jObj, KEY_VERSION_TEXT);
        } catch(Exception e) {
            BaseLogger.v("VersionData", "error - " + e.getLocalizedMessage());
        }
    }
}
