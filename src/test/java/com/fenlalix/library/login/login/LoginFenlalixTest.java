/*
 * Drives the login flow through LoginFenlalix, HK_SessionNetwork and FenlalixLoginBuilder.
 * Whichever callback fires writes its result as text into the shared outcome field, and each test
 * waits until that field is set. The cases are: a good login stores its state in LoginPreference;
 * a wrong password and an unconfirmed email are refused; a request made with a stale session is
 * answered after a new session is stored; and dismissing the offline dialog reports the network
 * error code.
 */
package com.fenlalix.library.login.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fenlalix.library.preference.LoginPreference;
import com.fenlalix.talk.AppTestBase;
import com.fenlalix.talk.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class LoginFenlalixTest extends AppTestBase {
    /**
     * Set by the callbacks: "true" or "false" from the success callback, or "result session" from
     * the error callback; it must be null before each login so the wait does not end early.
     */
    private String outcome;

    /**
     * Creates a bare activity with AppTheme, wires both callbacks to outcome, calls onLogIn and
     * blocks until a callback has fired; the activity is returned so its preferences and strings
     * can be read.
     */
    private Activity login(String id, String pw) {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        a.setTheme(R.style.AppTheme);
        LoginFenlalix login = new LoginFenlalix(a, true);
        login.setCallbacks(new LoginFenlalix.Callbacks() {
            @Override public void onResultLoginFenlalix(boolean result) { outcome = String.valueOf(result); }
            @Override public void onResultError(String result, String session) { outcome = result + " " + session; }
        });
        login.onLogIn(id, pw);
        waitFor(() -> outcome != null);
        return a;
    }

    @Test
    public void logsInAndKeepsSessionAndUserKey() {
        Activity a = login("demo1", "demo1234");
        assertEquals("true", outcome);
        LoginPreference pref = new LoginPreference(a);
        assertTrue(pref.getLoginState());
        assertEquals("demo1", pref.getLoginID());
        assertFalse(pref.getLoginSE().isEmpty());
        assertFalse(pref.getUserKey().isEmpty());
    }

    @Test
    public void wrongPasswordAndUncertifiedEmailAreRefused() throws Exception {
        Activity a = login("demo1", "nope");
        // A wrong password arrives as false from the success callback and shows a dialog whose
        // message is the account-error string.
        assertEquals("false", outcome);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.login_error_account), ((TextView) d.findViewById(android.R.id.message)).getText().toString());

        register("oldLogin1", "pass1234", "oldLogin1@example.com");
        // Cleared so the second login's wait does not end at once on the first test's "false".
        outcome = null;
        login("oldLogin1", "pass1234");
        // The account is registered but its email is never confirmed, so the error callback must
        // send "step2_error" followed by a word-character session; outcome is the assertion
        // message so the actual text shows on failure.
        assertTrue(outcome, outcome.matches("step2_error \\w+"));
    }

    @Test
    public void sessionNetworkRefreshesAnExpiredSession() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        LoginPreference pref = new LoginPreference(a);
        // Stores "expired" as the session, so the getUserKey download has to get a new session
        // before it can return result "true"; the stored session must then differ.
        pref.loginOK("demo1", "demo1234", "expired");
        ArrayList<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("mode", "getUserKey"));
        String json = new HK_SessionNetwork(a).download(a.getString(R.string.url_yp), param, pref, true);
        assertEquals("true", new JSONObject(json).getString("result"));
        assertNotEquals("expired", pref.getLoginSE());
    }

    @Test
    public void closingTheOfflineDialogReportsANetworkError() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        // Removing the active network makes the login show its offline dialog; pressing the
        // positive button must deliver RESULT_ERROR_NETWORK to the result lambda.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new FenlalixLoginBuilder(a).setProgressDialog(false).build().login(r -> outcome = String.valueOf(r), "demo1", "demo1234");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> outcome != null);
        assertEquals(String.valueOf(LoginFenlalix2.RESULT_ERROR_NETWORK), outcome);
    }
}
