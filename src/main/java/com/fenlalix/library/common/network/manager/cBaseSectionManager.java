/*
 * Adds automatic session recovery to the base manager. When a response has result "false" with
 * error code "-1001", it logs in again with the stored ID and password, saves the new session ID
 * and calls the subclass hook onRefreshSesstionOK so the request can be sent again. Each instance
 * allows two refresh attempts; after that it reports the error, logs the user out and shows a
 * login error alert. All other failures go through the parent's checkResult.
 */
package com.fenlalix.library.common.network.manager;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.preference.LoginPreference;
import com.fenlalix.library.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  - cBaseManger 를 상속받고, 세션 체크를 하는 기능을 넣었다.
 */

public abstract class cBaseSectionManager extends cBaseManager {

    private final String TAG = cBaseSectionManager.class.getSimpleName();

    // 세션키 리프레쉬 메써드 사용을 위한 SharePreference
    protected LoginPreference mLogin;

    // 최대 시도 회수
    private final int mMaxTryCount = 2;




    public cBaseSectionManager(Context context) {
        super(context);

        mTryCount = 0;
        mLogin = new LoginPreference(mContext);         // sessionkey 생성을 위해서 쓰기 때문에, mContext를 생성자에서 넣어줬다.
    }


    // ======================================================================================================================================================
    // 추상 메써드
    // ======================================================================================================================================================
    protected abstract void onRefreshSesstionOK();






    // ======================================================================================================================================================
    // 세션메써드
    // ======================================================================================================================================================
    private int mTryCount;

    // 명시적으로 사용할 수 있는 메써드
    protected void refreshSessionKey() {

        if (mLogin == null) {
            Log.e(TAG, "refreshSessionKey Error - No Context and cPrefLogin Class");
        } else {

            String tempUrl = "https://mobile.service.example/portal/login.aspx";

            // The login is sent as a form POST. getParams reads the ID and password from the
            // preference when Volley builds the request body.
            StringRequest sr = new StringRequest(Request.Method.POST, tempUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject json = new JSONObject(response);
                        BaseLogger.v(TAG, "getSeccionkey - " + response.toString());

                        // The stored session is replaced before the hook runs, so a request sent
                        // again from onRefreshSesstionOK uses the new key. Any exception while
                        // parsing skips both the save and the hook.
                        String tempSession = ParserUtils.parserJSONtoString(json, "sessionid");
                        mLogin.setLoginSession(tempSession);

                        onRefreshSesstionOK();

                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure only a log line is written: the hook is not called and
                    // the listener is not notified.
                    Log.e(TAG, "onErrorResponse");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", mLogin.getLoginID());
                    params.put("password", mLogin.getLoginPW());
                    return params;
                }
            };

            mRequestQueue.add(sr);

        }


    }







    // 세션아이디 에러 체크 - 세션 에러("-1001")가 아닌 에러는 부모의 checkResult를 이용한다.
    protected boolean checkSessionError(JSONObject json) {

        boolean isSuccess = true;

        String error_code = ParserUtils.parserJSONtoString(json, "error_code");
        boolean isSessionError = ParserUtils.parserJSONtoString(json, "result").equals("false") && error_code.equals(cFenlalixNetworkErrorCode.ERROR_1001);

        // The order of this condition matters. For a session error checkResult is never evaluated,
        // so the parent's error dialog and its "false" notification are skipped and only the retry
        // path below runs.
        if (isSessionError || !checkResult(json)) {

            if (isSessionError) {             // "-1001" 인 경우에는 리프레쉬 세션키를 날리고 다시 리퀘스트를 날리게 한다.

                if (mTryCount < mMaxTryCount) {
                    mTryCount++;
                    refreshSessionKey();
                } else {

                    sendError(error_code);

                    mLogin.logout();
                    showErroMessageDialog(mContext.getString(R.string.c_text_notification), mContext.getString(R.string.login_error_login_error));
                }
            }

            // False is returned both for a session error that is being retried and for any other
            // failure. On a retry, the new result arrives later through onRefreshSesstionOK.
            isSuccess = false;
        }

        return isSuccess;


    }


}
