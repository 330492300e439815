/*
 * Fetches a page of nearby members from the member server, filtered by blocking in both
 * directions. getNearMemberList first obtains the logged-in member (cached if available) and
 * copies its block list into a static list shared by all instances. getList then sends a GET whose
 * query combines status, profile, recent-online and not-me conditions with a location near-point,
 * plus skip and limit. The response is stripped of users the current member blocked and of users
 * who blocked the current member, and the remaining list goes to sendComplete.
 */
package com.fenlalix.talk.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server에서 주변 유저를 파악하기 위해서 연결하는 Module(User->friends)
 */
public class MemberListManager extends CBaseManager3 {
    /**
     * Look-back window in days for online_date. Members not online within this window are left out
     * of the query.
     */
    public static final int DEFAULT_PAST_DAY = 14;
    private static final String TAG = LogUtils.makeLogTag(MemberListManager.class);

    private Context mContext;
    private String URL = AppConstants.getUrlMember();

    private String mLoginUserID = "";

    /**
     * Static, so it is shared by all instances and overwritten on each getNearMemberList. A later
     * getList in any instance filters against the most recent copy.
     */
    private static ArrayList<String> blockUserItems = new ArrayList<String>();

    public MemberListManager(Context context) {
        super();
        mContext = context;
        // Read once at construction and used by the reverse-block check in getList.
        mLoginUserID = new PrefLogin(context).getLoginID();
    }

    // 내 정보 알아내고 blocklist로 등록된 내역 리스팅을 갖는다.
    public void getNearMemberList(final int limit, final int skip, final double lat, final double lon, CBaseManager3.Callback callback) {
        setCallback(callback);

        MemberManager mng = new MemberManager(mContext);
        mng.getLoginMember(false, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember member = (DataMember)obj;
                ArrayList<String> temp = member.getBlockListUserIds();
                // Cleared before copying so that entries from a previous call do not linger.
                blockUserItems.clear();
                for (int i=0 ; i<temp.size() ; i++) {
                    blockUserItems.add(temp.get(i));
                }
                // The list request starts only after the block list is in place, because the
                // response filter reads blockUserItems.
                getList(limit, skip, lat, lon, getTimeStamp(DEFAULT_PAST_DAY));
            }

            @Override
            public void error(String msg) {
                sendError(msg);
            }
        });
    }

    private long getTimeStamp (final int day) {
        // Works in seconds. Example: day 14 subtracts 14*24*60*60 = 1,209,600 seconds from the
        // current time.
        long time = (0l+System.currentTimeMillis()) / 1000;
        return time - (day*24*60*60);
    }

    private void addQueryParam(Map<String, String> mParam, JSONObject nearObj, long time) {
        try {

            // All four conditions must hold: status Y, basic profile written, online_date at or
            // after the cutoff, and user_id not equal to the stored login ID.
            JSONArray andObj = new JSONArray();
            andObj.put(new JSONObject().put("status", "Y"));
            andObj.put(new JSONObject().put("write_basic_profile", "Y"));
            JSONObject gteObj = new JSONObject().put("$gte", time);
            andObj.put(new JSONObject().put("online_date", gteObj));
            JSONObject userObj = new JSONObject().put("$ne", new PrefLogin(mContext).getLoginID());
            andObj.put(new JSONObject().put("user_id", userObj));

            JSONObject query = new JSONObject();
            query.put("$and", andObj);

            // createNearLocation returns null when building fails, in which case the query runs
            // with no location condition.
            if (nearObj != null) {
                query.put("location", nearObj);
            }


            // Any JSON exception stops before this put, so the request then carries no q
            // parameter.
            mParam.put("q", query.toString());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "error addQueryParam - " + e.getLocalizedMessage());
        }
    }

    private void addSortParam(Map<String, String> mParam) {
        try {
            JSONObject sort = new JSONObject();
            sort.put("_id", 1);
            mParam.put("s", sort.toString());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "error addSortParam - " + e.getLocalizedMessage());
        }
    }

    private JSONObject createNearLocation(final double lat, final double lon) {
        JSONObject object = null;
        try {
            JSONArray objArr = new JSONArray();
            // Longitude goes before latitude in the pair. Swapping them would search around a
            // different point.
            objArr.put(lon);
            objArr.put(lat);
            object = new JSONObject();
            object.put("$near", objArr);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "error createNearLocation - " + e.getLocalizedMessage());
            object = null;
        }
        return object;
    }

    private void getList(final int limit, final int skip, final double lat, final double lon, long time) {
        Map<String, String> mParam = new HashMap<String, String>();
        mParam.put("apiKey", AppConstants.getApiKey());
        addQueryParam(mParam, createNearLocation(lat, lon), time);
        // sk and l carry paging: skip the first skip matches and return at most limit.
        mParam.put("sk", String.valueOf(skip));
        mParam.put("l", String.valueOf(limit));
        String mUrl = UrlUtils.addParamsToUrl(URL, mParam);

        StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<DataMember> tempItems = new ArrayList<DataMember>();

                    //블록 리스트에 등록된 사용자는 제외시킨다.
                    JSONArray objArr = new JSONArray(response);
                    for (int i=0 ; i<objArr.length() ; i++) {
                        DataMember tempItem = new DataMember(objArr.getJSONObject(i));
                        // First pass: drop users who are on the current member's block list.
                        if (checkBlockUserID(tempItem.getUserID())==false) {
                            tempItems.add(tempItem);
                        }
                    }

                    // Check Block UserID - 상대방이 나를 블록해 놓았는지 확인
                    for (int i=0 ; i<tempItems.size() ; i++) {
                        // Second pass: drop users whose own block list contains the login ID.
                        ArrayList<String> tempBlock =  tempItems.get(i).getBlockListUserIds();
                        for (int j=0 ; j<tempBlock.size() ; j++) {
                            if (tempBlock.get(j).equals(mLoginUserID)) {
                                // After index i is removed, the next element shifts into i.
                                // Decrementing lets the loop's i++ revisit that slot, and break
                                // stops scanning the removed user's list. Example: with [A, B]
                                // where A blocked the current member, A is removed, i goes to -1
                                // then 0, and B is checked.
                                tempItems.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    sendComplete(tempItems);
                } catch (Exception e) {
                    // A malformed response or item reports an error instead of a partial list.
                    sendError(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendError("network error");
            }
        });

        RequestManager.getRequestQueue().add(jr);
    }

    /**
     * Linear scan of blockUserItems by exact string equality. Returns false when the list is
     * empty.
     */
    private boolean checkBlockUserID(final String person1) {
        boolean isBlockUser = false;
        // 블락된 사용자인가?
        for (int j=0 ; j<blockUserItems.size() ; j++) {

            String blockID = blockUserItems.get(j);
            if (blockID.equals(person1)) { // 블록 리스트에 등록된 사용자이다.
                isBlockUser = true;
                break;
            }
        }

        return isBlockUser;
    }
}
