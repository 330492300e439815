/*
 * Modal dialog for changing the registered e-mail address: it shows the current address read-only,
 * takes a new one, and posts it together with the login id and password. A success response is
 * reported to the listener set through setOnResult, which CheckEmailFragment uses to reload the
 * address. The dialog keeps its own Volley queue and progress dialog for the request.
 */
package com.fenlalix.library.login.join.email;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenlalix.library.R;
import com.fenlalix.library.login.join.OnResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DialogEditEmail extends Dialog implements View.OnClickListener {
  private Context mContext;

  private EditText before;
  private EditText after;
  private Button btOk;
  private Button btCancle;

  private OnResult onResult;

  private String mLoginID;
  private String mLoginPW;

  private RequestQueue mRequestQueue;
  private ProgressDialog mProgress;

  public DialogEditEmail(Context context, String currEmail, String loginID, String loginPW) {
    super(context);

    mContext = context;

    // The title must be removed before the content view is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.d_join_edit_email);

    before = (EditText)findViewById(R.id.et_before_email);
    after = (EditText)findViewById(R.id.et_after_email);
    btOk = (Button)findViewById(R.id.dial_ok);
    btCancle = (Button)findViewById(R.id.dial_cancle);

    before.setText(currEmail);
    before.setEnabled(false);
    after.requestFocus();
    btOk.setOnClickListener(this);
    btCancle.setOnClickListener(this);

    mLoginID = loginID;
    mLoginPW = loginPW;

    mRequestQueue = Volley.newRequestQueue(context);
    mProgress = new ProgressDialog(mContext);
    mProgress.setMessage(mContext.getString(R.string.common_text_waiting));
  }

  /**
   * Must be called before OK is pressed, because a successful response calls the listener without
   * a null check.
   */
  public void setOnResult(OnResult listener) {
    this.onResult = listener;
  }

  // encodes a value for use as a query parameter
  private static String encode(String value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return String.valueOf(value);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == btOk) {

      String newEmail = after.getText().toString();

      String tempUrl = mContext.getString(R.string.url_login_edit_email);
      // The id goes into the query string unencoded and the new address encoded, while the
      // password is sent in the POST body through getParams.
      tempUrl += "?lid=" + mLoginID;
      tempUrl += "&email=" + encode(newEmail);

      StringRequest sr = new StringRequest(Request.Method.POST, com.fenlalix.library.manager.RequestManager.rewriteUrl(tempUrl), new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
          mProgress.dismiss();
          // Success is detected by the marker text toggleEditEmail anywhere in the response; only
          // then is the listener told, always with true.
          if (result.indexOf("toggleEditEmail") > -1) {
            onResult.onResult(true);

            Toast.makeText(mContext, mContext.getString(R.string.login_msg_edit_success), Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(mContext, mContext.getString(R.string.login_msg_edit_fail), Toast.LENGTH_LONG).show();
          }

          // The dialog closes after any server answer, success or not, but stays open on a network
          // error so the user can try again.
          dismiss();
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
          mProgress.dismiss();
          Toast.makeText(mContext, mContext.getString(R.string.login_msg_edit_fail), Toast.LENGTH_LONG).show();
        }
      }) {
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> params = new HashMap<String, String>();
          params.put("password", String.valueOf(mLoginPW));
          return params;
        }
      };

      mRequestQueue.add(sr);
      mProgress.show();
    } else {
      // Any click other than OK, which here is the cancel button, just closes the dialog without
      // sending a request.
      dismiss();
    }
  }
}
