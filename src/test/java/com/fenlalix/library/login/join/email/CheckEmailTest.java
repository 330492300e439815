/*
 * Tests the email-confirmation screen against a live login endpoint. It registers an account,
 * fetches a session by posting the credentials, and starts CheckEmailActivity with the id,
 * password and session as intent extras. The test then checks three things: the registered address
 * is shown, resending raises the success toast, and the edit dialog shows the old address.
 * Confirming a new address in that dialog must update the screen, show the edit-success toast and
 * close the dialog.
 */
package com.fenlalix.library.login.join.email;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.AppTestBase;
import com.fenlalix.talk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class CheckEmailTest extends AppTestBase {

    /**
     * Posts the id and password as a form body to the login URL, after RequestManager.rewriteUrl,
     * and returns the "sessionid" field of the JSON reply. The "\\A" delimiter makes the Scanner
     * return the whole response as a single token.
     */
    private static String session(String id, String pw) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RequestManager.rewriteUrl(
                RuntimeEnvironment.getApplication().getString(R.string.url_login_login))).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(("userid=" + id + "&password=" + pw).getBytes("UTF-8")); }
        try (InputStream in = c.getInputStream()) { return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("sessionid"); }
    }

    @Test
    public void showsResendsAndEditsTheEmail() throws Exception {
        register("mailUser1", "pass1234", "mailUser1@example.com");
        // The session comes from a real login, so the activity gets the same id, password and
        // session that a finished login step would provide.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckEmailActivity.class)
                .putExtra(CheckEmailActivity.KEY_ID, "mailUser1").putExtra(CheckEmailActivity.KEY_PW, "pass1234")
                .putExtra(CheckEmailActivity.KEY_SE, session("mailUser1", "pass1234"));
        CheckEmailActivity a = Robolectric.buildActivity(CheckEmailActivity.class, intent).setup().get();
        TextView email = a.findViewById(R.id.join_step2_email_text);
        // The edit button becoming enabled marks the end of loading, so the email text is read
        // only after that.
        waitFor(() -> a.findViewById(R.id.join_step2_email_edit).isEnabled());
        assertEquals("mailUser1@example.com", email.getText().toString());

        a.findViewById(R.id.join_step2_email_resend).performClick();
        // The resend reply arrives asynchronously, so the test polls the latest toast until it
        // equals the success message.
        waitFor(() -> a.getString(R.string.login_msg_resend_success).equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.join_step2_email_edit).performClick();
        // The edit click must leave a DialogEditEmail as the latest dialog; any other dialog type
        // fails the cast.
        DialogEditEmail dialog = (DialogEditEmail) ShadowDialog.getLatestDialog();
        assertEquals("mailUser1@example.com", ((EditText) dialog.findViewById(R.id.et_before_email)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_after_email)).setText("mailUser1@new.example.com");
        dialog.findViewById(R.id.dial_ok).performClick();
        // The toast and dismissal checks run only after the screen shows the new address, which
        // means the edit request has finished.
        waitFor(() -> "mailUser1@new.example.com".equals(email.getText().toString()));
        assertEquals(a.getString(R.string.login_msg_edit_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
