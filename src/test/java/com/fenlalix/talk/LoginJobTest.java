/*
 * Tests the launcher's login flow and holds the static helpers that JoinJobTest imports. The
 * helpers launch the screen, fill the two FloatLabeledEditText fields, and wait for started
 * intents and for dialogs by their message text. The tests check that a first login creates the
 * member document and the login preferences, that the wait dialog closes, and that a failed
 * block-list step brings the form back. They also cover automatic login with saved credentials,
 * the toasts for short input, the wrong-password dialog, and the limit dialog for a restricted
 * account or a banned device.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.DeviceUtils;
import com.fenlalix.talk.manager.LoginManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import org.bson.Document;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestBase {

    static LauncherActivity launch() {
        // The login layout only turns visible once the launcher finishes its start-up checks, so
        // callers get a screen that is ready for input.
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    static void login(LauncherActivity a, String id, String pw) {
        ((FloatLabeledEditText) a.findViewById(R.id.a_login_edit_id)).getEditText().setText(id);
        ((FloatLabeledEditText) a.findViewById(R.id.a_login_edit_pw)).getEditText().setText(pw);
        // Sets both fields before pressing login, which reads them on click.
        a.findViewById(R.id.a_login_button_login).performClick();
    }

    static Intent waitStarted(LauncherActivity a) {
        // Peeks while polling so the intent is not used up, and only takes it once it exists.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static Dialog waitDialog(String text) {
        // Only the latest dialog is checked. It must be showing and its message must equal the
        // text exactly, so an older dialog with the same text does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && text.equals(message(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        // Null when the dialog has no standard message view, and null never matches a wanted text.
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    static void click(Dialog d, int button) {
        d.findViewById(button).performClick();
        // Idling the main looper lets dismissals and follow-up work posted by the button run
        // before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A callback that keeps what it was handed: the data, or the error message. */
    static CBaseManager3.Callback keep(Object[] got) {
        // A one-element array serves as a holder the anonymous class can write to. A later answer
        // overwrites an earlier one.
        return new CBaseManager3.Callback() {
            public void onGetData(Object o) { got[0] = o; }
            public void error(String m) { got[0] = m; }
        };
    }

    @Test
    public void startShowsLoginForm() {
        // launch() itself waits for the form to turn visible, so reaching the end of it is the
        // check.
        launch();
    }

    @Test
    public void firstLoginCreatesMemberAndOpensMain() throws Exception {
        // Only the account is registered here. The member document checked below is expected to
        // come from the first login.
        register("ljfirst", "pass1234", "ljfirst@example.com");
        LauncherActivity a = launch();
        login(a, "ljfirst", "pass1234");
        assertEquals(MainActivity2.class.getName(), waitStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        Document m = server.db("heykoreantalk").getCollection("member").find(new Document("user_id", "ljfirst")).first();
        // The name keeps the first two characters and masks the rest: "ljfirst" has seven
        // characters, giving "lj" plus five asterisks.
        assertEquals("lj*****", ((Document) m.get("name")).getString("first_name"));
        assertEquals("Y", m.getString("status"));
        PrefLogin pref = new PrefLogin(a);
        // The stored member oid must be the new document's _id, and the user key must not be
        // empty.
        assertEquals(m.getObjectId("_id").toHexString(), pref.getLoginMemberOid());
        assertTrue(pref.getLoginState());
        assertFalse(pref.getUserKey().isEmpty());

        Object[] got = {null}; // the new member's own update right after the first login
        new MemberManager(a).updateMemberInfo(pref.getLoginMemberOid(), new JSONObject().put("message", "hi"), keep(got));
        waitFor(() -> got[0] != null);
        assertEquals("hi", server.db("heykoreantalk").getCollection("member").find(new Document("user_id", "ljfirst")).first().getString("message"));
    }

    @Test
    public void loginClosesItsWaitDialogAndBlockListFailureGivesTheFormBack() throws Exception {
        register("ljwait", "pass1234", "ljwait@example.com");
        // The member document already exists, so this login takes the path for a returning member.
        member("ljwait", 37.5, 127.0);
        LauncherActivity a = launch();
        Object[] got = {null};
        new LoginManager(a).login("ljwait", "pass1234", true, keep(got));
        waitFor(() -> got[0] != null);
        assertTrue(got[0] instanceof DataMember);
        // Once the login answer arrives, no progress dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());

        String at = System.getProperty("fenlalix.server");
        // When a request whose URL mentions block_list is queued, the server property moves to a
        // port with nothing listening, so requests built after that point fail. The finally block
        // removes the listener and restores the address.
        RequestQueue.RequestEventListener offline = (r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains("block_list")) System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        };
        RequestManager.getRequestQueue().addRequestEventListener(offline);
        try {
            login(a, "ljwait", "pass1234");
            // The login form must come back and no activity may be started.
            waitFor(() -> a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);
        } finally {
            RequestManager.getRequestQueue().removeRequestEventListener(offline);
            System.setProperty("fenlalix.server", at);
        }
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void savedCredentialsLogInWithoutForm() throws Exception {
        register("ljauto", "password1", "ljauto@example.com");
        signIn(member("ljauto", 37.5, 127.0));
        // Built directly instead of through launch(), because with saved credentials the form is
        // never expected to appear.
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity2.class.getName(), waitStarted(a).getComponent().getClassName());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.a_login_layout).getVisibility());
    }

    @Test
    public void shortOrWrongCredentialsKeepTheForm() throws Exception {
        LauncherActivity a = launch();
        // An id this short fails locally with a toast. The short password "pas" below gives a
        // second toast, and neither attempt leaves the form.
        login(a, "abc", "pass1234");
        assertEquals("ID/PW를 정확히 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        login(a, "ljshort", "pas");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.a_login_layout).getVisibility());

        register("ljwrong", "pass1234", "ljwrong@example.com");
        // A wrong password shows the account error dialog and returns the form. It creates no
        // member document.
        login(a, "ljwrong", "pass9999");
        waitDialog(a.getString(R.string.login_error_input_account));
        waitFor(() -> a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertNull(server.db("heykoreantalk").getCollection("member").find(new Document("user_id", "ljwrong")).first());
    }

    @Test
    public void limitedAccountGetsLimitDialog() throws Exception {
        register("ljlimit", "pass1234", "ljlimit@example.com");
        member("ljlimit", 37.5, 127.0);
        // Setting status to N on the member marks the account as limited.
        server.db("heykoreantalk").getCollection("member").updateOne(new Document("user_id", "ljlimit"),
                new Document("$set", new Document("status", "N")));
        LauncherActivity a = launch();
        login(a, "ljlimit", "pass1234");
        // Accepting the limit dialog closes the launcher without starting anything.
        click(waitDialog("Your account use has been limited."), android.R.id.button1);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void bannedDeviceGetsLimitDialog() throws Exception {
        register("ljban", "pass1234", "ljban@example.com");
        member("ljban", 37.5, 127.0);
        // Bans this device by inserting its UUID into the block_list collection. The finally block
        // deletes that entry, so later tests on the same device can log in.
        Document ban = insert("heykoreantalk", "block_list",
                "{\"uuid\":\"" + DeviceUtils.getDeviceUUID(RuntimeEnvironment.getApplication()) + "\"}");
        try {
            LauncherActivity a = launch();
            login(a, "ljban", "pass1234");
            click(waitDialog("Your account use has been limited."), android.R.id.button1);
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).peekNextStartedActivity());
        } finally {
            server.db("heykoreantalk").getCollection("block_list").deleteOne(new Document("_id", ban.get("_id")));
        }
    }
}
