/*
 * Drives the two manager bases through small caller subclasses against the test server.
 * UserKeyManager posts for a user key with the saved login, and its onRefreshSesstionOK override
 * sends the same request again, which lets the base repeat a call after a new session is obtained.
 * RegionCountManager has no context and shows a progress dialog for the life of one request. Every
 * result lands in one list through a listener that prefixes errors with "error ", so each test can
 * count deliveries and tell success from failure.
 */
package com.fenlalix.library.common.network.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.data.FenlalixCommonMongoDB;
import com.fenlalix.library.preference.LoginPreference;
import com.fenlalix.talk.AppTestBase;
import com.fenlalix.talk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManagerTest extends AppTestBase {
    private final List<Object> results = new ArrayList<>();
    private final OnConnectNetwork listener = new OnConnectNetwork() {
        @Override public void onComplete(Object data) { results.add(data); }
        @Override public void onError(String msg) { results.add("error " + msg); }
    };

    /** A caller's manager: asks yp.aspx for the user key with the saved session. */
    static class UserKeyManager extends cBaseSectionManager {
        UserKeyManager(Context context) { super(context); }

        void request() {
            mRequestQueue.add(new StringRequest(Request.Method.POST, mContext.getString(R.string.url_yp), new Response.Listener<String>() {
                @Override public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A key is delivered only when checkSessionError returns true; any parsing
                        // failure goes to onError as the exception text.
                        if (checkSessionError(json)) sendData(json.getString("key"));
                    } catch (Exception e) { sendError(e.toString()); }
                }
            }, null) {
                // Volley calls getParams when it builds the body, so the id and session are read
                // from the login preference at send time and a resent request picks up a renewed
                // session.
                @Override protected Map<String, String> getParams() {
                    Map<String, String> p = new HashMap<>();
                    p.put("mode", "getUserKey");
                    p.put("userid", mLogin.getLoginID());
                    p.put("session", mLogin.getLoginSE());
                    return p;
                }
            });
        }

        @Override protected void onRefreshSesstionOK() { request(); }
    }

    /** A caller's context-less manager: counts the major regions. */
    static class RegionCountManager extends CBaseManager2 {
        void request() {
            // The progress dialog must be set before this call; it is shown at once, as the test
            // asserts without waiting.
            shownProgress(true);
            mRequestQueue.add(new StringRequest(FenlalixCommonMongoDB.getCollectionMajorRegion(), new Response.Listener<String>() {
                @Override public void onResponse(String response) {
                    try { sendData(new JSONArray(response).length()); } catch (Exception e) { sendError(e.toString()); }
                }
            }, null));
        }
    }

    private UserKeyManager start(Activity a, String id, String pw) {
        // Stores the login with a session value the test expects the server to reject, so the
        // first call meets a session error.
        new LoginPreference(a).loginOK(id, pw, "stale-session");
        UserKeyManager m = new UserKeyManager(a);
        m.setOnConnectNetwork(listener);
        m.request();
        return m;
    }

    @Test
    public void expiredSessionIsRefreshedAndTheRequestRepeated() throws Exception {
        register("sessUser1", "pass1234", "sessUser1@example.com");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        start(a, "sessUser1", "pass1234");
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // Exactly one result, made of digits, plus a stored session that differs from the stale
        // one, show the session was renewed and the request resent once.
        assertTrue(((String) results.get(0)).matches("\\d+"));
        assertNotEquals("stale-session", new LoginPreference(a).getLoginSE());
    }

    @Test
    public void refreshGivesUpAfterTwoTriesAndLogsOut() throws Exception {
        register("sessUser2", "pass1234", "sessUser2@example.com");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With a wrong password the session can't be renewed.
        start(a, "sessUser2", "wrongpass");
        // The failure reaches the caller once, as code -1001; the login is cleared to an empty id
        // and an alert with the login-error text is shown, which its OK button closes.
        waitFor(() -> results.contains("error -1001"));
        assertEquals(1, results.size());
        LoginPreference login = new LoginPreference(a);
        assertFalse(login.getLoginState());
        assertEquals("", login.getLoginID());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.login_error_login_error), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void contextlessManagerDeliversAndHidesProgress() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RegionCountManager m = new RegionCountManager();
        ProgressDialog progress = new ProgressDialog(a);
        m.setProgressDialog(progress);
        m.setOnConnectNetwork(listener);
        m.request();
        assertTrue(progress.isShowing());
        waitFor(() -> !results.isEmpty());
        // The region list has at least six entries, and the dialog is hidden by the time the count
        // is delivered.
        assertTrue((Integer) results.get(0) >= 6);
        assertFalse(progress.isShowing());
    }
}
