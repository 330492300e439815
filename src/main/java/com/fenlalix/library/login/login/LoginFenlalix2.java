/*
 * Runs the same login sequence with chained Volley string requests, where each response callback
 * starts the next step. login stores the listener and credentials, checks connectivity, then posts
 * the account request. A true result stores the session id and moves on to the email check when
 * that is enabled, and otherwise to saving the login and requesting the user key. Finished
 * outcomes dismiss the optional progress dialog and call the listener with an int code. A Volley
 * error at any step shows a network dialog whose retry restarts from the account request.
 */
package com.fenlalix.library.login.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.NetworkConnectionUtils;
import com.fenlalix.library.constants.ErrorCode;
import com.fenlalix.library.login.join.email.CheckEmailActivity;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.LoginPreference;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginFenlalix2 {

    private static final String TAG = LoginFenlalix.class.getSimpleName();
    /**
     * Timeout in milliseconds for the shared retry policy below. With zero retries, each request
     * gets one 25000 ms attempt before its error listener runs.
     */
    private static final int SOCKET_TIME_OUT = 25000;

    /**
     *  RequestQueue Retry Setting (shared, so its backoff is 0: a timeout leaves the timeout as it is)
     */
    public static final DefaultRetryPolicy CUSTOM_RETRY_POLICY = new DefaultRetryPolicy(SOCKET_TIME_OUT, 0, 0f);

    /**
     * Codes passed to OnLoginResult: success, failure at the account, email or key step, giving up
     * at the network dialog, and an exception while handling a response.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0;
    public static final int RESULT_ERROR_LOGIN = 1;
    public static final int RESULT_ERROR_EMAIL = 2;
    public static final int RESULT_ERROR_GET_USERID = 3;
    public static final int RESULT_ERROR_NETWORK = 6;
    public static final int RESULT_ERROR_PROCESS = 7;

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_ERROR_STEP1 = "Error Login";
    public static final String RESULT_ERROR_STEP2 = "Validation Email";
    public static final String RESULT_ERROR_STEP3 = "Error Get UserKey";

    private boolean isEmailValidation = true;

    private boolean isLoggedVisible = false;

    private Context mContext;

    private String mId;
    private String mPw;
    private String mSe;

    private OnFenlalixLoginStatusListener mOnFenlalixLoginStatusListener;

    private ProgressDialog mProgressDialog;

    /**
     * A single preference object is shared by every step and exposed to callers through
     * getPrefLogin.
     */
    private LoginPreference mPrefLogin;

    /**
     * The progress dialog exists only when isShowProgress is true, so every show and dismiss
     * checks it for null. isValidEmail decides whether the email step runs.
     */
    public LoginFenlalix2(Context context, boolean isShowProgress, boolean isValidEmail, boolean isShowLog) {
        this.mContext = context;
        mPrefLogin = new LoginPreference(mContext);
        this.isEmailValidation = isValidEmail;
        this.isLoggedVisible = isShowLog;
        if(isShowProgress) {
            mProgressDialog = new ProgressDialog(this.mContext);
            mProgressDialog.setMessage(context.getResources().getString(R.string.login_login));
            mProgressDialog.setCancelable(false);
        }
    }

    // URL-encodes a query value; null is passed through unchanged
    private static String encodeParam(String value){
        // StringBuilder appends a returned null as the text null, so the URL still gets a value
        // for that parameter.
        if(value == null) {
            return null;
        }
        try {
            // Form-style UTF-8 encoding turns "a b&c" into "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached in
            // practice.
            return value;
        }
    }

    /**
     * Called both when offline before any request and from every Volley error listener. Retry
     * calls login again with the saved listener and credentials, which restarts at the account
     * request even if a later step failed.
     */
    private void showNetworkError()
    {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mContext.getString(R.string.login_alert));
        alertDialog.setMessage(mContext.getString(R.string.login_msg_not_network));

        alertDialog.setNegativeButton(mContext.getString(R.string.login_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                login(mOnFenlalixLoginStatusListener, mId, mPw);
            }
        });
        alertDialog.setPositiveButton(mContext.getString(R.string.login_app_finish), new DialogInterface.OnClickListener()	{
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // Giving up reports RESULT_ERROR_NETWORK.
                mOnFenlalixLoginStatusListener.OnLoginResult(RESULT_ERROR_NETWORK);
            }
        });
        alertDialog.show();
    }

    /**
     * Dismisses progress, logs, replaces the two known server error codes with localized text,
     * optionally shows that text, then reports errCode. The listener is called right after show,
     * not when the user closes the dialog.
     */
    private void errorTask(int errCode, String errMsg, boolean isShowDialog){
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        Log.e(TAG, "errorTask - " + errCode + ", " + errMsg);

        if(errMsg.equals(ErrorCode.ERRORCODE_LOGIN)) {
            errMsg = mContext.getString(R.string.login_error_input_account);
        }else if (errMsg.equals(ErrorCode.ERRORCODE_SESSION)){
            errMsg = mContext.getString(R.string.msg_refresh_session);
        }

        if(isShowDialog) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

            alertDialog.setTitle(mContext.getString(R.string.c_text_notification));
            alertDialog.setMessage(errMsg);

            alertDialog.setNegativeButton(mContext.getString(R.string.login_check), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        mOnFenlalixLoginStatusListener.OnLoginResult(errCode);
    }

    private void successLogin(){
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mOnFenlalixLoginStatusListener.OnLoginResult(RESULT_LOGIN_SUCCESS);
    }

    /**
     * The listener and credentials are kept in fields because the asynchronous responses and the
     * retry dialog need them later.
     */
    public void login(OnFenlalixLoginStatusListener listener, String tempId, String tempPw){
        mOnFenlalixLoginStatusListener = listener;
        mId = tempId;
        mPw = tempPw;
        if(NetworkConnectionUtils.checkStatus(mContext) == NetworkConnectionUtils.TYPE_NOT_CONNECTED){
            showNetworkError();
        }else {
            if(mProgressDialog != null) {
                mProgressDialog.show();
            }
            accessAccountInfo();
        }
    }

    public LoginPreference getPrefLogin(){
        return this.mPrefLogin;
    }

    /**
     * When isEmailValidation is on, the user key is fetched only after the email check answers
     * true.
     */
    private void successGetAccountInfo(){
        if (isEmailValidation){
            validEmailCertificate();
        }else{
            getUserKey();
        }
    }

    private void getUserKey(){
        // Saving runs before the key request is sent, so the login is stored even if that request
        // later fails.
        saveAccountInfo();
        getUserKeyProcess();
    }

    private void accessAccountInfo(){
        String tempUrl =  mContext.getString(R.string.url_login_login);
        StringBuilder url = new StringBuilder();
        url.append(tempUrl);
        // Form parameters come from getParams, not the URL; null credentials are left out of the
        // map instead of being sent.
        StringRequest sr = new StringRequest(Request.Method.POST, url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj = new JSONObject(response);
                            // getString throws when result is absent, and the catch turns that
                            // into RESULT_ERROR_PROCESS. Any other value is a login failure
                            // carrying the server's error_code.
                            if(obj.getString("result").equals("true")){
                                // The session id and credentials are stored before the next step
                                // starts, and mSe is then read by the email and key requests.
                                mSe = ParserUtils.parserJSONtoString(obj, "sessionid");
                                mPrefLogin.setLoginID(mId);
                                mPrefLogin.setLoginSession(mSe);
                                mPrefLogin.setLoginPW(mPw);
                                successGetAccountInfo();
                            }else{
                                String errMsg = ParserUtils.parserJSONtoString(obj, "error_code");
                                errorTask(RESULT_ERROR_LOGIN, errMsg, true);
                            }
                        }catch(Exception e){
                            Log.e(TAG, "step1_accountAccess error - "+e.getLocalizedMessage());
                            errorTask(RESULT_ERROR_PROCESS, e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if(mId != null) {
                    params.put("userid", mId);
                }
                if(mPw != null) {
                    params.put("password", mPw);
                }
                return params;
            }
        };
        // Caching is off, and the shared policy is applied alike to each of the three requests.
        sr.setShouldCache(false);
        sr.setRetryPolicy(CUSTOM_RETRY_POLICY);
        RequestManager.getRequestQueue().add(sr);
    }

    private void validEmailCertificate(){
        String tempUrl =  mContext.getString(R.string.url_login_email2);
        StringBuilder url = new StringBuilder();
        url.append(tempUrl);
        // Here the parameters travel in the encoded query string of a POST request. Example: an id
        // of "a b" is sent as userid=a+b.
        url.append("?userid=").append(encodeParam(mId));
        url.append("&session=").append(encodeParam(mSe));
        StringRequest sr = new StringRequest(Request.Method.POST, url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj = new JSONObject(response);
                            if(ParserUtils.parserJSONtoString(obj, "result").equals("true")){
                                getUserKey();
                            }else{
                                String errMsg = ParserUtils.parserJSONtoString(obj, "error_code");
                                // The failure is reported without a dialog, and only then is the
                                // email check screen opened with the id, password and session as
                                // extras, so the listener sees RESULT_ERROR_EMAIL first.
                                errorTask(RESULT_ERROR_EMAIL, errMsg, false);
                                Intent emailIntent = new Intent(mContext, CheckEmailActivity.class);
                                emailIntent.putExtra(CheckEmailActivity.KEY_ID, mId);
                                emailIntent.putExtra(CheckEmailActivity.KEY_PW, mPw);
                                emailIntent.putExtra(CheckEmailActivity.KEY_SE, mSe);
                                mContext.startActivity(emailIntent);
                            }
                        }catch(Exception e){
                            Log.e(TAG, "step1_accountAccess error - "+e.getLocalizedMessage());
                            errorTask(RESULT_ERROR_PROCESS, e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        });
        sr.setShouldCache(false);
        sr.setRetryPolicy(LoginFenlalix2.CUSTOM_RETRY_POLICY);
        RequestManager.getRequestQueue().add(sr);
    }

    private void saveAccountInfo(){
        mPrefLogin.loginOK(mId, mPw, mSe);
    }

    private void getUserKeyProcess(){
        String tempUrl =  mContext.getString(R.string.url_yp);
        StringBuilder url = new StringBuilder();
        url.append(tempUrl);
        // Besides the mode, the user key request carries the id and session from the account step.
        url.append("?mode=").append("getUserKey");
        url.append("&userid=").append(encodeParam(mId));
        url.append("&session=").append(encodeParam(mSe));
        StringRequest sr = new StringRequest(Request.Method.POST, url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj = new JSONObject(response);
                            if(obj.getString("result").equals("true")){
                                // A missing key field throws and becomes RESULT_ERROR_PROCESS
                                // instead of a key-step failure.
                                mPrefLogin.setLoginUserKey(obj.getString("key"));
                                // Only this path reports RESULT_LOGIN_SUCCESS.
                                successLogin();
                            }else{
                                String errMsg = ParserUtils.parserJSONtoString(obj, "error_code");
                                errorTask(RESULT_ERROR_GET_USERID, errMsg, true);
                            }
                        }catch(Exception e){
                            Log.e(TAG, "step4_getUserkey error - "+e.getLocalizedMessage());
                            errorTask(RESULT_ERROR_PROCESS, e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        });
        sr.setShouldCache(false);
        sr.setRetryPolicy(LoginFenlalix2.CUSTOM_RETRY_POLICY);
        RequestManager.getRequestQueue().add(sr);
    }
}
