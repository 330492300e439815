/*
 * Holds a compact chat-room member record that is built either from a DataMember or from a JSON
 * object and written back out by toJSONObject. The mode given at construction decides which fields
 * are filled. Chat mode carries gender, language, OS, token and an entry time in seconds, while
 * any other mode keeps only id, name and image URL. The JSON constructor and toJSONObject use the
 * same InterTalk keys, so a record written out can be read back in the same mode.
 */
package com.fenlalix.talk.model;

import static com.fenlalix.talk.utils.LogUtils.LOGE;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DataTalkSimpleMember implements Serializable, InterTalk {

    private final String TAG = LogUtils.makeLogTag(DataTalkSimpleMember.class);
    /**
     * Set once by each constructor and read by toJSONObject to choose which keys to write.
     */
    private int mDataMode = MODE_MEMBER_CHAT;

    public static int MODE_MEMBER_CHAT = 0;
    public static int MODE_MEMBER_BLOCK = 1;

    public String mUserId;
    private String mName;
    public String mImageURL;
    public String mGender;
    public String mLanguage;
    public String mOS;
    public String mToken;
    // unix timeStamp, 초 단위
    public long mEnterDate;

    public DataTalkSimpleMember(DataMember user, int mMode) {
        mDataMode = mMode;
        mUserId = user.getUserID();
        mName = user.getName_Original();
        // Only the first image URL is kept; an empty list gives an empty string rather than null.
        if (user.getImageUrls().size() > 0)
            mImageURL = user.getImageUrls().get(0);
        else
            mImageURL = "";

        if (mMode == MODE_MEMBER_CHAT) {
            mGender = user.getGender();
            mLanguage = user.getLanguage();
            mOS = user.getOS();
            mToken = user.getToken();
            // Milliseconds are divided by 1000, so 1234567 ms becomes 1234 s, the same seconds
            // unit the JSON constructor reads.
            mEnterDate = System.currentTimeMillis() / 1000;
        }
    }

    public DataTalkSimpleMember(JSONObject obj, int mMode) {
        mDataMode = mMode;
        mUserId = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_USERID);
        mName = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_NAME);
        mImageURL = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_IMAGE_URL);
        if (mMode == MODE_MEMBER_CHAT) {
            mGender = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_GENDER);
            mLanguage = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_LANGUAGE);
            mOS = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_OS);
            mToken = ParserUtils.parserJSONtoString(obj, PRI_INFO_MEMBER_TOKEN);
            // 입장 시간을 초 단위의 unix time 으로 저장한다.
            mEnterDate = ParserUtils.parserJSONtoLong(obj, PRI_INFO_MEMBER_ENTER_DATE);
        }
    }

    public String getName() {
        // The name is stored as read and decoded only here, so toJSONObject writes the undecoded
        // form.
        return StringUtils.urlDecode(mName);
    }

    public JSONObject toJSONObject() {
        JSONObject mRtn = new JSONObject();
        try {
            mRtn.put(PRI_INFO_MEMBER_USERID, mUserId);
            mRtn.put(PRI_INFO_MEMBER_NAME, mName);
            mRtn.put(PRI_INFO_MEMBER_IMAGE_URL, mImageURL);
            if (mDataMode == MODE_MEMBER_CHAT) {
                mRtn.put(PRI_INFO_MEMBER_GENDER, mGender);
                mRtn.put(PRI_INFO_MEMBER_LANGUAGE, mLanguage);
                mRtn.put(PRI_INFO_MEMBER_OS, mOS);
                mRtn.put(PRI_INFO_MEMBER_TOKEN, mToken);
                mRtn.put(PRI_INFO_MEMBER_ENTER_DATE, mEnterDate);
            }
        } catch (Exception e) {
            // A failing put is only logged, and the object built up to that point is still
            // returned.
            LOGE(TAG, "error - " + e.getLocalizedMessage());
        }
        return mRtn;
    }

}
