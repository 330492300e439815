/*
 * Validates sign-up input and posts it to the registration URL with Volley, reporting the outcome
 * through OnResult. join shows a blocking progress dialog and runs the ID, password and optional
 * email checks in JoinInputValidation. It stops through onFail on the first failure; otherwise
 * processJoin sends a form POST. onListener parses the JSON reply, reports the result and maps
 * server error codes to alerts, while errorListener handles network failures. The setValidation_
 * flags take effect only if set before join.
 */
package com.fenlalix.library.login.join;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenlalix.library.R;
import com.fenlalix.library.constants.CAppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenlalixJoinHelpper_v2 {
    private final String TAG = FenlalixJoinHelpper_v2.class.getSimpleName();

    private Context mContext;
    private RequestQueue mRequestQueue;

    private OnResult onResult;
    private JoinInputValidation mValidJoin;

    private ProgressDialog mProgress;


    /**
     * When true, IDs with characters other than letters, digits and spaces are rejected; spaces
     * are rejected either way.
     */
    private boolean isValidID = true;
    /**
     * When false, the email is sent with no format check at all.
     */
    private boolean isValidEmail = true;

    public FenlalixJoinHelpper_v2(Context context) {
        mContext = context;

        mRequestQueue = Volley.newRequestQueue(context);
        mValidJoin = new JoinInputValidation(mContext);

        mProgress = new ProgressDialog(context);
        mProgress.setMessage(mContext.getString(R.string.login_msg_join_ing));
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

    }

    public void setOnResult(OnResult listener) {
        onResult = listener;
    }


    /**
     * Closes the progress dialog and reports false; the validator has already shown its own alert.
     */
    private void onFail() {
        mProgress.dismiss();
        if (onResult != null) {
            onResult.onResult(false);
        }
    }

    public void setValidation_ID(boolean value) {
        isValidID = value;
    }

    public void setValidation_Email(boolean value) {
        isValidEmail = value;
    }

    public void join(final String id, final String pw1, final String pw2, final String email, final boolean isMale) {

        // Shown before validation, so each failure path must dismiss it through onFail.
        mProgress.show();
        if (!mValidJoin.valid_FenlalixID(id, isValidID)) {
            // invalid ID
            onFail();
            return;
        }

        if (!mValidJoin.valid_FenlalixPassword(pw1, pw2)) {
            // invalid password
            onFail();
            return;
        }

        if (isValidEmail && !mValidJoin.validEmail(email)) {
            // invalid email
            onFail();
            return;
        }

        processJoin(id, pw1, email, isMale);
    }

    Response.Listener<String> onListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mProgress.dismiss();

            // Starts as "false", so a reply that isn't JSON or lacks "result" ends with the
            // generic error message. Otherwise an "error" value of "-1" or "-2" picks the
            // duplicate ID or duplicate email text. Any other code reports failure with no alert.
            String result = "false";
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("result").equals("true")) {
                    result = "true";
                } else {
                    result = obj.getString("error");
                }
            } catch (Exception e) {
                Log.e(TAG, "resultJoin error - " + e.getLocalizedMessage());
            }

            if (result.equals("true")) {
                // onResult is used without a null check here and in errorListener, so setOnResult
                // must come before join.
                onResult.onResult(true);
            } else {
                onResult.onResult(false);
                if (result.equals("-1")) {
                    showErrorMessage(mContext.getString(R.string.login_error_duplicate_id));
                } else if (result.equals("-2")) {
                    showErrorMessage(mContext.getString(R.string.login_error_duplicate_email));
                } else if (result.equals("false")) {
                    showErrorMessage(mContext.getString(R.string.login_error_duplicate_etc));
                }
            }
        }
    };

    /**
     * Network or HTTP failure: a short toast, dismiss the progress dialog, report false.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
            mProgress.dismiss();
            onResult.onResult(false);
        }
    };

    private void processJoin(final String id, final String pw, final String email, final Boolean isMale) {
        String url = mContext.getString(R.string.url_login_register);
        // Gender goes out as the string "true" or "false", the only values valid_FenlalixGender
        // accepts.
        String gender = "";
        if (isMale) {
            gender = "true";
        } else {
            gender = "false";
        }

        final Map<String, String> param = new HashMap<>();
        param.put("userid", id);
        param.put("password", pw);
        param.put("email", email);
        param.put("gender", gender);

        // Volley sends the getParams map as a url-encoded form body; the URL first passes through
        // RequestManager.rewriteUrl.
        StringRequest sr = new StringRequest(Request.Method.POST, com.fenlalix.library.manager.RequestManager.rewriteUrl(url), onListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            }
        };
        // Tagging with this helper lets the queue cancel its requests by tag.
        sr.setTag(this);
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        mRequestQueue.add(sr);
    }

    private void showErrorMessage(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.c_text_notification));
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

}
