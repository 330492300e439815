/*
 * Holds one web message with its id, text, sender id, raw date and new-flag string. The
 * constructor stores the values and strips every space from the user id. getCurrDate converts the
 * raw date to local time once and caches the result.
 */
package com.fenlalix.library.data.web;

import com.fenlalix.library.common.component.utils.TimeUtils_v2;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;

import java.io.Serializable;

public class FenlaLixWebMessageData implements Serializable {

    private final String TAG = FenlaLixWebMessageData.class.getSimpleName();

    private String msg_id;
    private String msg;
    private String user_id;
    private String date;
    private String currDate;
    private String isNew;

    public FenlaLixWebMessageData(String id, String msg, String user, String date, String isNew) {
        this.msg_id = id;
        this.msg = msg;
        // replaceAll removes every space character, so " ab c " becomes "abc"; a null user throws
        // NullPointerException here.
        this.user_id = user.replaceAll(" ", "");
        this.date = date;
        this.isNew = isNew;
    }

    public String getMsgId() {
        return msg_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserId() {
        return user_id;
    }

    public String getDate() {
        return date;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setOld() {
        isNew = "true";
    }

    public String getCurrDate() {
        // A cached conversion is returned at once; a failed or null conversion is not cached, so
        // the next call tries again.
        if (currDate != null)
            return currDate;

        try {
            if (date != null) {
                // A conversion that throws is logged and falls through to return null instead of
                // propagating.
                currDate = new TimeUtils_v2().convEtcToLocal_v2(date);
                return currDate;
            }
        } catch (Exception e) {
            BaseLogger.e(TAG, "getCurrDate error - " + e.getLocalizedMessage());
        }
        return null;
    }
}
