/*
 * Drives the own-profile editing screen end to end under Robolectric against the test server's
 * member collection. Every test but one reaches the screen through open, which signs in, builds
 * the main activity, taps the toolbar avatar and the settings summary, and then builds the profile
 * activity from the intent that main started. Dialogs are taken from ShadowDialog's latest dialog,
 * and their inputs are found by walking the view tree with views. List rows are read through the
 * adapter's NameValuePair items. The fields main and profile hold the controllers so that close
 * can tear the profile down before main.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenlalix.library.common.camera.CameraAdapActivity1;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.ui.MyProfileActivity;
import com.fenlalix.talk.ui.widget.ProfileEditGridView2;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import org.apache.http.NameValuePair;
import org.bson.Document;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MyProfileJobTest extends AppTestBase {

    /**
     * Null means never built or already torn down; a test that finishes a screen itself clears the
     * field so close skips it.
     */
    private ActivityController<MainActivity2> main;
    private ActivityController<MyProfileActivity> profile;

    /**
     * Reads the saved member straight from the test database by user_id, so assertions check what
     * the app wrote rather than what it shows.
     */
    private static Document stored(String id) {
        return server.db("heykoreantalk").getCollection("member").find(Filters.eq("user_id", id)).first();
    }

    /**
     * Collects matches depth-first, root before children and children in index order. The tests
     * depend on this order: in the name dialog, fields 0, 1 and 2 take "Mina", "Park" and the
     * message, and the name shows as "Mina Park".
     */
    private static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the pending main-looper tasks so that work posted by a click has finished before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the support AlertDialog exposes getButton, so the date dialog is pressed directly
     * instead.
     */
    private static void press(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        idle();
    }

    /** Signs in, opens settings from the toolbar avatar and the own profile from its summary. */
    private MyProfileActivity open(Document me) throws Exception {
        signIn(me);
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 a = main.get();
        a.findViewById(R.id.toolbar_imageview).performClick();
        // Tapping the summary before it shows a nickname would open the profile before the member
        // has loaded.
        waitFor(() -> a.findViewById(R.id.f_tab_profile_nick) != null && text(a, R.id.f_tab_profile_nick).length() > 0);
        a.findViewById(R.id.f_tab_profile_layout).performClick();
        // Pauses main as if the profile screen covered it; one test later resumes it to see the
        // refreshed values.
        main.pause();
        // Building from the intent that main actually started keeps any extras that main puts on
        // it.
        profile = Robolectric.buildActivity(MyProfileActivity.class, started(a, MyProfileActivity.class)).setup();
        MyProfileActivity p = profile.get();
        waitFor(() -> p.findViewById(R.id.f_profile_detail_name) != null && text(p, R.id.f_profile_detail_name).length() > 0);
        return p;
    }

    /** Taps a photo slot, picks the gallery and hands in the picked file as the picker would. */
    private static void pickPhoto(MyProfileActivity p, File file) {
        GridView grid = views(p.findViewById(R.id.f_profile_detail_gridview), GridView.class).get(0);
        // Slot 0 is the first photo slot; item 1 of the chooser list that this click opens is the
        // gallery entry.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent picker = started(p, CameraAdapActivity1.class);
        // Hands back RESULT_OK with result_mode "album" and a file URI, the extras the screen
        // reads from the picker.
        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("result_mode", "album").putExtra("result_uri", "file://" + file.getAbsolutePath()));
    }

    private static String row(MyProfileActivity p, int position) {
        ListView list = p.findViewById(R.id.f_profile_detail_listview);
        // The value is the text a row shows, e.g. "May, 1990" for row 2 of a freshly seeded
        // member.
        return ((NameValuePair) list.getAdapter().getItem(position)).getValue();
    }

    private static void tapRow(MyProfileActivity p, int position) {
        ListView list = p.findViewById(R.id.f_profile_detail_listview);
        // A null view still reaches the click listener with the position.
        list.performItemClick(null, position, 0);
    }

    @After
    public void close() {
        // The profile goes first and main is backed out before destruction, the reverse of the
        // order in which they were opened.
        if (profile != null) profile.pause().stop().destroy();
        if (main != null) main.get().onBackPressed();
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void editNamePhotoAndSaveShowsNewProfile() throws Exception {
        MyProfileActivity p = open(member("prof20", 37.5, 127.0));
        p.findViewById(R.id.f_profile_detail_edit).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        List<EditText> fields = views(name.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Mina");
        fields.get(1).setText("Park");
        fields.get(2).setText("new message");
        // The positive button applies the edit, and the header joins first and last name with a
        // space.
        press(name, Dialog.BUTTON_POSITIVE);
        assertEquals("Mina Park", text(p, R.id.f_profile_detail_name));
        assertEquals("new message", text(p, R.id.f_profile_detail_message));

        File img = new File(p.getCacheDir(), "pick.jpg");
        // Writes a real 48 by 36 JPEG for the upload; the final avatar check expects a bitmap
        // width of 36 from it.
        ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "jpg", img);
        pickPhoto(p, img);
        ProfileEditGridView2 grid = p.findViewById(R.id.f_profile_detail_gridview);
        waitFor(() -> grid.getImageUrls().size() == 1);
        String url = grid.getImageUrls().get(0);
        // The uploaded image's URL must lie under the test server's upload path.
        assertTrue(url, url.startsWith(server.url() + "/image-upload.example/files/"));

        // Menu item 1 saves, and the activity finishes once the save is done.
        shadowOf(p).clickMenuItem(1);
        waitFor(p::isFinishing);
        assertEquals("saved profile info.", ShadowToast.getTextOfLatestToast());
        Document doc = stored("prof20");
        assertEquals("Mina Park", ((Document) doc.get("name")).getString("full_name"));
        // The message is stored form-encoded, so its space arrives as a plus.
        assertEquals("new+message", doc.getString("message"));
        assertEquals(List.of(url), doc.getList("imageURL", String.class));

        // Destroys the profile and clears the field so close does not destroy it again; resuming
        // main makes it show the saved values.
        profile.pause().stop().destroy();
        profile = null;
        main.resume();
        MainActivity2 a = main.get();
        waitFor(() -> text(a, R.id.f_tab_profile_nick).equals("Mina Park"));
        assertEquals("new message", text(a, R.id.f_tab_profile_message));
        ImageView avatar = a.findViewById(R.id.toolbar_imageview);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 36);
    }

    @Test
    public void fieldDialogsStartFromAndFillTheRows() throws Exception {
        Document me = member("prof20b", 37.5, 127.0);
        // Gender is set in both the database and the local sign-in document, so server and client
        // start out agreeing.
        server.db("heykoreantalk").getCollection("member").updateOne(Filters.eq("user_id", "prof20b"), Updates.set("gender", "male"));
        me.put("gender", "male");
        MyProfileActivity p = open(me);

        tapRow(p, 1);
        Dialog gender = ShadowDialog.getLatestDialog();
        // The first radio button is checked, so the dialog opens on the stored "male".
        assertTrue(views(gender.getWindow().getDecorView(), RadioButton.class).get(0).isChecked());
        press(gender, Dialog.BUTTON_POSITIVE);
        assertEquals("male", row(p, 1));

        assertEquals("May, 1990", row(p, 2));
        tapRow(p, 2);
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May. updateDate(1991, 5, 9) gives June,
        // and the row shows only month and year: "Jun, 1991".
        assertEquals(4, dob.getDatePicker().getMonth());
        dob.updateDate(1991, 5, 9);
        dob.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Jun, 1991", row(p, 2));

        tapRow(p, 7);
        Dialog school = ShadowDialog.getLatestDialog();
        List<EditText> fields = views(school.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Seoul Univ");
        fields.get(1).setText("2012");
        press(school, Dialog.BUTTON_POSITIVE);
        // The school row joins its two fields with a comma: "Seoul Univ" and "2012" become "Seoul
        // Univ, 2012".
        assertEquals("Seoul Univ, 2012", row(p, 7));
    }

    @Test
    public void emptyNameFailedUploadAndBackLeaveServerUnchanged() throws Exception {
        MyProfileActivity p = open(member("prof20c", 37.5, 127.0));
        p.findViewById(R.id.f_profile_detail_edit).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        for (EditText e : views(name.getWindow().getDecorView(), EditText.class)) e.setText("");
        press(name, Dialog.BUTTON_POSITIVE);
        // With every field empty, the header keeps the member's id, "prof20c".
        assertEquals("prof20c", text(p, R.id.f_profile_detail_name));

        // The file is never created, so the upload ends in an "error" toast and the grid gains no
        // URL.
        pickPhoto(p, new File(p.getCacheDir(), "missing.jpg"));
        waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        ProfileEditGridView2 grid = p.findViewById(R.id.f_profile_detail_gridview);
        assertEquals(0, grid.getImageUrls().size());

        // Back asks for confirmation: the negative button keeps the screen, while the positive one
        // finishes it without saving, so full_name stays unchanged.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
        assertFalse(p.isFinishing());
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());
        assertEquals("prof20c", ((Document) stored("prof20c").get("name")).getString("full_name"));
    }

    @Test
    public void leavingBeforeTheProfileArrivesIsQuiet() throws Exception {
        signIn(member("prof54", 37.5, 127.0));
        // A one-element array lets the listener lambda set a flag.
        boolean[] answered = {false};
        RequestQueue queue = RequestManager.getRequestQueue();
        RequestQueue.RequestEventListener done = (r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && r.getUrl().contains("prof54")) answered[0] = true;
        };
        queue.addRequestEventListener(done);
        queue.stop(); // the answer comes only after the screen is gone
        try {
            // The activity is built and destroyed while the queue is stopped, so its profile
            // request is still pending when the screen is gone.
            Robolectric.buildActivity(MyProfileActivity.class).setup().pause().stop().destroy();
        } finally {
            // Restarts the queue even if setup throws, so later tests have a running queue.
            queue.start();
        }
        // The test passes once the request for prof54 finishes after the activity is destroyed
        // without anything throwing.
        waitFor(() -> answered[0]);
        queue.removeRequestEventListener(done);
    }

    @Test
    public void joinedMemberShowsInNearListOnceProfileSaved() throws Exception {
        register("pjoin20", "pass1234", "pjoin20@example.com");
        LocationGpsPreference gps = new LocationGpsPreference(RuntimeEnvironment.getApplication());
        gps.setUseGPSFlag(true);
        // Places the new member at 13.0, 23.0; the second member below is 0.004 degrees of
        // latitude away, about 0.44 km.
        gps.setLocation(MainScreenJobTest.fix(13.0, 23.0));
        LauncherActivity launcher = LoginJobTest.launch();
        LoginJobTest.login(launcher, "pjoin20", "pass1234");
        LoginJobTest.waitStarted(launcher);
        MyProfileActivity p = open(stored("pjoin20"));
        // The new member is saved once through the profile menu before the test checks the near
        // list.
        shadowOf(p).clickMenuItem(1);
        waitFor(p::isFinishing);
        close();
        profile = null;
        main = null;
        signIn(member("pjoin20o", 13.004, 23.0));
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        RecyclerView near = MainScreenJobTest.nearList(main.get());
        // The expected name goes through DataMember so it matches how the near list formats it.
        String name = new DataMember(new JSONObject(stored("pjoin20").toJson())).getName();
        waitFor(() -> MainScreenJobTest.names(near).contains(name));
    }
}
