/*
 * Loads one user's extended profile by sending four separate HTTP GET requests through a Volley
 * queue (images, user search, relation, language) and merging each JSON reply into a single
 * profile object held in a class-wide map keyed by user id. requestProfileData is the entry point:
 * it either answers at once from the map or resets four per-instance flags and starts the
 * requests. Each success callback sets its flag, parses the reply into the mapped object and calls
 * complateDownload. complateDownload reports to the registered OnConnectNetwork only once all four
 * flags are true. Every request is tagged with the user id so that switching to another user can
 * cancel the earlier ones.
 */
package com.fenlalix.talk.model.oldMember;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 프로필을 관리하는 클래스
 *
 */
public class OldMemberProfileManager {

    /**
     * Static, so it is shared by every instance in the process, and clearList empties it for all
     * of them. An entry counts as a cached profile only once its isExtendDataDownload flag is set.
     */
    private static final Map<String, OldMemberProfileData> mStaticUserDataMap = new HashMap<>();
    private final String TAG = LogUtils.makeLogTag(OldMemberProfileManager.class);

    private Context mContext;
    private RequestQueue mRequestQueue;
    private PrefLogin mLogin;

    private static final String URL = "https://mobile.talk-service.example/service/";
    private static final String URL_IMAGE = "ImageManager.aspx";
    private static final String URL_PUSH = "PushManager.aspx";
    private static final String URL_NOTICE = "NoticeManager.aspx";
    private static final String URL_USER_SEARCH = "UserSearch.aspx";
    private static final String URL_RELATION = "RelationManager.aspx";
    private static final String URL_LANGUAGE = "LanguageManager.aspx";
    /**
     * One flag per request. Each is set in its request's success callback before parsing, so a
     * reply that fails to parse still counts toward completion. The flags belong to the instance
     * and are reset by each network fetch.
     */
    private boolean hasImageUrls = false;
    private boolean hasUserInfo = false;
    private boolean hasUserRelation = false;
    private boolean hasUserLaguage = false;
    /**
     * Optional; while it is null, completion and errors are dropped.
     */
    private OnConnectNetwork mOnConnectNetwork;
    /**
     * Id of the user being loaded. The parsers and complateDownload look up the map by it, and it
     * is also the tag of every request.
     */
    private String mUserId;


    public OldMemberProfileManager(Context context) {
        mContext = context;
        mRequestQueue = RequestManager.getRequestQueue();
        mLogin = new PrefLogin(mContext);
    }


    /**
     * Network Callback 설정
     *
     * @param listener
     */
    public void setOnConnectNetwork(OnConnectNetwork listener) {
        mOnConnectNetwork = listener;
    }


    /**
     * 클래스에 저장되어있는 모든 유저의 Profile 정보를 삭제한다.
     */
    public void clearList() {
        mStaticUserDataMap.clear();
    }


    /**
     * 단순히 Profile 화면으로 보여주는 경우 Profile User 데이터만 설정 후 호출
     *
     * @param userData Profile 정보를 가지고 있는 Object
     */
    public void requestProfileData(OldMemberProfileData userData) {
        requestProfileData(userData, false);
    }


    /**
     * Network Delegate로 부터 받은 정보에 의해서만 화면을 표현할경우 호출 메소드.
     *
     * @param userid    서버로 부터 가져온 친구의 userid
     * @param hasRefresh true일 경우 강제로 네트워크에서 얻은 정보로 갱신한다.
     */
    public void requestProfileData(String userid, boolean hasRefresh) {
        // Starts from a profile holding only the id; on a fetch this object replaces any map entry
        // for that id.
        OldMemberProfileData tempData = new OldMemberProfileData(userid);
        requestProfileData(tempData, hasRefresh);
    }


    /**
     * Network Delegate로 부터 받은 정보에 의해서만 화면을 표현할경우 호출 메소드.
     *
     * @param userData  서버로 부터 가져온 친구의 프로필 데이터
     * @param hasRefresh true일 경우 강제로 네트워크에서 얻은 정보로 갱신한다.
     */
    public void requestProfileData(OldMemberProfileData userData, boolean hasRefresh) {
        LogUtils.LOGV(TAG, "profileManager request - " + userData.getUserId());
        // The previous user's requests are cancelled so their answers do not land in this user's data.
        if (mUserId != null) cancelAll(mUserId);
        mUserId = userData.getUserId();

        // A cached entry is reused only when refresh is off and all four parts were loaded
        // earlier; a partly loaded entry is fetched again. Example: after a full load of "u1", a
        // second call with hasRefresh false reaches sendComplate without sending any request.
        if (!hasRefresh && mStaticUserDataMap.containsKey(mUserId) && mStaticUserDataMap.get(mUserId).isExtendDataDownload) {
            // 기존 테이블에서 데이터를 가져옴

            LogUtils.LOGV(TAG, "profileManager 기존 테이블에 있음. - " + mUserId);
            // onComplete runs synchronously here, before requestProfileData returns.
            sendComplate(mStaticUserDataMap.get(mUserId));

        } else {
            // 네트워크에서 데이터를 가져옴
            LogUtils.LOGV(TAG, "profileManager 멤버 탐색 시작 - " + mUserId);
            // The flags must be cleared first, because request() starts only the requests whose
            // flag is still false.
            hasImageUrls = false;
            hasUserInfo = false;
            hasUserRelation = false;
            hasUserLaguage = false;
            // The passed object becomes the merge target before any reply can arrive, and it
            // overwrites any earlier entry for this id.
            mStaticUserDataMap.put(mUserId, userData);
            request();
        }
    }


    /**
     * The four requests are queued together and may finish in any order.
     */
    private void request() {
        if (!hasImageUrls) getImageItems(mUserId);
        if (!hasUserInfo) getUserInfo(mUserId);
        if (!hasUserRelation) getUserRelationData(mUserId);
        if (!hasUserLaguage) getUserLanguageData(mUserId);
    }


    /**
     * RequestQueue 캔슬
     *
     * @param tag 캔슬 태그
     */
    public void cancelAll(String tag) {
        // Cancels every queued request that carries the given tag; this class tags its requests
        // with the user id.
        mRequestQueue.cancelAll(tag);
    }


    /**
     * 네트워크 다운로드가 완료 되었을 경우 동작한다.
     */
    private void complateDownload() {
        // Called after every successful reply, but it acts only after the last of the four, so
        // onComplete fires once per full fetch. A failed request never sets its flag, so
        // completion is never reported for that fetch.
        if (hasImageUrls && hasUserInfo && hasUserRelation && hasUserLaguage) {
            OldMemberProfileData temp = mStaticUserDataMap.get(mUserId);
            // Marks the entry as fully loaded so that later non-refresh calls serve it from the
            // map.
            temp.isExtendDataDownload = true;

            sendComplate(temp);
        }
    }


    /**
     * 유저의 ImageItem 정보를 얻어온다.
     */
    private void getImageItems(String userId) {
        StringBuilder imgUrl = new StringBuilder();
        imgUrl.append(URL).append(URL_IMAGE);
        imgUrl.append("?mode=").append("getfriend");
        imgUrl.append("&friend=").append(userId);
        // The logged-in id and session are read from PrefLogin when the request is built and sent
        // with each call.
        imgUrl.append("&userid=").append(mLogin.getLoginID());
        imgUrl.append("&session=").append(mLogin.getLoginSE());

        StringRequest sr = new StringRequest(imgUrl.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hasImageUrls = true;
                        parserImageUrls(response);
                        complateDownload();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "onErrorResponse - Image");
                        // Each failing request reports separately, so one fetch can produce up to
                        // four onError calls.
                        sendError("network");
                    }
                }
        );

        // Tagged with the current user id so that a later requestProfileData for another user can
        // cancel it through cancelAll.
        sr.setTag(mUserId);
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        // Response caching is off, so every fetch goes to the server.
        sr.setShouldCache(false);
        mRequestQueue.add(sr);
    }

    /**
     * 유저의 이미지 URL을 파싱하여 static Map에 저장한다.
     */
    private void parserImageUrls(String result) {
        try {
            ArrayList<String> tempUrls = new ArrayList<>();
            JSONObject obj = new JSONObject(result);

            // A reply whose result is not "true" leaves the images unchanged. A missing key or
            // malformed JSON throws, and the empty catch below swallows it.
            if (obj.getString("result").equals("true")) {
                JSONArray objArr = ParserUtils.parserJSONArray(obj, "list");
                for (int i = 0; i < objArr.length(); i++) {
                    String tempUrl = objArr.get(i).toString();
                    // When an element equals one of these four values, the element after it is
                    // taken as a photo URL, and empty URLs are skipped. Example:
                    // ["101","a.jpg","102",""] yields ["a.jpg"]. A matching value in the last
                    // position makes get(i + 1) throw, so no URLs are set at all.
                    if (tempUrl.equals("101") || tempUrl.equals("102") ||
                            tempUrl.equals("103") || tempUrl.equals("104")) {

                        String tempPhotoUrl = objArr.get(i + 1).toString();
                        if (!tempPhotoUrl.equals("")) tempUrls.add(tempPhotoUrl);

                    }
                }

                OldMemberProfileData temp = mStaticUserDataMap.get(mUserId);
                // Writes into the object stored under mUserId, which is the same object later
                // passed to onComplete.
                temp.setImageUrl(tempUrls);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 유저의 기본 정보를 가져온다.
     */
    private void getUserInfo(String userId) {
        StringBuilder url = new StringBuilder();
        url.append(URL).append(URL_USER_SEARCH);
        url.append("?searchkey=").append(userId);
        url.append("&userid=").append(mLogin.getLoginID());
        url.append("&session=").append(mLogin.getLoginSE());

        StringRequest sr = new StringRequest(url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hasUserInfo = true;
                        // setUserSearchData receives the raw list array without any parsing here.
                        parserUserSearchData(response);
                        complateDownload();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "onErrorResponse - Image");
                        sendError("network");
                    }
                }
        );

        sr.setTag(mUserId);
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        sr.setShouldCache(false);
        mRequestQueue.add(sr);
    }

    /**
     * 유저 서치 후 얻은 데이터를 가공한다.
     */
    private void parserUserSearchData(String result) {
        try {
            JSONObject obj = new JSONObject(result);

            if (obj.getString("result").equals("true")) {
                JSONArray objArr = ParserUtils.parserJSONArray(obj, "list");

                OldMemberProfileData temp = mStaticUserDataMap.get(mUserId);
                temp.setUserSearchData(objArr);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 유저의 관계 정보를 가져온다.
     */
    private void getUserRelationData(String userId) {
        StringBuilder url = new StringBuilder();
        url.append(URL).append(URL_RELATION);
        url.append("?mode=").append("getfriend");
        url.append("&friend=").append(userId);
        url.append("&userid=").append(mLogin.getLoginID());
        url.append("&session=").append(mLogin.getLoginSE());

        StringRequest sr = new StringRequest(url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hasUserRelation = true;
                        parserUserRelationData(response);
                        complateDownload();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "getUserRelationData - network");
                        sendError("network");
                    }
                }
        );

        sr.setTag(mUserId);
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        sr.setShouldCache(false);
        mRequestQueue.add(sr);
    }

    /**
     * 유저 관계 정보를 가공한다.
     */
    private void parserUserRelationData(String result) {
        try {
            JSONObject obj = new JSONObject(result);

            if (obj.getString("result").equals("true")) {
                JSONArray objArr = ParserUtils.parserJSONArray(obj, "list");

                OldMemberProfileData temp = mStaticUserDataMap.get(mUserId);
                temp.setRelationData(objArr);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 유저의 언어 정보를 가져온다.
     */
    private void getUserLanguageData(String userId) {
        StringBuilder url = new StringBuilder();
        url.append(URL).append(URL_LANGUAGE);
        url.append("?mode=").append("getfriend");
        url.append("&friend=").append(userId);
        url.append("&userid=").append(mLogin.getLoginID());
        url.append("&session=").append(mLogin.getLoginSE());

        StringRequest sr = new StringRequest(url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hasUserLaguage = true;
                        parserUserLaguageData(response);
                        complateDownload();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "onErrorResponse - Image");
                        sendError("network");
                    }
                }
        );

        sr.setTag(mUserId);
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        sr.setShouldCache(false);
        mRequestQueue.add(sr);
    }

    /**
     * 사용자의 언어설정정보를 가공한다.
     */
    private void parserUserLaguageData(String result) {
        try {
            List<String> tempList = new ArrayList<>();
            JSONObject obj = new JSONObject(result);

            if (obj.getString("result").equals("true")) {
                JSONArray objArr = ParserUtils.parserJSONArray(obj, "list");

                // The list alternates a code and a value. The extra i += 1 together with the
                // loop's i++ reads only odd indexes. Example: [c0, v0, c1, v1] adds v0 and v1.
                // With three elements, index 3 is read, the exception is swallowed and setLanguage
                // is not called.
                for (int i = 0; i < objArr.length(); i++) {
                    // 코드에 해당하는 부분은 건너 뛴다.
                    i += 1;
                    tempList.add(objArr.get(i).toString());
                }

                OldMemberProfileData temp = mStaticUserDataMap.get(mUserId);
                temp.setLanguage(tempList);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 다운로드 완료 후 호출자에게 데이터를 넘긴다.
     * @param data 기본 데이터가 담겨있는 Object
     */
    private void sendComplate(OldMemberProfileData data) {
        // Without a listener, the result is only kept in the map.
        if (mOnConnectNetwork != null) mOnConnectNetwork.onComplete(data);
    }

    /**
     * 다운로드 실패 시 호출자에게 알린다.
     */
    private void sendError(String errorMsg) {
        if (mOnConnectNetwork != null) mOnConnectNetwork.onError(errorMsg);
    }

}
