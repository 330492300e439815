/*
 * Reads and updates chat rooms on a REST endpoint using MongoDB-style queries and "$set" updates,
 * answering a Callback through setCallback, sendComplete and sendError. requestChatList refreshes
 * the static block list from the login member before getList fetches rooms. For private rooms,
 * getList keeps those whose last message is not older than the user's enter date, stores them
 * locally through the DAO session, hides rooms with a blocked member and caches them in a static
 * list shared by all instances. updateEnterDate and blockChat move the server enter dates that
 * this filter reads; updateProfileInfo rewrites the user's member entry.
 */
package com.fenlalix.talk.manager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.dao.DaoManager;
import com.fenlalix.talk.dao.DaoSession;
import com.fenlalix.talk.dao.TalkRoomInfo;
import com.fenlalix.talk.dao.TalkRoomInfoDao;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.DataTalkSimpleMember;
import com.fenlalix.talk.model.InterTalk;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.ChattingMessageUtil;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListManager2 extends CBaseManager3 implements InterTalk {
    private static final String TAG = LogUtils.makeLogTag(ChatListManager2.class);

    private String URL = AppConstants.getUrlTalk();

    private Context mContext;
    /**
     * Both lists are static, so every instance sees the same cached private rooms and block list.
     * getList refills the first and requestChatList the second.
     */
    private static ArrayList<DataTalk> chatPrivateItems = new ArrayList<>();
    private static ArrayList<String> blockUserItems = new ArrayList<>();

    public ChatListManager2(Context context)
    {
        mContext = context;
    }

    /**
     * Fetches one room by putting chatOid in the path. The body is parsed as a single JSON object
     * into a DataTalk for sendComplete; a parse failure or network error goes to sendError.
     */
    public void getTalkItem(String chatOid, final Callback callback) {
        setCallback(callback);

        String mUrl = URL + "/" + chatOid + "?apiKey=" + AppConstants.getApiKey();
        try {
            // This StringRequest constructor takes no method argument, and Volley uses GET for it.
            StringRequest jr = new StringRequest(mUrl, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Log.v(TAG, "onResponse - " + result.toString());
                    try {
                        final JSONObject obj = new JSONObject(result);
                        DataTalk talk = new DataTalk(obj);
                        sendComplete(talk);
                    } catch (Exception e) {
                        sendError(e.getLocalizedMessage());
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.v(TAG, "onError - network");
                    sendError("network");
                }
            });

            // Adding request to reque
            jr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
            RequestManager.getRequestQueue().add(jr);
        } catch (Exception e) {
            Log.e(TAG, "updateEnterDate error - " + e.getLocalizedMessage());
        }
    }

    /**
     * Matches private rooms where the login user sits in member slot 0 or slot 1, using a
     * two-branch "$or".
     */
    private void addPrivateQueryParam(Map<String, String> mParam)
    {
        try
        {
            final JSONObject queryObj = new JSONObject();
            queryObj.put("private_talk", "Y");

            String path1 = "private_talk_info.member.0.user_id";
            String path2 = "private_talk_info.member.1.user_id";

            String loginID = new PrefLogin(mContext).getLoginID();

            JSONObject obj1 = new JSONObject().put(path1, loginID);
            JSONObject obj2 = new JSONObject().put(path2, loginID);

            JSONArray queryArr = new JSONArray();
            queryArr.put(obj1);
            queryArr.put(obj2);

            queryObj.put("$or", queryArr);

            mParam.put("q", queryObj.toString());
        }
        catch (Exception e)
        {

        }
    }

    private void addPublicQueryParam(Map<String, String> mParam)
    {
        try
        {
            final JSONObject queryObj = new JSONObject();
            queryObj.put("public_talk", "Y");
            mParam.put("q", queryObj.toString());
        }
        catch (Exception e)
        {

        }
    }

    private void addSortParam(Map<String, String> mParam)
    {
        try
        {
            final JSONObject sortObj = new JSONObject();
            // -1 asks for descending open_date order in the MongoDB-style sort, so the newest
            // rooms come first.
            sortObj.put("open_date", -1);
            mParam.put("s", sortObj.toString());
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Loads the login member first so the block list is current before the list is built. If that
     * lookup reports an error, the error is passed to the callback.
     */
    public void requestChatList(final boolean isPrivateChat, boolean hasRefresh, final Callback callback)
    {
        // The callback is registered before the member lookup, so errors from either the lookup or
        // the list fetch reach the same callback.
        setCallback(callback);

        MemberManager mng = new MemberManager(mContext);
        mng.getLoginMember(false, new Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember member = (DataMember)obj;
                ArrayList<String> temp = member.getBlockListUserIds();
                // The shared block list is replaced rather than merged, so an ID that is no longer
                // blocked drops out on each call.
                blockUserItems.clear();
                for(int i = 0; i < temp.size(); i++) {
                    blockUserItems.add(temp.get(i));
                }
                // getList runs only after the member lookup succeeds, so block filtering in this
                // path uses the freshly loaded list.
                getList(isPrivateChat, hasRefresh);
            }

            @Override
            public void error(String msg) {
                sendError(msg);
            }
        });
    }

    private void getList(final boolean isPrivateChat, boolean hasRefresh)
    {
        // When the cache holds items and hasRefresh is true, the cached private list is returned
        // with no request. Only private fetches fill the cache.
        if(isPrivateChat && chatPrivateItems.size() > 0 && hasRefresh)
        {
            sendComplete(chatPrivateItems);
        }
        else
        {
            Log.v(TAG, "requestChatList start");
            Map<String,String> mParam = new HashMap<String,String>();
            mParam.put("apiKey", AppConstants.getApiKey());
            addSortParam(mParam);

            if(isPrivateChat) {
                addPrivateQueryParam(mParam);
            }
            else {
                addPublicQueryParam(mParam);
            }

            String mUrl = UrlUtils.addParamsToUrl(URL, mParam);

            StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The login ID picks which member slot's enter date is compared for each
                        // room.
                        String loginUserID = new PrefLogin(mContext).getLoginID();
                        DaoManager mgr = new DaoManager(mContext);
                        DaoSession session = mgr.getDaoSession();
                        TalkRoomInfoDao roomInfoDao = session.getTalkRoomInfoDao();
                        session.getTalkLastReadMessageDao();


                        // The cache is cleared only once a response arrives, so a network error
                        // leaves the previous list in place. A public list is built apart from it.
                        final ArrayList<DataTalk> items = isPrivateChat ? chatPrivateItems : new ArrayList<DataTalk>();
                        // For a private fetch this empties the shared cache. If the body then
                        // fails to parse as an array, the cache stays empty and the error goes to
                        // sendError.
                        items.clear();
                        final JSONArray objArr = new JSONArray(response);
                        for (int ii = 0; ii < objArr.length(); ii++) {
                            try {
                                //  ROOM 정보 목록 데이터
                                DataTalk tempItem = new DataTalk(objArr.getJSONObject(ii));
                                // Public rooms have no member slots to check.
                                if (!isPrivateChat) {
                                    items.add(tempItem);
                                    continue;
                                }
                                // Both members are read so the block check can match either one.
                                // These reads expect a two-slot member array; an index with no
                                // slot throws, and the per-item catch drops only that room.
                                String person1 = tempItem.getPrivateTalkData().mInfoMember[0].mUserId;
                                String person2 = tempItem.getPrivateTalkData().mInfoMember[1].mUserId;
                                int currentIndex = tempItem.getPrivateTalkData().getMemberCurrentIndex(loginUserID);
                                long enterDate = tempItem.getPrivateTalkData().mInfoMember[currentIndex].mEnterDate;
                                long lastMsgDate = tempItem.getLastChatMessage().mDate;

                                //LAST MESSAGE DATE가 ENTER DATE 이상이면 목록을 그려지도록 하자.
                                if (lastMsgDate >= enterDate) {
                                    // A room that passes the date test is saved locally with its
                                    // messages even when a blocked member keeps it out of the
                                    // returned list.
                                    TalkRoomInfo info = new TalkRoomInfo(tempItem);
                                    roomInfoDao.insertOrReplace(info);
                                    LogUtils.LOGI(TAG, "insert talkroom");
                                    LogUtils.LOGI(TAG, "insert last message");
                                    ChattingMessageUtil.SetChattingMessages(mContext, tempItem);
                                    LogUtils.LOGI(TAG, "insert chat message");

                                    // A,B 가 서로 차단한 경우는 목록에 안나오게 처리
                                    if (!checkBlockUserID(person1, person2)) {
                                        items.add(tempItem);
                                    }
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "insert requestChatList error - " + e.getLocalizedMessage());
                            }
                        }
                        // Closed once after the loop, because every insert above shares this DAO's
                        // database.
                        roomInfoDao.getDatabase().close();

                        sendComplete(items);
                    } catch (Exception e) {
                        sendError(e.getLocalizedMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    sendError("network");
                }
            });

            RequestManager.getRequestQueue().add(jr);
        }
    }

    /**
     * Returns true as soon as either member ID is in the block list. Example: with block list
     * ["u7"], person1 "me" and person2 "u7" give true and the room is hidden. An empty block list
     * returns false.
     */
    private boolean checkBlockUserID(String person1, String person2)
    {
        boolean isBlockUser = false;
        for(int j = 0; j < blockUserItems.size(); j++) {
            String blockID = blockUserItems.get(j);
            if(blockID.equals(person1) || blockID.equals(person2))
            {
                isBlockUser = true;
                break;
            }
        }
        return isBlockUser;
    }

    /**
     * Stores one room row with insertOrReplace, so an existing row with the same key is
     * overwritten, then closes the database. Failures are only logged.
     */
    private void setLocalDB(DataTalk talk)
    {
        try {
            DaoManager mgr = new DaoManager(mContext);
            DaoSession session = mgr.getDaoSession();
            TalkRoomInfoDao dao = session.getTalkRoomInfoDao();

            TalkRoomInfo info = new TalkRoomInfo(talk);
            dao.insertOrReplace(info);

            dao.getDatabase().close();
        } catch (Exception e) {
            Log.e(TAG, "setLocal db error - " + e.getLocalizedMessage());
        }
    }

    /**
     * Matches the private room between the login user and otherID, whichever slot each one
     * occupies.
     */
    private void setFindChatList(Map<String, String> mParam, String otherID)
    {
        try
        {
            final JSONObject queryObj = new JSONObject();
            queryObj.put("private_talk", "Y");

            String path1 = "private_talk_info.member.0.user_id";
            String path2 = "private_talk_info.member.1.user_id";

            String loginID = new PrefLogin(mContext).getLoginID();

            JSONObject obj1 = new JSONObject().put(path1, loginID).put(path2, otherID);
            JSONObject obj2 = new JSONObject().put(path1, otherID).put(path2, loginID);

            JSONArray queryArr = new JSONArray();
            queryArr.put(obj1);
            queryArr.put(obj2);

            queryObj.put("$or", queryArr);

            mParam.put("q", queryObj.toString());
        }
        catch (Exception e)
        {

        }
    }

    // 서버 채팅방 최종 접속 날짜 업데이트
    public void updateEnterDate(DataTalk chatRoom, final Callback callback) {
        setCallback(callback);

        // An empty OID sends nothing, and the callback is not called.
        if (!chatRoom.getOID().isEmpty()) {
            String mUrl = URL + "/" + chatRoom.getOID() + "?apiKey=" + AppConstants.getApiKey();

            final JSONObject setObj = new JSONObject();
            try {
                String loginUserID = new PrefLogin(mContext).getLoginID();
                // Only the login user's own slot is updated. When the user is in neither slot the
                // index is -1 and no request goes out.
                int currentIndex = chatRoom.getPrivateTalkData().getMemberCurrentIndex(loginUserID);
                if (currentIndex > -1) {
                    String path = "private_talk_info.member." + currentIndex + ".enter_date";

                    // Seconds since the epoch; blockChat writes its dates in the same unit.
                    long time = System.currentTimeMillis() / 1000L;

                    setObj.put("$set", new JSONObject().put(path, time));

                    // Updating the server
                    JsonObjectRequest jr = new JsonObjectRequest(Request.Method.PUT, mUrl, setObj,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject obj) {
                                    Log.v(TAG, "onResponse - " + obj.toString());

                                    // This reply goes to the callback parameter directly rather
                                    // than through sendComplete.
                                    callback.onGetData(true);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.v(TAG, "onError - network");
                            callback.error("network");
                        }
                    });

                    // Adding request to request queue
                    jr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
                    RequestManager.getRequestQueue().add(jr);
                }
            } catch (Exception e) {
                Log.e(TAG, "updateEnterDate error - " + e.getLocalizedMessage());
            }
        }
    }

    // 나와 상대방의 접속 날짜를 현재 시간 + 10분으로 설정하여 채팅목록에서 제외되도록 한다.
    public void blockChat(DataTalk chatRoom, final Callback callback) {
        setCallback(callback);

        if (!chatRoom.getOID().isEmpty()) {
            String mUrl = URL + "/" + chatRoom.getOID() + "?apiKey=" + AppConstants.getApiKey();

            final JSONObject setObj = new JSONObject();
            try {
                // Both members' enter dates are set 600 seconds past now. Example: a current time
                // of 5000 writes 5600, so getList's lastMsgDate >= enterDate test hides the room
                // from each member's list until a message dated 5600 or later arrives.
                long time = System.currentTimeMillis() / 1000L;
                time += 60 * 10;
                String path1 = "private_talk_info.member.0.enter_date";
                String path2 = "private_talk_info.member.1.enter_date";

                setObj.put("$set", new JSONObject().put(path1, time).put(path2, time));

                // Updating the server
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.PUT, mUrl, setObj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject obj) {
                                Log.v(TAG, "onResponse - " + obj.toString());

                                callback.onGetData(true);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.v(TAG, "onError - network");
                        callback.error("network");
                    }
                });

                // Adding request to request queue
                jr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
                RequestManager.getRequestQueue().add(jr);
            } catch (Exception e) {
                Log.e(TAG, "updateEnterDate error - " + e.getLocalizedMessage());
            }
        }

    }

    // 채팅방 멤버 정보 중 나의 프로파일 정보를 업데이트한다.
    public void updateProfileInfo(DataTalk talkItem, DataMember memberInfo, final Callback callback) {
        setCallback(callback);

        // Unlike updateEnterDate and blockChat, an empty OID here is reported to the callback as
        // "oid is null".
        if (talkItem.getOID().isEmpty()) {
            sendError("oid is null");
        } else {
            try {
                // The slot is found by memberInfo's user ID. user_id and enter_date are copied
                // from that slot, so the rewrite keeps them while replacing name, imageURL,
                // gender, language, os and token.
                int currentIndex = talkItem.getPrivateTalkData().getMemberCurrentIndex(memberInfo.getUserID());

                final JSONObject memberObj = new JSONObject();
                DataTalkSimpleMember simpleMember = talkItem.getPrivateTalkData().mInfoMember[currentIndex];
                memberObj.put("user_id", simpleMember.mUserId);
                memberObj.put("name", memberInfo.getName());
                memberObj.put("imageURL", memberInfo.getDefaultImageUrl());
                memberObj.put("gender", memberInfo.getGender());
                memberObj.put("language", memberInfo.getLanguage());
                memberObj.put("os", memberInfo.getOS());
                memberObj.put("token", memberInfo.getToken());
                memberObj.put("enter_date", simpleMember.mEnterDate);

                String path1 = "private_talk_info.member." + currentIndex;

                // Setting the whole private_talk_info.member.N path replaces the entire member
                // entry, so every field is written, including the ones that do not change.
                final JSONObject setObj = new JSONObject().put("$set", new JSONObject().put(path1, memberObj));

                String mUrl = URL + "/" + talkItem.getOID() + "?apiKey=" + AppConstants.getApiKey() + "&u=true";
                final JsonObjectRequest jr = new JsonObjectRequest(Request.Method.PUT, mUrl, setObj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject obj) {
                                Log.v(TAG, "onResponse - " + obj.toString());
                                sendComplete(true);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.v(TAG, "onError - network");
                        sendError("network");
                    }
                });

                // Adding request to request queue
                jr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
                // An exception while building the body or the request ends the call in the catch
                // below, and the callback is not called.
                RequestManager.getRequestQueue().add(jr);
            } catch (Exception e) {

            }
        }
    }
}
