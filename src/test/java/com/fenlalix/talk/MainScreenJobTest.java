/*
 * Tests the main screen after sign-in: location consent and sharing, Near tab ordering and
 * refresh, profile details and the photo viewer, favourites, blocking, reporting, the ad page, and
 * leaving with two backs. Member and room documents are written straight into the server database.
 * login() signs in and waits until MemberManager has loaded the member, and at() stores a GPS fix
 * beforehand. Every activity opened through open() is recorded in opened, and the @After method
 * runs it to destroy. The @Before method clears a static consent dialog field, so each test starts
 * without a dialog left over from an earlier test.
 */
package com.fenlalix.talk;

import static com.mongodb.client.model.Filters.eq;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.library.service.AD.AdvertiseDetailActivity;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.ui.NearListFragment;
import com.fenlalix.talk.ui.OtherProfileDetailActivity;

import org.bson.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainScreenJobTest extends AppTestBase {
    /**
     * Controllers opened during one test. JUnit makes a fresh instance for each test, so the list
     * only ever holds the current test's activities.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before // a consent dialog left open by an earlier test's activity would keep the next one from showing
    public void noLeftOverConsentDialog() throws Exception {
        // Passing null to set works because the field is static; clearing it lets a new consent
        // dialog be created.
        Field f = LocationGpsPreference.class.getDeclaredField("mPrefLocationAllowDialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Each teardown is caught on its own, so one activity failing to close does not leave
            // the others open.
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    // ---- A4 share own location
    @Test
    public void sharesOwnLocationAfterConsent() throws Exception {
        // The member starts at 0,0, so any later latitude of 37.5665 can only come from the
        // simulated fix.
        login(member("a4_me", 0, 0));
        open(MainActivity2.class, null);
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After consent, a new fix must reach three places: the server member document, the local
        // GPS preference and the saved login member data.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(37.5665, 126.978));
        waitFor(() -> serverMember("a4_me").get("location", Document.class).getDouble("latitude") == 37.5665);
        assertEquals(126.978, serverMember("a4_me").get("location", Document.class).getDouble("longitude"), 0);
        assertEquals(37.5665, new LocationGpsPreference(app).getLatitude(), 0);
        waitFor(() -> new PrefLogin(app).getLoginMemberData().toJSONObject().optJSONObject("location").optDouble("latitude") == 37.5665);
    }

    @Test
    public void consentAnswerDecidesDialogAndPosition() throws Exception {
        login(member("a4_no", 0, 0));
        open(MainActivity2.class, null);
        // Refusing consent is expected to store the fixed fallback position 40.745879, -73.991505
        // both on the server and locally.
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> serverMember("a4_no").get("location", Document.class).getDouble("latitude") == 40.745879);
        assertEquals(-73.991505, serverMember("a4_no").get("location", Document.class).getDouble("longitude"), 0);
        assertEquals(40.745879, new LocationGpsPreference(app).getLatitude(), 0);

        // After a refusal, the next main screen asks again. After agreement, the third screen
        // shows no new dialog, so the latest dialog is still the one answered.
        open(MainActivity2.class, null);
        AlertDialog asked = consentDialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        open(MainActivity2.class, null);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    // ---- A5 Near tab
    @Test
    public void nearTabListsByDistanceRefreshesAndOpensProfile() throws Exception {
        // Near a member at latitude 11.0, offsets of 0.01° and 0.02° are about 1.1 km and 2.2 km,
        // so a5_near must come before a5_far.
        member("a5_far", 11.02, 21.0);
        member("a5_near", 11.01, 21.0);
        login("a5_me", 11.0, 21.0);
        MainActivity2 a = open(MainActivity2.class, null);
        ArrayList<View> tab = new ArrayList<>();
        // The Near tab is found by its label and clicked before the list is read.
        a.findViewById(R.id.f_main_sliding_tabs).findViewsWithText(tab, "Near", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        RecyclerView list = nearList(a);
        waitFor(() -> rows(list).size() >= 2);
        assertEquals(Arrays.asList("a5_near", "a5_far"), names(list).subList(0, 2));

        // At 0.005° (about 0.56 km), the new member must move to the top after a manual refresh.
        member("a5_new", 11.005, 21.0);
        ((NearListFragment) nearFragment(a)).onRefresh();
        waitFor(() -> names(list).get(0).equals("a5_new"));
        rows(list).get(0).performClick();
        Intent i = started(a, OtherProfileDetailActivity.class);
        // The profile intent carries the clicked member as a serialized DataMember.
        assertEquals("a5_new", ((DataMember) i.getSerializableExtra(OtherProfileDetailActivity.BUNDLE_USER_DATA2)).getUserID());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void nearListDropsBlockedShowsFavouritesFirstAndDistance() throws Exception {
        member("n_plain", 12.01, 22.0);
        member("n_fav", 12.02, 22.0);
        member("n_blocked", 12.003, 22.0);
        member("n_blocker", 12.004, 22.0);
        update("n_blocker", "{$push:{block_list:{user_id:'n_me',name:'n_me'}}}");
        member("n_me", 12.0, 22.0);
        // Making n_fav a favourite puts it in a favourites section first, and it appears again in
        // the general section in distance order.
        update("n_me", "{$set:{favorite_friends:['n_fav'],block_list:[{user_id:'n_blocked',name:'n_blocked'}]}}");
        // The member document is read back after the updates, so sign-in carries the favourites
        // and the block list. at() then sets the location that the Document overload of login does
        // not set.
        login(serverMember("n_me"));
        at(12.0, 22.0);
        RecyclerView list = nearList(open(MainActivity2.class, null));
        waitFor(() -> rows(list).size() >= 3);
        assertEquals(Arrays.asList("n_fav", "n_plain", "n_fav"), names(list).subList(0, 3));
        String[][] seen = new String[3][];
        for (int r = 0; r < 3; r++) {
            View v = rows(list).get(r);
            TextView section = v.findViewById(R.id.i_member_section_text);
            // A section header is visible only on the first row of its section; "-" stands for a
            // hidden header.
            seen[r] = new String[]{section.getVisibility() == View.VISIBLE ? section.getText().toString() : "-",
                    ((TextView) v.findViewById(R.id.i_member_list_distance)).getText().toString(),
                    v.findViewById(R.id.i_member_list_profile_favorite).getVisibility() == View.VISIBLE ? "fav" : ""};
        }
        // Distances are 0.02° ≈ 2.2 km for n_fav and 0.01° ≈ 1.1 km for n_plain. The section
        // labels are the app's own strings.
        assertArrayEquals(new String[][]{{"즐겨찾기", "2.2 km", "fav"}, {"일반", "1.1 km", ""}, {"-", "2.2 km", "fav"}}, seen);
    }

    @Test
    public void nearListFailureEndsLoadingWithoutAskingAgain() throws Exception {
        login("a5_off", 19.0, 29.0);
        String at = System.getProperty("fenlalix.server");
        int[] asked = {0};
        // Counts member-list requests as they are queued, so a retry after the failure would raise
        // the count.
        RequestQueue.RequestEventListener count = (Request<?> r, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains("collections/member?")) asked[0]++;
        };
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        RequestManager.getRequestQueue().addRequestEventListener(count);
        try {
            MainActivity2 a = open(MainActivity2.class, null);
            View loading = nearFragment(a).getView().findViewById(R.id.f_recyclerview_progress);
            // Against the unreachable address, the Near request fails, and the loading view must
            // hide.
            waitFor(() -> loading.getVisibility() == View.GONE);
            int n = asked[0];
            long end = System.currentTimeMillis() + 300;
            // A 300 ms pause during which the request count must stay unchanged, meaning no
            // automatic retry.
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(n, asked[0]);
        } finally {
            RequestManager.getRequestQueue().removeRequestEventListener(count);
            System.setProperty("fenlalix.server", at);
        }
    }

    // ---- A6 profile, photos full screen
    @Test
    public void profileShowsMemberAndOpensPhotoFullScreen() throws Exception {
        member("a6_other", 13.01, 23.0);
        // Both image URLs point at the test server, so the photo pager has two pages.
        String img = server.url() + "/img/a6_";
        update("a6_other", "{$set:{imageURL:['" + img + "1.jpg','" + img + "2.jpg'],message:'hi+there',job:'cook'}}");
        login("a6_me", 13.0, 23.0);
        OtherProfileDetailActivity p = profileFromNear("a6_other");
        assertEquals("a6_other", ((TextView) p.findViewById(R.id.a_profile_detail_name)).getText().toString());
        assertEquals("hi there", ((TextView) p.findViewById(R.id.a_profile_detail_message)).getText().toString());
        ListView fields = p.findViewById(R.id.a_profile_detail_listview);
        // The profile shows nine fields, and position 5 is the occupation row.
        assertEquals(9, fields.getAdapter().getCount());
        View job = fields.getAdapter().getView(5, null, fields);
        assertEquals(p.getString(R.string.talk_profile_item_Occupation), ((TextView) job.findViewById(R.id.i_profile_detail_content_title)).getText().toString());
        assertEquals("cook", ((TextView) job.findViewById(R.id.i_profile_detail_content_content)).getText().toString());
        // On the first photo the left arrow is hidden. Moving right must show it and set the pager
        // to page 1.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.a_profile_detail_arrow_left).getVisibility());

        p.findViewById(R.id.a_profile_detail_arrow_right).performClick();
        idle();
        ViewPager photos = p.findViewById(R.id.a_profile_detail_viewpager);
        assertEquals(1, photos.getCurrentItem());
        assertEquals(View.VISIBLE, p.findViewById(R.id.a_profile_detail_arrow_left).getVisibility());
        // Tapping the second page opens the full-screen viewer with both photos, starting at the
        // same index.
        photos.getChildAt(1).performClick();
        Intent full = started(p, CImageViewPagerActivity.class);
        CImageViewPagerActivity viewer = open(CImageViewPagerActivity.class, full);
        ViewPager pages = viewer.findViewById(R.id.a_image_viewpager_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    // ---- A7 favourite add and remove
    @Test
    public void favouriteButtonAddsAndRemoves() throws Exception {
        member("a7_other", 14.01, 24.0);
        login("a7_me", 14.0, 24.0);
        OtherProfileDetailActivity p = profileFromNear("a7_other");
        ImageView heart = p.findViewById(R.id.a_profile_detail_bt_favorite);
        heart.performClick();
        // Each tap must update the server's favorite_friends and swap the heart drawable; the
        // second tap empties the list.
        waitFor(() -> serverMember("a7_me").getList("favorite_friends", String.class).contains("a7_other")
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_full);
        heart.performClick();
        waitFor(() -> serverMember("a7_me").getList("favorite_friends", String.class).isEmpty()
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_empty);
    }

    // ---- A8 block and unblock, shared room hidden
    @Test
    public void blockHidesSharedRoomAndUnblockLifts() throws Exception {
        member("a8_other", 15.01, 24.0);
        login("a8_me", 15.0, 24.0);
        long old = System.currentTimeMillis() / 1000 - 100;
        // Both rooms start with both members' enter_date at old and one message 10 s later, so
        // only the shared room should change.
        Document shared = room("a8_me", "a8_other", old);
        Document kept = room("a8_me", "a8_third", old);
        OtherProfileDetailActivity p = profileFromNear("a8_other");
        ImageView eye = p.findViewById(R.id.a_profile_detail_bt_block);
        // Item 1 of the block button's list dialog toggles blocking. Item 0 is report, as the
        // report test uses.
        choose(eye, 1);
        long now = System.currentTimeMillis() / 1000;
        // Blocking is expected to push both enter dates of the shared room at least 590 s past
        // now. now is read after the block request was sent, which leaves a margin for the
        // server's own clock reading.
        waitFor(() -> serverMember("a8_me").getList("block_list", Document.class).size() == 1
                && enterDates(shared).stream().allMatch(d -> d >= now + 590)
                && shadowOf(eye.getDrawable()).getCreatedFromResId() == R.drawable.ic_visible_off);
        assertEquals("a8_other", serverMember("a8_me").getList("block_list", Document.class).get(0).getString("user_id"));
        // The room with a third member keeps both of its original enter dates.
        assertEquals(Arrays.asList(old, old), enterDates(kept));

        choose(eye, 1);
        waitFor(() -> serverMember("a8_me").getList("block_list", Document.class).isEmpty()
                && shadowOf(eye.getDrawable()).getCreatedFromResId() == R.drawable.ic_visible_on);
    }

    // ---- A9 report
    @Test
    public void reportIsStoredOnServer() throws Exception {
        member("a9_other", 16.01, 26.0);
        login("a9_me", 16.0, 26.0);
        OtherProfileDetailActivity p = profileFromNear("a9_other");
        choose(p.findViewById(R.id.a_profile_detail_bt_block), 0);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report dialog's text field is found by searching its view tree, since the search
        // does not depend on a view id.
        find(report.getWindow().getDecorView(), EditText.class).setText("spam & ads");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.db("heykoreantalk").getCollection("report").find(eq("complainant", "a9_me")).first() != null
                && "정상등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        Document r = server.db("heykoreantalk").getCollection("report").find(eq("complainant", "a9_me")).first();
        assertEquals("a9_other", r.getString("defendant"));
        // Content is stored URL-encoded: spaces become "+" and "&" becomes "%26", giving
        // "spam+%26+ads".
        assertEquals("spam+%26+ads", r.getString("content"));
        assertEquals("N", r.getString("solve"));
    }

    // ---- A23 ad page, "don't show again"
    @Test
    public void adPageShownUntilDontShowAgain() throws Exception {
        login("a23_me", 17.0, 27.0);
        MainActivity2 a = open(MainActivity2.class, null);
        for (int n = 0; n < 2; n++) {
            AdvertiseDetailActivity ad = open(AdvertiseDetailActivity.class, started(a, AdvertiseDetailActivity.class));
            // Marks "don't show again" and exits; the loop repeats the ad page and exit a second
            // time.
            ad.findViewById(R.id.advertise_not_repeat_view_text).performClick();
            ad.findViewById(R.id.advertise_exit).performClick();
            assertTrue(ad.isFinishing());
            ad.finish(); // Robolectric's Activity.onBackPressed marks it finished without calling the override
        }
        boolean[] adChecked = {false};
        RequestQueue.RequestEventListener done = (Request<?> r, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && r.getUrl().contains("slide_ad?")) adChecked[0] = true;
        };
        RequestManager.getRequestQueue().addRequestEventListener(done);
        // Takes every started intent still recorded, so the final check only sees what the new
        // screen starts.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        MainActivity2 again = open(MainActivity2.class, null);
        // Waits for the ad request to finish and then 300 ms more, giving the screen time to start
        // the ad page if it were going to.
        waitFor(() -> adChecked[0]);
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        RequestManager.getRequestQueue().removeRequestEventListener(done);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- A24 leave with two backs
    @Test
    public void twoBacksLeaveTheApp() throws Exception {
        login("a24_me", 18.0, 28.0);
        MainActivity2 a = open(MainActivity2.class, null);
        // A nonzero value makes it visible when the second back resets it to 0.
        LauncherActivity.currentDate = 123;
        a.onBackPressed();
        // The first back only shows the exit toast; the second finishes the activity.
        assertEquals(a.getString(R.string.common_msg_app_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(0, LauncherActivity.currentDate);
    }

    // ---- helpers
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Records the controller so the @After method can run it to destroy.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private Document login(String id, double lat, double lon) throws Exception {
        // Stores the GPS fix before the member is created at the same place and signed in.
        at(lat, lon);
        return login(member(id, lat, lon));
    }

    private Document login(Document me) throws Exception {
        signIn(me);
        boolean[] loaded = {false};
        // Waits until the member loads, so screens opened afterwards find the member data in
        // place. An error is ignored, which leaves the wait to time out.
        new MemberManager(app).getMember(me.getString("user_id"), true, new CBaseManager3.Callback() {
            public void onGetData(Object o) { loaded[0] = true; }
            public void error(String m) { }
        });
        waitFor(() -> loaded[0]);
        return me;
    }

    private void at(double lat, double lon) {
        LocationGpsPreference gps = new LocationGpsPreference(app);
        // Turns GPS use on and stores the fix through the preference, the same store the consent
        // test reads.
        gps.setUseGPSFlag(true);
        gps.setLocation(fix(lat, lon));
    }

    /**
     * A network-provider fix with 20 m accuracy, stamped with the current time.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(20);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static AlertDialog consentDialog() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is showing, so callers never press a button on a closed
        // dialog.
        assertTrue(d.isShowing());
        return d;
    }

    private static Document serverMember(String id) {
        return server.db("heykoreantalk").getCollection("member").find(eq("user_id", id)).first();
    }

    private static Fragment nearFragment(MainActivity2 a) {
        // Searches the fragments the support manager holds and fails the test when no
        // NearListFragment is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof NearListFragment) return f;
        throw new AssertionError("no Near fragment");
    }

    static RecyclerView nearList(MainActivity2 a) {
        return nearFragment(a).getView().findViewById(R.id.f_recyclerview);
    }

    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Only laid-out children are listed, so rows scrolled off screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View v : rows(list)) names.add(((TextView) v.findViewById(R.id.i_member_list_name)).getText().toString());
        return names;
    }

    private OtherProfileDetailActivity profileFromNear(String id) {
        MainActivity2 a = open(MainActivity2.class, null);
        RecyclerView list = nearList(a);
        // Opens a fresh main screen and waits until the member shows up. It clicks that row,
        // builds the profile from the started intent, and idles so the profile finishes loading
        // its views.
        waitFor(() -> names(list).contains(id));
        rows(list).get(names(list).indexOf(id)).performClick();
        OtherProfileDetailActivity p = open(OtherProfileDetailActivity.class, started(a, OtherProfileDetailActivity.class));
        idle();
        return p;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(View blockButton, int item) {
        blockButton.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position item with id item, then confirms with the positive button and idles
        // so the request gets posted.
        d.getListView().performItemClick(null, item, item);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void update(String id, String json) {
        // Document.parse accepts the relaxed JSON with unquoted keys and single quotes that the
        // callers pass, and the update touches the first member whose user_id matches.
        server.db("heykoreantalk").getCollection("member").updateOne(eq("user_id", id), Document.parse(json));
    }

    private static Document room(String me, String other, long enter) {
        // One slot template is filled twice, so each member's name equals its id. Both members get
        // the same enter_date, and the only message comes from the other member 10 s after entry.
        String m = "{user_id:'%s',name:'%s',imageURL:'',gender:'female',language:'en',os:'android',token:'t',enter_date:" + enter + "}";
        return insert("heykoreantalk", "talk", "{open_date:" + enter + ",private_talk:'Y',private_talk_info:{member:["
                + String.format(m, me, me) + "," + String.format(m, other, other) + "],member_limit_count:2},public_talk:'N',"
                + "talk_messages:[{messageID:'1',user_id:'" + other + "',message:'hi',imageURL:'',read_count:0,date:" + (enter + 10) + ",system_message:'N'}]}");
    }

    private static List<Long> enterDates(Document room) {
        // Reads the room fresh from the server and returns the enter dates in member order.
        Document d = server.db("heykoreantalk").getCollection("talk").find(eq("_id", room.get("_id"))).first();
        List<Long> dates = new ArrayList<>();
        for (Document m : d.get("private_talk_info", Document.class).getList("member", Document.class)) dates.add(((Number) m.get("enter_date")).longValue());
        return dates;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first search that checks the view itself first. It returns the first match, or
        // null when nothing under v has that type.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

}
