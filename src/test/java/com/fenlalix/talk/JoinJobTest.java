/*
 * Tests sign-up through JoinActivity. Each test opens it from the launcher's join button, using
 * the intent that was started for result. A test fills the five form inputs and presses join, then
 * answers the dialogs that follow with the static LoginJobTest helpers. The tests check that a
 * join creates the member and reaches the main screen, that the form survives recreation, that bad
 * input is refused before the joining confirmation appears, that a taken id or email is refused,
 * and that the terms link shows the bundled terms text.
 */
package com.fenlalix.talk;

import static com.fenlalix.talk.LoginJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenlalix.talk.ui.JoinActivity;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

public class JoinJobTest extends AppTestBase {

    /**
     * The join button must start JoinActivity for result with INTENT_JOIN. The same start is also
     * recorded among plain started activities, and taking it out here keeps later waitStarted
     * calls from seeing it.
     */
    private static JoinActivity open(LauncherActivity a) {
        a.findViewById(R.id.a_login_join).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(isIntent.INTENT_JOIN, r.requestCode);
        shadowOf(a).getNextStartedActivity();
        // Builds the join screen from the captured intent, so it runs as the launcher asked.
        return Robolectric.buildActivity(JoinActivity.class, r.intent).setup().get();
    }

    private static void fill(JoinActivity j, String id, String pw, String pw2, String email, boolean terms) {
        ((EditText) j.findViewById(R.id.f_join_fenlalix_input_id)).setText(id);
        ((EditText) j.findViewById(R.id.f_join_fenlalix_input_pw)).setText(pw);
        ((EditText) j.findViewById(R.id.f_join_fenlalix_input_pw_re)).setText(pw2);
        ((EditText) j.findViewById(R.id.f_join_fenlalix_input_email)).setText(email);
        ((CheckBox) j.findViewById(R.id.f_join_fenlalix_input_ck_use)).setChecked(terms);
        // Submits the form after every input has been set.
        j.findViewById(R.id.f_join_fenlalix_input_join).performClick();
    }

    private static void confirm(JoinActivity j) {
        // Before contacting the server, join asks for confirmation with the joining message;
        // button1 is the positive answer.
        click(waitDialog(j.getString(R.string.login_msg_join_ing)), android.R.id.button1);
    }

    @Test
    public void joinThenLogsInWithNewAccount() {
        LauncherActivity a = launch();
        JoinActivity j = open(a);
        fill(j, "jnew", "pass", "pass", "jnew@example.com", true); // the shortest id and password join accepts
        confirm(j);
        waitFor(j::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(j).getResultCode());
        // Hands the join result back to the launcher by hand. The launcher is then expected to log
        // in with the new account and start the main screen.
        shadowOf(a).receiveResult(j.getIntent(), shadowOf(j).getResultCode(), shadowOf(j).getResultIntent());
        assertEquals(MainActivity2.class.getName(), waitStarted(a).getComponent().getClassName());
        assertNotNull(server.db("heykoreantalk").getCollection("member").find(new Document("user_id", "jnew")).first());
    }

    @Test
    public void rotationKeepsTheEnteredForm() {
        ActivityController<JoinActivity> c = Robolectric.buildActivity(JoinActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.f_join_fenlalix_input_id)).setText("jrot");
        ((CheckBox) c.get().findViewById(R.id.f_join_fenlalix_input_ck_use)).setChecked(true);
        // recreate runs a configuration change, so the entered id and checkbox must come back from
        // saved state.
        c.recreate();
        assertEquals("jrot", ((EditText) c.get().findViewById(R.id.f_join_fenlalix_input_id)).getText().toString());
        assertTrue(((CheckBox) c.get().findViewById(R.id.f_join_fenlalix_input_ck_use)).isChecked());
    }

    @Test
    public void inputChecksStopJoinBeforeServer() {
        JoinActivity j = open(launch());
        // Each row holds the id, the password, the repeat, the email, and the name of the expected
        // error string. Each row fixes one more problem than the one before, in this order: id
        // length, first character, punctuation, password length, password match, email, terms.
        String[][] cases = {
                {"jab", "pass1", "pass1", "jc@example.com", "login_error_id_length"},
                {"1jab", "pass1", "pass1", "jc@example.com", "login_error_id_start_char"},
                {"jab_c", "pass1", "pass1", "jc@example.com", "login_error_id_punct"},
                {"jabc", "pas", "pas", "jc@example.com", "login_error_pw_length"},
                {"jabc", "pass1", "pass2", "jc@example.com", "login_error_pw_valid"},
                {"jabc", "pass1", "pass1", "jc.example.com", "login_msg_email_check"},
                {"jabc", "pass1", "pass1", "jc@example.com", "login_error_service_agreement"}};
        for (String[] c : cases) {
            // Only the last case leaves the terms box unchecked. Every other case checks it, so
            // the terms error cannot come first.
            fill(j, c[0], c[1], c[2], c[3], !c[4].equals("login_error_service_agreement"));
            // Resolves the error string resource from its name in the table.
            int msg = j.getResources().getIdentifier(c[4], "string", j.getPackageName());
            click(waitDialog(j.getString(msg)), android.R.id.button1);
        }
        assertFalse(j.isFinishing());
        // The joining confirmation never appeared, so no case got past the input checks.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNotEquals(j.getString(R.string.login_msg_join_ing), message(d));
    }

    @Test
    public void takenIdOrEmailIsRefused() {
        JoinActivity j = open(launch());
        fill(j, "demo1", "pass1", "pass1", "other@example.com", true);
        confirm(j);
        click(waitDialog(j.getString(R.string.login_error_duplicate_id)), android.R.id.button1);
        fill(j, "jtaken", "pass1", "pass1", "demo1@example.com", true);
        confirm(j);
        waitDialog(j.getString(R.string.login_error_duplicate_email));
        assertFalse(j.isFinishing());
    }

    @Test
    public void termsLinkShowsUseLegalText() throws Exception {
        JoinActivity j = open(launch());
        String text;
        try (InputStream in = j.getAssets().open("uselegal.txt")) {
            // The "\\A" delimiter makes Scanner return the whole asset as one token, and the
            // dialog must show exactly that text.
            text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        j.findViewById(R.id.f_join_fenlalix_input_view_use).performClick();
        Dialog d = waitDialog(text);
        click(d, android.R.id.button1);
        assertFalse(d.isShowing());
    }
}
