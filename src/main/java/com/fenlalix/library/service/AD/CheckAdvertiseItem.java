/*
 * Fetches an ad description over the network with Volley and opens AdvertiseDetailActivity when
 * the ad's URL differs from the one stored for the app. check remembers the app name and queues a
 * string request, and the response listener passes the body to parserString. parserString reads
 * the "url" field of the first element of the JSON array and compares it with the URL saved
 * through setPrefValue. The constructor's context must be an Activity, because the launch casts it
 * to one.
 */
package com.fenlalix.library.service.AD;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONArray;

/**
 * 광고 액티비티를 보여줘야 하는지 체크 할 수 있는 클래스 이다.
 * 광고 액티비티를 보여줘야 하는 상황이면 자동으로 띄워주는 클래스이다.
 */
public class CheckAdvertiseItem {

	/**
	 * These are names a caller can pass to check as appName; the same name is used as the key for
	 * the dismissed-ad preference.
	 */
	public static final String FENLALIX_CLUB = "club";
	public static final String FENLALIX_TALK = "fenlalix_talk";
	public static final String FENLALIX_TALK_v2 = "heyTalkTalk";
	public static final String FENLALIX_MARKET = "market";
	public static final String FENLALIX_KTOWN = "ktown";
	public static final String FENLALIX_GOUR_UNIV_EMORY = "university_emory";

	public static final String UCC_SINGLE_TO_MINGLE = "single_to_mingle";

	/**
	 * A private preference file; each key is an app name and each value is the last ad URL the
	 * user chose not to see again.
	 */
	public static final String COMMON_PREF = "fenlalixAD";

	private final String TAG = getClass().getSimpleName();

	private SharedPreferences common;
	private Context mContext;
	private RequestQueue mRequestQueue;

	/**
	 * check sets mCheckAppName and the response callback reads it later, so a second check made
	 * before the first reply arrives replaces the name used for both.
	 */
	private String mURL, mCheckAppName;

	public CheckAdvertiseItem(Context context) {
		this.mContext = context;
		common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
		// Each instance creates its own Volley request queue from the given context.
		mRequestQueue = Volley.newRequestQueue(mContext);
	}

	public void check(final String appName, String adCheckUrl) {
		mCheckAppName = appName;

		// The check URL is passed through RequestManager.rewriteUrl before the request is built.
		StringRequest sr = new StringRequest(com.fenlalix.library.manager.RequestManager.rewriteUrl(adCheckUrl), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parserString(response);
			}
		}, null);

		mRequestQueue.add(sr);
	}

	/**
	 * Expects a JSON array such as [{"url": "..."}] and reads only element 0. An empty array does
	 * nothing, and parse errors are logged, not thrown.
	 */
	protected void parserString(String response) {
		Log.v(TAG, "parserString - " + response);
		try {
			JSONArray objArr = new JSONArray(response);
			if (objArr.length() > 0) {
				mURL = ParserUtils.parserJSONtoString(objArr.getJSONObject(0), "url");

				if (!mURL.isEmpty()) {
					// With nothing stored, getPrefValue returns "", so a non-empty URL always
					// differs from it and the ad opens.
					String preURL = getPrefValue(mCheckAppName);

					// Show the ad only if it differs from the one the user chose not to see again.
					if (!mURL.equals("") && !preURL.equals(mURL)) {
						AdvertiseDetailActivity.launcer((Activity) mContext, mCheckAppName, mURL);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parserString - " + response);
			Log.e(TAG, "parserString error - " + e.getLocalizedMessage());
		}
	}

	private String getPrefValue(String name) {
		return common.getString(name, "");
	}

	/**
	 * Static, so the activity can save a value without an instance; commit writes to storage
	 * synchronously.
	 */
	public static void setPrefValue(Context context, String name, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
}
