/*
 * Tests the Talk tab's private room list against the server database. The helpers build two-member
 * private room documents as JSON text, insert them into the talk collection, and can append
 * messages afterwards. Each test signs in a member, then drives either MainActivity2 or
 * ChatListManager2 directly. The tests check row order, the last-message text, unread badges,
 * local DAO rows, leaving a room, filtering by enter date and block list, fetching the public list
 * separately, and a failed refresh. Every test uses its own user-id prefix, so rooms left in the
 * shared database by other tests do not match.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.dao.DaoManager;
import com.fenlalix.talk.dao.TalkRoomInfoDao;
import com.fenlalix.talk.manager.ChatListManager2;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefChat;
import com.fenlalix.talk.ui.ChatPrivateListFragment;
import com.fenlalix.talk.ui.ChattingActivity;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ChatListJobTest extends AppTestBase {

    /**
     * Builds the room by string concatenation and sets open_date to the current time in seconds.
     * Member a goes at index 0 of private_talk_info.member and member b at index 1; the leave test
     * reads index 1 for that reason. The messages argument is pasted raw into the array, so it
     * must be msg() strings joined by commas, and an empty string gives an empty array. Nothing is
     * escaped, so ids and text must not contain quotes.
     */
    static Document room(String a, long enterA, String b, long enterB, String messages) {
        return insert("heykoreantalk", "talk", "{\"open_date\":" + (System.currentTimeMillis() / 1000) + ",\"private_talk\":\"Y\",\"public_talk\":\"N\","
                + "\"private_talk_info\":{\"member\":[" + slot(a, enterA) + "," + slot(b, enterB) + "],\"member_limit_count\":2},"
                + "\"public_talk_info\":{\"owner\":\"\",\"title\":\"\",\"imageURL\":\"\",\"member_limit_count\":0,\"expire\":\"\",\"limit_time\":0,\"member\":[],\"block_list\":[],\"passedMember\":[]},"
                + "\"talk_messages\":[" + messages + "]}");
    }

    /**
     * Each member slot uses the id as its display name and "old-" plus the id as its token.
     * enter_date is in seconds, and 0 places the entry before every message.
     */
    private static String slot(String id, long enter) {
        return "{\"user_id\":\"" + id + "\",\"name\":\"" + id + "\",\"imageURL\":\"\",\"gender\":\"female\",\"language\":\"en\",\"os\":\"android\",\"token\":\"old-" + id + "\",\"enter_date\":" + enter + "}";
    }

    /**
     * The messageID is "m" plus the date plus the user. Two messages from the same user in the
     * same second would therefore get the same id. An empty image gives a text message; a
     * non-empty one makes the list show the photo placeholder instead of the text.
     */
    static String msg(String user, String text, long date, String image) {
        return "{\"messageID\":\"m" + date + user + "\",\"user_id\":\"" + user + "\",\"message\":\"" + text + "\",\"imageURL\":\"" + image + "\",\"read_count\":1,\"date\":" + date + ",\"system_message\":\"N\"}";
    }

    /**
     * Returns the hex form of the room's _id, the same key that DataTalk.getOID and PrefChat use.
     */
    static String oid(Document room) {
        return room.getObjectId("_id").toHexString();
    }

    /**
     * Appends the message on the server with $push and bypasses the app, so the app only sees it
     * on its next list fetch.
     */
    static void push(Document room, String message) {
        server.db("heykoreantalk").getCollection("talk").updateOne(new Document("_id", room.get("_id")),
                new Document("$push", new Document("talk_messages", Document.parse(message))));
    }

    /**
     * Reads the unread-count view of a laid-out child. The row index is a child index, so it only
     * works for rows currently bound on screen.
     */
    private static int badge(RecyclerView rv, int row) {
        return rv.getChildAt(row).findViewById(R.id.i_chat_room_list_chat_unread_count).getVisibility();
    }

    @Test
    public void talkTabListsRoomsNewestFirst() throws Exception {
        // Dates are in seconds. The unread room's message (now-100) is newer than the read room's
        // last message (now-200), so the unread room must sort first.
        long now = System.currentTimeMillis() / 1000;
        signIn(member("cl11me", 37.5, 127.0));
        Document read = room("cl11me", 0, "cl11a", 0, msg("cl11a", "old", now - 300, "") + "," + msg("cl11me", "", now - 200, "http://x/p.jpg"));
        Document unread = room("cl11b", 0, "cl11me", 0, msg("cl11b", "hi+there", now - 100, ""));
        // The last-read date equals the read room's last message date. Because the badge is
        // expected GONE, equality counts as read.
        new PrefChat(RuntimeEnvironment.getApplication()).setLastReadMessageDate(oid(read), now - 200);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView rv = ChatJobTest.talkList(main);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("cl11b", ChatJobTest.text(rv.getChildAt(0), R.id.i_chat_room_list_other_name));
        // The stored text "hi+there" is shown with the plus decoded to a space.
        assertEquals("hi there", ChatJobTest.text(rv.getChildAt(0), R.id.i_chat_room_list_last_message));
        assertEquals(View.VISIBLE, badge(rv, 0));
        assertEquals("cl11a", ChatJobTest.text(rv.getChildAt(1), R.id.i_chat_room_list_other_name));
        // The newest message in this room has empty text and an image URL, so the row shows the
        // photo placeholder string.
        assertEquals("(사진)", ChatJobTest.text(rv.getChildAt(1), R.id.i_chat_room_list_last_message));
        assertEquals(View.GONE, badge(rv, 1));
        TalkRoomInfoDao dao = new DaoManager(main).getDaoSession().getTalkRoomInfoDao();
        // Loading the list is expected to write one local TalkRoomInfoDao row per room, matched by
        // room oid.
        assertEquals(2, dao.queryBuilder().where(TalkRoomInfoDao.Properties.TalkOid.in(oid(read), oid(unread))).count());
    }

    @Test
    public void longPressLeavesRoom() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("cl15me", 37.5, 127.0));
        Document room = room("cl15a", 0, "cl15me", 0, msg("cl15a", "bye", now - 100, ""));
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView rv = ChatJobTest.talkList(main);
        waitFor(() -> rv.getChildCount() == 1);
        View row = rv.getChildAt(0);
        // Both events share down time t, so they form one gesture. Idling the main looper for a
        // second between them passes the platform long-press timeout.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A long press must not open the chat screen; it must bring up the leave dialog instead.
        assertNull(nextStarted(main, ChattingActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // Index 1 is cl15me, because room() placed that member second.
        Document me = (Document) ChatJobTest.talkDoc(room).get("private_talk_info", Document.class).getList("member", Document.class).get(1);
        // Leaving is expected to move my enter_date up to the current time or later.
        assertTrue(me.get("enter_date", Number.class).longValue() >= now);
    }

    @Test
    public void listKeepsRoomsByMyEnterDateAndBlockList() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Document me = member("clrme", 37.5, 127.0);
        // The block is pushed onto the member document before signIn, so the signed-in member data
        // already carries it.
        server.db("heykoreantalk").getCollection("member").updateOne(new Document("_id", me.get("_id")),
                new Document("$push", new Document("block_list", new Document("user_id", "clrx"))));
        signIn(me);
        Set<String> kept = new HashSet<>();
        // Kept, because my enter date (now-100) is before the message (now-50). The other member's
        // future enter date does not matter.
        kept.add(oid(room("clrme", now - 100, "clra", now + 900, msg("clra", "a", now - 50, ""))));
        // Kept even though my enter date equals the message date (both now-50), so a tie still
        // shows the room.
        kept.add(oid(room("clrb", 0, "clrme", now - 50, msg("clrb", "b", now - 50, ""))));
        room("clrc", 0, "clrme", now - 10, msg("clrc", "c", now - 50, ""));
        // Dropped, because the other member, clrx, is on my block list.
        room("clrme", 0, "clrx", 0, msg("clrx", "x", now - 50, ""));
        ArrayList<Object> result = new ArrayList<>();
        // My member record, with its block list, is loaded first and lands at index 0. The list
        // request made after it then lands at index 1.
        new MemberManager(RuntimeEnvironment.getApplication()).getMember("clrme", true, callback(result));
        waitFor(() -> result.size() == 1);
        new ChatListManager2(RuntimeEnvironment.getApplication()).requestChatList(true, false, callback(result));
        waitFor(() -> result.size() == 2);
        Set<String> got = new HashSet<>();
        // The cast assumes index 1 holds the list. An error would arrive as a String and fail the
        // cast.
        for (DataTalk t : (ArrayList<DataTalk>) result.get(1)) got.add(t.getOID());
        assertEquals(kept, got);
    }

    /**
     * Appends either the data or the error message, so a wait on the list size counts answers of
     * both kinds.
     */
    private static CBaseManager3.Callback callback(ArrayList<Object> into) {
        return new CBaseManager3.Callback() {
            public void onGetData(Object o) { into.add(o); }
            public void error(String msg) { into.add(msg); }
        };
    }

    @Test
    public void unreadMarkClearsOnceRoomIsRead() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("clume", 37.5, 127.0));
        Document room = room("clume", 0, "clua", 0, msg("clua", "one", now - 100, ""));
        ActivityController<MainActivity2> m = Robolectric.buildActivity(MainActivity2.class).setup();
        RecyclerView rv = ChatJobTest.talkList(m.get());
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals(View.VISIBLE, badge(rv, 0));
        // The click records a ChattingActivity start, which the code below turns into a real
        // activity.
        rv.getChildAt(0).performClick();
        m.pause().stop();
        // Runs the chat screen through its whole lifecycle while main is stopped, as a user
        // opening and closing the room would. Destroying it is expected to mark the room read.
        Robolectric.buildActivity(ChattingActivity.class, started(m.get(), ChattingActivity.class)).setup().pause().stop().destroy();
        // Bringing main back refreshes the list, so the badge should disappear.
        m.restart().resume();
        waitFor(() -> rv.getChildCount() == 1 && badge(rv, 0) == View.GONE);
        // The new message is dated now, later than the read mark, so the next refresh must show
        // the badge again.
        push(room, msg("clua", "two", now, ""));
        // Pausing and resuming is enough to make the list fetch again.
        m.pause().resume();
        waitFor(() -> badge(rv, 0) == View.VISIBLE);
    }

    @Test
    public void publicListIsFetchedApartAndFailedRefreshStops() throws Exception {
        signIn(member("clpme", 37.5, 127.0));
        room("clpme", 0, "clpa", 0, msg("clpa", "a", System.currentTimeMillis() / 1000 - 50, ""));
        Document open = insert("heykoreantalk", "talk", "{\"open_date\":1,\"private_talk\":\"N\",\"public_talk\":\"Y\",\"public_talk_info\":{\"owner\":\"clpa\",\"title\":\"Open\",\"imageURL\":\"\",\"member_limit_count\":10,\"expire\":\"\",\"limit_time\":0,\"member\":[],\"block_list\":[],\"passedMember\":[]},\"talk_messages\":[]}");
        ArrayList<Object> result = new ArrayList<>();
        ChatListManager2 mng = new ChatListManager2(RuntimeEnvironment.getApplication());
        mng.requestChatList(true, false, callback(result));
        // The first call's answer (the private list) is waited for, so that the second call's
        // answer lands at index 1.
        waitFor(() -> result.size() == 1);
        // Asking only for the public part must return only the open room. The private room
        // inserted above is left out.
        mng.requestChatList(false, true, callback(result));
        waitFor(() -> result.size() == 2);
        ArrayList<DataTalk> open2 = (ArrayList<DataTalk>) result.get(1);
        assertEquals(1, open2.size());
        assertEquals(oid(open), open2.get(0).getOID());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ChatPrivateListFragment talk = ChatJobTest.talkFragment(main);
        RecyclerView rv = talk.getView().findViewById(R.id.f_recyclerview);
        waitFor(() -> rv.getChildCount() == 1);
        SwipeRefreshLayout swipe = talk.getView().findViewById(R.id.f_recyclerview_swipe);
        // Port 1 on localhost has nothing listening, so the refresh request fails. The finally
        // block points the app back at the test server for later tests.
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            // Spinning is set first so the test can see it switch off. onRefresh is called by hand
            // because setRefreshing does not call the refresh listener.
            swipe.setRefreshing(true);
            talk.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            System.setProperty("fenlalix.server", server.url());
        }
    }
}
