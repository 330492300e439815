/*
 * Runs a multi-step account login on a background AsyncTask and reports the outcome to a Callbacks
 * listener set by the caller. onLogIn stores the id and password and checks connectivity. It then
 * either shows a retry dialog or starts a LoginTask. The task checks the credentials, optionally
 * checks the email, saves the login and then fetches a user key, stopping at the first step that
 * fails. On the UI thread, the task's string result becomes a success callback, an error dialog,
 * or an onResultError call. The session id mSe is written by the first step and read by later
 * steps and by the step-two error callback.
 */
package com.fenlalix.library.login.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.NetworkConnectionUtils;
import com.fenlalix.library.preference.LoginPreference;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFenlalix {

    private static final String TAG = LoginFenlalix.class.getSimpleName();

    /**
     * Step results pass between the step methods and onPostExecute as these strings, compared with
     * equals. Each step method returns only RESULT_SUCCESS or RESULT_ERROR, and doInBackground
     * turns a failure into the matching step constant.
     */
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_ERROR_STEP1 = "step1_error";
    public static final String RESULT_ERROR_STEP2 = "step2_error";
    public static final String RESULT_ERROR_STEP3 = "step3_error";
    public static final String RESULT_ERROR_STEP4 = "step4_error";
    public static final String RESULT_ERROR_STEP5 = "step5_error";
    
    private boolean hasLoggin = false;
    private boolean isShowLoading = true;
    /**
     * When false, doInBackground skips the email check and goes straight from account access to
     * saving the login.
     */
    private boolean isEmailValidation = true;

    private Context mContext;
    private Resources mRes;

    /**
     * These credentials are kept from the last onLogIn call so the network retry dialog can resend
     * them; mSe holds the session id from step one.
     */
    private String mId;
    private String mPw;
    private String mSe;

    private ProgressDialog mProgressDialog;
    
    private Callbacks mCallbacks;
    
    /**
     * Every finished attempt calls one of these. onResultLoginFenlalix(true) means success, and
     * onResultLoginFenlalix(false) follows an error dialog or the user giving up at the network
     * dialog. onResultError is called only for a failed email check, with the step code and the
     * current session id.
     */
    public static interface Callbacks{
        public void onResultLoginFenlalix(boolean result);
        public void onResultError(String result, String session);
    }

    /**
     * The progress dialog is always built here but shown only when isShowLoading is true. The user
     * cannot cancel it, so it stays up until onPostExecute dismisses it.
     */
    public LoginFenlalix(Context context, boolean isShowLoading) {
        this.mContext = context;
        this.mRes = mContext.getResources();
        this.isShowLoading = isShowLoading;
        
        mProgressDialog = new ProgressDialog(this.mContext);
        mProgressDialog.setMessage(context.getResources().getString(R.string.login_login));
        mProgressDialog.setCancelable(false);
    }
    
    /**
     * This must be set before onLogIn, because every outcome path calls mCallbacks.
     */
    public void setCallbacks(Callbacks listener){
    	mCallbacks = listener;
    }
    
    /**
     * With no connection, no task starts and the network dialog is shown instead. Otherwise a new
     * LoginTask runs, so each call or retry makes a fresh task.
     */
    public void onLogIn(String id, String pw){
        mId = id;
        mPw = pw;
        if(NetworkConnectionUtils.checkStatus(mContext) == NetworkConnectionUtils.TYPE_NOT_CONNECTED){
            showNetworkError();
        }else {
            new LoginTask().execute();
        }
    }

    public void setEmailValidation(boolean value){
        this.isEmailValidation = value;
    }

    private void showNetworkError()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mRes.getString(R.string.login_alert));
        alertDialog.setMessage(mRes.getString(R.string.login_msg_not_network));

        alertDialog.setNegativeButton(mRes.getString(R.string.login_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();

                // Retry runs onLogIn again with the saved credentials, which checks connectivity
                // again and may show this dialog once more.
                onLogIn(mId, mPw);
            }
        });
        alertDialog.setPositiveButton(mRes.getString(R.string.login_app_finish), new DialogInterface.OnClickListener()	{
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                
                // Giving up reports failure through the boolean callback.
                mCallbacks.onResultLoginFenlalix(false);
            }
        });
        alertDialog.show();
    }
    
    /**
     * Shows the message in a dialog whose only button just closes it, and reports failure at once,
     * without waiting for the user to tap.
     */
    private void errorTask(String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mRes.getString(R.string.login_alert));
        alertDialog.setMessage(message);

        alertDialog.setNegativeButton(mRes.getString(R.string.login_check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertDialog.show();
        mCallbacks.onResultLoginFenlalix(false);
    }
    
    /**
     * The task's parameters and progress are unused; the step methods read the outer fields mId,
     * mPw and mSe and the preference object created in onPreExecute.
     */
    class LoginTask extends AsyncTask<String, Void, String> {

        private LoginPreference mLogin;
        
        @Override
        protected String doInBackground(String... s)
        {
            String result = RESULT_SUCCESS;
            // The do-while(false) makes a block that break can leave, so the first failing step
            // sets its code and skips every later step. Example: with email validation off, step
            // one succeeding and step four failing, the result is step4_error.
            do{
                if(step1_AccountAccess().equals(RESULT_ERROR)){
                    result = RESULT_ERROR_STEP1;
                    break;
                }else{
                    Log.v(TAG, "login step1");
                }

                if(isEmailValidation){
                    if(step2_EmailCertificate().equals(RESULT_ERROR)){
                        result = RESULT_ERROR_STEP2;
                        break;
                    }else{
                        Log.v(TAG, "login step2");
                    }
                }

                if(step3_savePreference().equals(RESULT_ERROR)){
                    result = RESULT_ERROR_STEP3;
                    break;
                }else{
                    Log.v(TAG, "login step3");
                }

                if(step4_getUserkey().equals(RESULT_ERROR)){
                    result = RESULT_ERROR_STEP4;
                    break;
                }
                
                
            } while (false);

            return result;
        }
        
        @Override
        protected void onPreExecute()
        {
            if(isShowLoading)	mProgressDialog.show();
            // Created here on the UI thread before doInBackground starts, since steps one, three
            // and four all write to it.
            mLogin = new LoginPreference(mContext); 
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed on every result, even when the dialog was never shown.
            mProgressDialog.dismiss();

            if(result.equals(RESULT_SUCCESS)){
                mCallbacks.onResultLoginFenlalix(true);
            }else if(result.equals(RESULT_ERROR_STEP1)){
                errorTask(mRes.getString(R.string.login_error_account));
            }else if(result.equals(RESULT_ERROR_STEP2)){
                // A failed email check shows no dialog; the caller gets the step code and the
                // session from step one to handle verification itself.
                mCallbacks.onResultError(result, mSe);
            }else if(result.equals(RESULT_ERROR_STEP3)){
                errorTask(mRes.getString(R.string.login_error_email));
            }else if(result.equals(RESULT_ERROR_STEP4)){
                errorTask(mRes.getString(R.string.login_error_login_error));
            }
        }
        
        /**
         * Sends userid and password to the login URL and passes the downloaded text to the parser
         * below.
         */
        private String step1_AccountAccess(){
            String url =  mContext.getString(R.string.url_login_login);
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userid",mId));
            param.add(new BasicNameValuePair("password",mPw));

            HK_SessionNetwork network = new HK_SessionNetwork(mContext);
            String json = network.download(url, param, null, false);

            return step1_AccountAccess_result(json);
        }

        private String step1_AccountAccess_result(String json){
            String result = RESULT_ERROR;
            
            try{
                JSONObject obj = new JSONObject(json);
                // Only a result field equal to the text true counts, and then the session id and
                // credentials are stored before success is returned. A missing field or unparsable
                // text throws, is logged and leaves RESULT_ERROR.
                if(obj.getString("result").equals("true")){
                    mSe = obj.getString("sessionid");
                    mLogin.setLoginID(mId);
                    mLogin.setLoginSession(mSe);
                    mLogin.setLoginPW(mPw);
                    result = RESULT_SUCCESS;
                }
            }catch(Exception e){
                Log.e(TAG, "step1_accountAccess error - "+e.getLocalizedMessage());
            }

            return result;
        }

        private String step2_EmailCertificate(){
            String url =  mContext.getString(R.string.url_login_email2);
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userid",mId));
            // Uses the session id stored by step one, so this step must follow it.
            param.add(new BasicNameValuePair("session",mSe));

            HK_SessionNetwork network = new HK_SessionNetwork(mContext);
            String json = network.download(url, param, null, false);

            return step2_EmailCertificate_result(json);
        }

        private String step2_EmailCertificate_result(String json){
            String result = RESULT_ERROR;

            try{
                JSONObject obj = new JSONObject(json);
                if(obj.getString("result").equals("true")){
                    result = RESULT_SUCCESS;
                }
            }catch(Exception e){
                Log.e(TAG, "step2_EmailCertificate error - "+e.getLocalizedMessage());
            }

            return result;
        }

        private String step3_savePreference(){
            String result = RESULT_ERROR;
            try{
                // Step three fails only if loginOK throws; any exception is logged and turned into
                // RESULT_ERROR.
                mLogin.loginOK(mId, mPw, mSe);    
                result = RESULT_SUCCESS;
            }catch(Exception e){
                Log.e(TAG, "step3_savePreference error - "+e.getLocalizedMessage());
            }
            return result;
        }

        private String step4_getUserkey(){
            String url =  mContext.getString(R.string.url_yp);
            
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("mode","getUserKey"));

            HK_SessionNetwork network = new HK_SessionNetwork(mContext);
            // Unlike the earlier calls, this one passes the preference object and true to
            // download.
            String json = network.download(url, param, mLogin, true);

            return step4_getUserkey_result(json);
        }
        
        private String step4_getUserkey_result(String json){
            
            String result = RESULT_ERROR;
            
            try{
                JSONObject obj = new JSONObject(json);
                if(obj.getString("result").equals("true")){
                    // The returned key is stored only when result is true; a missing key field
                    // throws and yields RESULT_ERROR.
                    mLogin.setLoginUserKey(obj.getString("key"));
                    result = RESULT_SUCCESS;
                }
            }catch(Exception e){
                Log.e(TAG, "step4_getUserkey error - "+e.getLocalizedMessage());
            }

            return result;
        }
    }
}
