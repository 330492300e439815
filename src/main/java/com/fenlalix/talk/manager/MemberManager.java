/*
 * Loads and updates member records on the member server and keeps two static caches shared by all
 * instances: tempItems maps user ID to the last downloaded member, and mLoginMemberData holds the
 * logged-in member. getLoginMember and getMember answer from these caches unless a refresh is
 * requested; otherwise downloadMember queries by user_id. createMemberInfo posts a new member.
 * updateMemberInfo, updateFavoriteUser and updateBlockUser send PUT requests with update operators
 * against the logged-in member's OID and replace mLoginMemberData with the server's reply. Each
 * public entry point that reports a result sets the callback first, and results go out through
 * sendComplete or sendError.
 */
package com.fenlalix.talk.manager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.eventbus.UpdateNearListEvent;
import com.fenlalix.talk.model.DataBlockUser;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Member 관련 Data 분석 Manager
 * <ol>
 * <li>현재 사용자의 내 정보 관련 처리 및 정보 반환</li>
 * <li>다른 멤버 정보 반환</li>
 * </ol>
 *
 */
public class MemberManager extends CBaseManager3 {
    private static final String TAG = LogUtils.makeLogTag(MemberManager.class);

    /**
     * Keyed by the user ID read from each downloaded record. Entries are only added or replaced
     * here, never removed.
     */
    private static final Map<String, DataMember> tempItems = new HashMap<String, DataMember>();

    /**
     * Set when a download or create returns the login user's record, and replaced by every
     * successful PUT reply. The update methods read its OID.
     */
    private static DataMember mLoginMemberData = null;

    private String URL = AppConstants.getUrlMember();
    private RequestQueue mRequestQueue;
    private String mLoginUserID = "";

    public MemberManager(Context context) {
        super();
        // The login ID is read once from preferences and compared against downloaded and created
        // members.
        mLoginUserID = new PrefLogin(context).getLoginID();
        mRequestQueue = RequestManager.getRequestQueue();
    }

    public String getLoginID() {
        return mLoginUserID;
    }

    /**
     * 로그인된 회원 정보 반환 (isRefresh가 false이고 저장된 정보가 있으면 그대로 사용)
     */
    public void getLoginMember(final boolean isRefresh, final Callback callback) {
        // Example: after a successful login load, a call with isRefresh false answers immediately
        // without network.
        if (mLoginMemberData != null && isRefresh == false) {
            setCallback(callback);
            sendComplete(mLoginMemberData);
        } else {
            // With isRefresh false the answer may still come from tempItems via getMember.
            getMember(getLoginID(), isRefresh, callback);
        }
    }

    public void getMember(final String userid, final boolean isRefresh, final Callback callback) {
        setCallback(callback);
        // Once any member is cached, non-refresh lookups go through the map and a miss falls back
        // to a download. An empty cache or a refresh always downloads.
        if (tempItems.size()>0 && isRefresh == false) {
            findMember(userid);
        } else {
            downloadMember(userid);
        }
    }

    private void findMember(final String userid) {
        if(tempItems.get(userid) != null) {
            sendComplete(tempItems.get(userid));
        } else {
            downloadMember(userid);
        }
    }

    private void addQueryParam(Map<String, String> mParam, final String userid) {
        try {
            JSONObject query = new JSONObject();
            // Exact match on user_id. The response is parsed as an array of matching records.
            query.put("user_id", userid);
            mParam.put("q", query.toString());
        } catch (Exception e) {
        }
    }

    private void addSortParam(Map<String, String> mParam) {
        try {
            JSONObject sort = new JSONObject();
            sort.put("_id", 1);
            mParam.put("s", sort.toString());
        } catch (Exception e) {
        }
    }

    private JSONObject createNearLocation(final double lat, final double lon) {
        JSONObject object = null;
        try {
            JSONArray objArr = new JSONArray();
            objArr.put(lon);
            objArr.put(lat);
            object = new JSONObject();
            object.put("$near", objArr);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "");
            object = null;
        }
        return object;
    }

    private void downloadMember(final String userid) {

        Map<String, String> mParam = new HashMap<String, String>();
        mParam.put("apiKey", AppConstants.getApiKey());
        addQueryParam(mParam, userid);
        String mUrl = UrlUtils.addParamsToUrl(URL, mParam);

        StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray objArr = new JSONArray(response);
                    // Only the first matching record is used. An empty array yields
                    // sendComplete(null), which LoginManager treats as no such member.
                    if (objArr.length()>0) {
                        DataMember tempMember = new DataMember(objArr.getJSONObject(0));

                        tempItems.put(tempMember.getUserID(), tempMember);
                        // The login-member cache is filled only when the requested ID is the
                        // stored login ID.
                        if (userid.equals(getLoginID())) {
                            mLoginMemberData = tempMember;
                        }
                        sendComplete(tempMember);
                    } else {
                        sendComplete(null);
                    }
                } catch (Exception e) {
                    sendError(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendError("network error");
            }
        });

        mRequestQueue.add(jr);
    }

    /*  멤버 정보 추가 (POST)
    * */
    public void createMemberInfo(DataMember member, final Callback callback) {
        setCallback(callback);
        // With a null member no request is sent, and neither sendComplete nor sendError runs.
        if (member != null) {
            try {
                String mUrl = URL + "?apiKey=" + AppConstants.getApiKey();
                JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, mUrl, member.toJSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            DataMember member = new DataMember(response);
                            // The server reply, not the member passed in, becomes the login member
                            // when its user ID matches.
                            if (member.getUserID().equals(getLoginID())) {
                                mLoginMemberData = member;
                            }
                            sendComplete(member);
                        } catch (Exception e) {
                            sendError(e.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendError("network error");
                    }
                });
                sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
                mRequestQueue.add(sr);
            } catch (Exception e) {
            }
        }
    }

     /*
    *	로그인된 멤버 정보의 지정된 속성 업데이트 ($set, PUT)
    * */
    public void updateMemberInfo(final String memberOID, final JSONObject setJSONObject, Callback callback) {
        setCallback(callback);
        String loginMemberOid = mLoginMemberData != null ? mLoginMemberData.getOID() : null;
        // The update proceeds only when a login member with a non-empty OID is cached and
        // memberOID names that same record. Any other case reports "oid is null!".
        if (loginMemberOid!=null && loginMemberOid.equals("") == false && memberOID.equals(loginMemberOid)) {
            try {
                String mUrl = URL + "/" + loginMemberOid + "?apiKey=" + AppConstants.getApiKey();
                // The given fields are wrapped in $set, so only those fields change on the record.
                JSONObject setObj = new JSONObject().put("$set" ,setJSONObject);
                JsonObjectRequest sr = new JsonObjectRequest(Request.Method.PUT, mUrl, setObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The callback receives the raw JSONObject. It runs before
                            // mLoginMemberData is replaced, so a callback that reads the cached
                            // login member still sees the prior record.
                            sendComplete(response);

                            DataMember tempMember = new DataMember(response);
                            mLoginMemberData = tempMember;
                        } catch (Exception e) {
                            sendError(e.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendError("network error");
                    }
                });
                sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
                mRequestQueue.add(sr);
            } catch (Exception e) {
            }
        } else {
            sendError("oid is null!");
        }
    }

    /**
     * 즐겨찾기 업데이트
     */
    public void updateFavoriteUser(final String favoriteID, boolean isFavorite, final Callback callback) {
        setCallback(callback);
        try {
            JSONObject obj = new JSONObject();

            JSONObject objParam = new JSONObject();
            objParam.put("favorite_friends", favoriteID);

            if (isFavorite) {
                // $push adds favoriteID to favorite_friends, and $pull removes entries equal to
                // it.
                obj.put("$push", objParam);
            } else {
                obj.put("$pull", objParam);
            }

            updateMyMemberData(obj);
        } catch (Exception e) {

        }
    }

    /**
     * 사용자 차단 업데이트
     */
    public void updateBlockUser(final DataBlockUser blockUser, boolean isBlock, final Callback callback) {
        setCallback(callback);
        try {
            JSONObject obj = new JSONObject();

            JSONObject objParam = new JSONObject();
            // The whole block-user JSON object is the value, so $pull removes only list entries
            // equal to that object.
            objParam.put("block_list", blockUser.getJsonObject());

            if (isBlock) {
                obj.put("$push", objParam);
            } else {
                obj.put("$pull", objParam);
            }

            updateMyMemberData(obj);
        } catch (Exception e) {

        }
    }

    private void updateMyMemberData(final JSONObject obj) {
        // Needs mLoginMemberData loaded first, for example by getLoginMember, because the URL is
        // built from its OID.
        String mUrl = URL + "/" + mLoginMemberData.getOID() + "?apiKey=" + AppConstants.getApiKey();
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.PUT, mUrl,obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v(TAG, "updateFavoriteUser onResponse - " + jsonObject);
                try {
                    DataMember tempMember = new DataMember(jsonObject);
                    // The reply is parsed as the full updated member, passed to the callback, and
                    // then cached as the login member.
                    sendComplete(tempMember);

                    mLoginMemberData = tempMember;

                    // Posts UpdateNearListEvent on the default EventBus so any subscriber to that
                    // event is notified after a favorite or block change.
                    EventBus.getDefault().post(new UpdateNearListEvent());
                } catch (Exception e) {
                    sendError("error - " + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v(TAG, "updateFavoriteUser onErrorResponse - network");
                sendError("network");
            }
        });

        RequestManager.getRequestQueue().add(jr);
    }
}
