/*
 * Fetches chat rooms from a REST endpoint that takes MongoDB-style JSON queries, and posts new
 * rooms to it. Results are reported through sendData or sendError from cBaseManager. Each fetch
 * builds a parameter map (apiKey, an open_date sort and a "q" filter), turns it into a URL with
 * UrlUtils.addParamsToUrl and queues a Volley request on mRequestQueue. Private room lists are
 * also kept in a static list shared by every instance, so a later non-refresh call can answer
 * without the network. Results arrive only through the Volley listeners, never as return values.
 */
package com.fenlalix.talk.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.common.network.manager.cBaseManager;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.InterTalk;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListManager extends cBaseManager implements InterTalk {
    private static final String TAG = LogUtils.makeLogTag(ChatListManager.class);

    private String URL = AppConstants.getUrlTalk();

    /**
     * Static, so cached private rooms outlive any one manager. requestChatList clears it before
     * each private fetch and appends to it as each room parses.
     */
    private static final ArrayList<DataTalk> mPrivateChatItems = new ArrayList<>();

    private Context mContext;
    public ChatListManager(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * Builds a filter for private rooms where the login user sits in either member slot: one "$or"
     * branch tests slot 0 and the other tests slot 1. For login ID "a", q holds "private_talk":"Y"
     * plus an "$or" of {"private_talk_info.member.0.user_id":"a"} and
     * {"private_talk_info.member.1.user_id":"a"}.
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

    /**
     * Puts s={"open_date":1}, which in the MongoDB-style sort syntax asks for rooms in ascending
     * open_date order.
     */
    private void addSortParam(Map<String, String> mParam)
    {
        try
        {
            final JSONObject sortObj = new JSONObject();
            sortObj.put("open_date", 1);
            mParam.put("s", sortObj.toString());
        }
        catch (Exception e)
        {

        }
    }

    public void requestChatList(boolean isPrivateChat, boolean isRefresh)
    {
        // A request is sent for every public list, and for a private list when the cache is empty
        // or isRefresh is true; otherwise the cached rooms go straight to sendData. Example:
        // isPrivateChat true, isRefresh false and three cached rooms skip the request and return
        // those three.
        if(!isPrivateChat || mPrivateChatItems.size() == 0 || isRefresh)
        {
            Map<String,String> mParam = new HashMap<String,String>();
            mParam.put("apiKey", AppConstants.getApiKey());
            addSortParam(mParam);

            if(isPrivateChat) {
                // The cache is emptied before the request goes out, so if the fetch fails the
                // cache stays empty and the next non-refresh call fetches again.
                mPrivateChatItems.clear();
                addPrivateQueryParam(mParam);
            }
            else {
                addPublicQueryParam(mParam);
            }

            String mUrl = UrlUtils.addParamsToUrl(URL, mParam);

            // A final copy lets the anonymous listener read the flag.
            final boolean isPrivateChatValue = isPrivateChat;

            StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try
                    {
                        ArrayList<DataTalk> tempItems = new ArrayList<>();
                        final JSONArray objArr = new JSONArray(response);
                        // Each element is parsed on its own, so one bad room is logged and skipped
                        // while the rest still reach sendData. Private rooms go both into the
                        // fresh list and into the shared cache.
                        for (int ii = 0; ii < objArr.length(); ii++) {
                            try {
                                DataTalk tempItem = new DataTalk(objArr.getJSONObject(ii));
                                tempItems.add(tempItem);

                                if(isPrivateChatValue) {
                                    mPrivateChatItems.add(tempItem);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "requestChatList error - " + e.getLocalizedMessage());
                            }
                        }
                        sendData(tempItems);
                    }
                    catch (Exception e)
                    {
                        // Reached when the body is not a JSON array; sendData is not called in
                        // that case.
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
        else
        {
            sendData(mPrivateChatItems);
        }
    }

    /**
     * Builds a filter for the private room between the login user and otherID in either seating
     * order: one "$or" branch puts the login user in slot 0 and otherID in slot 1, the other swaps
     * them.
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

    /**
     * Looks up the private room shared with otherId. Only the first match in open_date order goes
     * to sendData, and an empty result is reported as the error text "null".
     */
    public void requestChatInfo(String otherId)
    {
        Map<String,String> mParam = new HashMap<String,String>();
        mParam.put("apiKey", AppConstants.getApiKey());
        addSortParam(mParam);
        setFindChatList(mParam, otherId);

        String mUrl = UrlUtils.addParamsToUrl(URL, mParam);

        StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    final JSONArray objArr = new JSONArray(response);
                    if(objArr.length() > 0) {
                        DataTalk tempItem = new DataTalk(objArr.getJSONObject(0));
                        sendData(tempItem);
                    } else {
                        sendError("null");
                    }
                }
                catch (Exception e)
                {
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

    public void requestChatItem(String oid)
    {
        // The oid becomes a path segment of the URL; an empty oid sends nothing and reports
        // nothing.
        if(!oid.isEmpty()) {
            Map<String, String> mParam = new HashMap<String, String>();
            mParam.put("apiKey", AppConstants.getApiKey());
            addSortParam(mParam);

            String mUrl = UrlUtils.addParamsToUrl(URL + "/" + oid, mParam);

            StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        final JSONObject obj = new JSONObject(response);
                        DataTalk talk = new DataTalk(obj);
                        sendData(talk);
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
    }

    // 채팅방을 서버에 새롭게 생성한다.
    public void createChatItem(Context context, DataTalk talkItem)
    {
        // Both Volley listeners dismiss the dialog, so it stays up until the server answers or the
        // request fails.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.common_text_waiting));
        pd.show();

        // The room travels as the JSON body from talkItem.toJSONObject(); only apiKey goes in the
        // URL.
        String url = URL;
        url += "?apiKey=" + AppConstants.getApiKey();
        try {

            JSONObject paramObj = talkItem.toJSONObject();

            Log.v(TAG, "param - " + paramObj.toString());

            // Creating on the server
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, paramObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();

                            LogUtils.LOGV(TAG, "sendOnServer result - " + response.toString());
                            // The room given to sendData is rebuilt from the server's reply
                            // instead of reusing talkItem.
                            DataTalk newTalkItem = new DataTalk(response);
                            sendData(newTalkItem);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    sendError("network error");
                }
            });
            mRequestQueue.add(jr);
        }
        catch (Exception e)
        {
            Log.e(TAG, "error - " + e.getLocalizedMessage());
        }
    }
}
