/*
 * Shows the user's current e-mail address and lets them resend the verification mail or change the
 * address. CheckEmailActivity builds it through getInstance, which stores the id, password and
 * session in the argument bundle; onCreate reads them back, and onActivityCreated starts
 * checkEmailValid, which fetches the address and only then enables both buttons. Resending goes
 * through reSendEmail, while editing opens DialogEditEmail and reruns checkEmailValid when the
 * dialog reports a result. Requests go through the shared Volley queue from RequestManager.
 */
package com.fenlalix.library.login.join.email;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.login.join.OnResult;
import com.fenlalix.library.manager.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckEmailFragment extends Fragment implements View.OnClickListener {
  private final String TAG = CheckEmailFragment.class.getSimpleName();

  private RequestQueue mRequestQueue;
  private Resources res;

  private ProgressDialog dialogJoin;

  private TextView mEditEmail;
  private TextView mReSendEmail;
  private TextView mEmailText;

  // 수신받은 id, pw, session 정보를 저장한다.
  private String mLoginID;
  private String mLoginPW;
  private String mLoginSE;

  private String mCurrentEmail = "";

  /**
   * Arguments survive fragment recreation, unlike constructor parameters, so the values travel in
   * a bundle under the activity's keys.
   */
  public static CheckEmailFragment getInstance(String id, String pw, String se) {
    CheckEmailFragment fragment = new CheckEmailFragment();

    Bundle extras = new Bundle();
    extras.putString(CheckEmailActivity.KEY_ID, id);
    extras.putString(CheckEmailActivity.KEY_PW, pw);
    extras.putString(CheckEmailActivity.KEY_SE, se);

    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.v(TAG, "onCreate");

    mRequestQueue = RequestManager.getRequestQueue();
    res = getResources();
    dialogJoin = new ProgressDialog(getActivity());

    // Reads back what getInstance stored; the fragment must be created through getInstance, since
    // getArguments is otherwise null.
    mLoginID = getArguments().getString(CheckEmailActivity.KEY_ID);
    mLoginPW = getArguments().getString(CheckEmailActivity.KEY_PW);
    mLoginSE = getArguments().getString(CheckEmailActivity.KEY_SE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.f_join_check_email, container, false);

    mEmailText = (TextView)rootView.findViewById(R.id.join_step2_email_text);
    mReSendEmail = (TextView)rootView.findViewById(R.id.join_step2_email_resend);
    mEditEmail = (TextView)rootView.findViewById(R.id.join_step2_email_edit);

    mReSendEmail.setOnClickListener(this);
    mEditEmail.setOnClickListener(this);

    // Both actions stay disabled until checkEmailValid has loaded an address, so neither can run
    // before an address has been loaded at least once.
    mReSendEmail.setEnabled(false);
    mEditEmail.setEnabled(false);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The address is fetched again each time this runs, including after the fragment is recreated.
    checkEmailValid();
  }

  @Override
  public void onClick(View v) {
    if (v == mReSendEmail) {
      reSendEmail();
    } else if (v == mEditEmail) {
      // The dialog gets the shown address for display and the login id and password for its own
      // request; the callback ignores the Boolean and simply reloads the address.
      DialogEditEmail editDialog = new DialogEditEmail(getActivity(), mCurrentEmail, mLoginID, mLoginPW);
      editDialog.setOnResult(new OnResult() {
        @Override
        public void onResult(Boolean result) {
          checkEmailValid();
        }
      });
      editDialog.show();
    }
  }

  private void checkEmailValid() {
    final ProgressDialog progress = new ProgressDialog(getActivity());
    progress.setMessage(getString(R.string.common_text_waiting));

    String url = res.getString(R.string.url_login_chk_email);
    // Both searchkey and userid carry the login id, followed by the session key, all in a GET
    // query string.
    url += "?searchkey=" + mLoginID;
    url += "&userid=" + mLoginID;
    url += "&session=" + mLoginSE;

    StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
      @Override
      public void onResponse(String result) {
        progress.dismiss();
        try {
          JSONObject obj = new JSONObject(result);
          // Any result other than "true" leaves the text and the disabled buttons as they were.
          if (obj.getString("result").equals("true")) {

            // the last entry of the list is the current e-mail address
            JSONArray arr = obj.getJSONArray("list");
            mCurrentEmail = arr.get(arr.length() - 1).toString();
            mEmailText.setText(mCurrentEmail);

            mReSendEmail.setEnabled(true);
            mEditEmail.setEnabled(true);
          }
        } catch (Exception e) {
          Log.e(TAG, "resultChkEmail error - " + e.getLocalizedMessage());
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // A network failure only closes the progress dialog; the screen keeps its previous state
        // and shows no message.
        progress.dismiss();
      }
    });
    progress.show();
    mRequestQueue.add(sr);
  }

  private void reSendEmail() {
    final ProgressDialog progress = new ProgressDialog(getActivity());
    progress.setMessage(getString(R.string.common_text_waiting));
    String url = res.getString(R.string.url_login_auth_email);
    url += "?lid=" + mLoginID;

    StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
      @Override
      public void onResponse(String result) {
        progress.dismiss();
        // Success means the body contains "ok" anywhere; any other body shows the failure toast,
        // while a network error below shows no toast at all.
        if (result.indexOf("ok") > -1) {
          Toast.makeText(getActivity(), res.getString(R.string.login_msg_resend_success), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), res.getString(R.string.login_msg_resend_fail), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        progress.dismiss();
      }
    });
    progress.show();
    mRequestQueue.add(sr);
  }
}
