/*
 * Posts form parameters over HTTP and returns the response body as text, retrying on timeouts and
 * on a server-reported session expiry. download optionally appends the stored user id and session
 * key, sends the request through downloadPost, and if chkSessionError sees error code -1001 it
 * logs in again through refreshSessionKey and repeats itself. Each download call and each timeout
 * retry increments the shared currConnect counter, which nothing resets, so all retries draw on
 * one budget of MAX_CONNECT for the life of the instance. Failures end in an empty string rather
 * than an exception.
 */
package com.fenlalix.library.login.login;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.fenlalix.library.preference.LoginPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HK_SessionNetwork {

    private final String TAG = "DownloadUtils";
    /**
     * Attempt budget per instance; see the trace in download.
     */
    private final int MAX_CONNECT = 5;
    private int currConnect = 0;
    private final int TIMEOUT = 10000;

    private String tempUrl;
    private boolean isNetworkError = false;

    private Context mContext;

    private boolean isCookie = false;

    public HK_SessionNetwork(Context context) {
        mContext = context;
    }

    public String download(String url, ArrayList<NameValuePair> mParam, LoginPreference login, boolean isSession) {
        String myReturn;

        currConnect++;

        // Works on a copy so the user id and session entries never reach the caller's list, and so
        // the retry below, which passes the original mParam, adds them once instead of twice.
        ArrayList<NameValuePair> param = (ArrayList<NameValuePair>) mParam.clone();
        if (isSession == true) {
            if(login != null) {
                param.add(new BasicNameValuePair("userid", login.getLoginID()));
                param.add(new BasicNameValuePair("session", login.getLoginSE()));
            }
        }

        myReturn = downloadPost(url, param);

        // on a session error, refresh the session key and retry
        if (login != null) {

            // The refresh runs before the budget check, so a new login request is made even when
            // no retry follows. Trace on a fresh instance, no timeouts, session always rejected:
            // calls 1 to 5 each refresh and recurse, call 6 has currConnect 6, fails the check and
            // returns an empty string, so the URL is requested six times.
            if (chkSessionError(myReturn) == false) {
                if (refreshSessionKey(login) == true && currConnect <= MAX_CONNECT) {
                    myReturn = download(url, mParam, login, isSession);
                } else {
                    myReturn = "";
                }
            }
        }

        return myReturn;
    }

    /**
     * The cookie flag is stored on the instance, so it also applies to every later request made
     * through this object until changed again.
     */
    public String download(String url, ArrayList<NameValuePair> mParam, LoginPreference login, boolean isSession, boolean cookie) {
        isCookie = cookie;
        return download(url, mParam, login, isSession);
    }

    /**
     * Skips the session fields and the session-error check, but timeout retries still count
     * against currConnect.
     */
    public String downloadSimple(String url, ArrayList<NameValuePair> param) {
        return downloadPost(url, param);
    }

    // returns false only when the server answers with error code -1001
    private boolean chkSessionError(String response) {
        // Unparseable text, a missing result field, or a failure without an error_code all count
        // as valid, so only an explicit -1001 triggers a refresh.
        boolean isValid = true;

        try {
            JSONObject obj = new JSONObject(response);

            if (obj.getString("result").equals("true") == true) {

            } else {
                if (obj.getString("error_code").equals("-1001")) {
                    isValid = false;
                }
            }
        } catch (JSONException e) {
            if (mContext != null) {
            }
        }

        return isValid;
    }

    private String convertToString(InputStream input) {
        BufferedReader buffReader;
        buffReader = new BufferedReader(new InputStreamReader(input));

        StringBuilder sb = new StringBuilder();

        String result;
        try {
            while ((result = buffReader.readLine()) != null) {
                // Each line gets a newline appended, so a non-empty body always ends with one; a
                // read error stops the loop and keeps what was read so far.
                sb.append(result + "\n");
            }
        } catch (IOException e) {

        }

        try {
            input.close();
        } catch (IOException e) {
        }

        return sb.toString();
    }

    private String downloadPost(String url, ArrayList<NameValuePair> param) {
        HttpClient client = AndroidHttpClient.newInstance("Android");
        HttpParams params = client.getParams();
        // Ten seconds for both connecting and waiting for data; either timeout leads to a retry
        // below.
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);

        String myReturn = "";
        try {
            HttpPost postUrl = new HttpPost(com.fenlalix.library.manager.RequestManager.rewriteUrl(url));

            postUrl.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

            if (isCookie == true) {
                postUrl.setHeader("Cookie", "fenlalix=");
            }

            HttpEntity content = client.execute(postUrl).getEntity();

            InputStream mainContent = content.getContent();

            myReturn = convertToString(mainContent);

            mainContent.close();
            content.consumeContent();
        } catch (ConnectTimeoutException e) {
            Log.v(TAG, "downloadGet error - connectTimeOut - " + e.getLocalizedMessage());
            if (client instanceof AndroidHttpClient) {
                ((AndroidHttpClient) client).close();
            }
            // The pre-increment counts this retry against the shared budget; once it is spent, the
            // method falls through and returns the empty string.
            if (++currConnect <= MAX_CONNECT) return downloadPost(url, param);
        } catch (SocketTimeoutException e) {
            Log.v(TAG, "downloadGet error - socketTimeOut - " + e.getLocalizedMessage());
            if (client instanceof AndroidHttpClient) {
                ((AndroidHttpClient) client).close();
            }
            if (++currConnect <= MAX_CONNECT) return downloadPost(url, param);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
            // Other I/O failures are not retried and return the empty string.
            isNetworkError = true;
        }

        if (client instanceof AndroidHttpClient) {
            ((AndroidHttpClient) client).close();
        }

        return myReturn;
    }

    private boolean refreshSessionKey(LoginPreference login) {
        boolean isRefreshed = false;

        String tempUrl = "https://mobile.example/member/login.aspx";
        ArrayList<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("userid", login.getLoginID()));
        param.add(new BasicNameValuePair("password", login.getLoginPW()));

        // Calls downloadPost directly, so the login request carries no session fields and cannot
        // itself trigger another refresh.
        String tempResult = downloadPost(tempUrl, param);

        try {
            JSONObject obj = new JSONObject(tempResult);
            // A response without sessionid throws here, leaving the stored session unchanged and
            // the method returning false.
            String sid = obj.getString("sessionid");
            login.setLoginSession(sid);

            isRefreshed = true;
        } catch (JSONException e) {

        }

        return isRefreshed;
    }

}
