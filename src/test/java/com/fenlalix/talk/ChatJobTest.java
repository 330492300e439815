/*
 * End-to-end tests of one-to-one chat that build real activities under Robolectric against the
 * stub server from AppTestBase. Each test seeds member and talk documents with helpers from
 * AppTestBase and ChatListJobTest, drives the UI, and checks both the screens and what the server
 * stored or pushed. Rooms are reached in three ways: through a profile's talk button
 * (talkFromProfile), through the talk tab's first row (openFirstRoom), or from a push payload
 * (openFromPush). Because the chat screen polls on a timer, tick runs its task directly, and
 * waitFor keeps the main looper moving while network answers arrive. Each test uses its own user
 * ids, so documents seeded by other tests do not match its queries.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.library.common.camera.CameraAdapActivity1;
import com.fenlalix.library.common.camera.ImageCropperActivity;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.ui.ChatPrivateListFragment;
import com.fenlalix.talk.ui.ChattingActivity;
import com.fenlalix.talk.ui.ChattingFragment;
import com.fenlalix.talk.ui.OtherProfileDetailActivity;

import org.bson.Document;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.imageio.ImageIO;

public class ChatJobTest extends AppTestBase {

    /**
     * Opens the other member's profile from a fresh MainActivity2, presses its talk button and
     * returns the intent that would start ChattingActivity, leaving the caller to build that
     * activity or not.
     */
    private static Intent talkFromProfile(Document other) throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        OtherProfileDetailActivity.launcher(main, new DataMember(new JSONObject(other.toJson())), true);
        // started waits for the launch intent, so the profile screen is built from exactly what
        // launcher sent.
        Activity profile = Robolectric.buildActivity(OtherProfileDetailActivity.class, started(main, OtherProfileDetailActivity.class)).setup().get();
        profile.findViewById(R.id.a_profile_detail_bt_talk).performClick();
        return started(profile, ChattingActivity.class);
    }

    @Test
    public void talkButtonOpensSharedRoom() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("ct10me", 37.5, 127.0));
        Document other = member("ct10o", 37.5, 127.0);
        // A decoy room with a third member is seeded first. The talk button must still pick the
        // room the two members share, even though the other member holds slot 0 there.
        ChatListJobTest.room("ct10me", 0, "ct10x", 0, ChatListJobTest.msg("ct10x", "x", now - 10, ""));
        Document shared = ChatListJobTest.room("ct10o", 0, "ct10me", 0, ChatListJobTest.msg("ct10o", "o", now - 20, ""));
        Intent chat = talkFromProfile(other);
        assertEquals(ChatListJobTest.oid(shared), ((DataTalk) chat.getSerializableExtra(ChattingActivity.BUNDLE_DATA_TALK)).getOID());
    }


    /**
     * Clicks the second tab of the strip, taken as the first child of f_main_sliding_tabs, and
     * returns the ChatPrivateListFragment it brings up.
     */
    static ChatPrivateListFragment talkFragment(MainActivity2 main) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.f_main_sliding_tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChatPrivateListFragment) return (ChatPrivateListFragment) f;
        throw new AssertionError("no TalkTalk tab");
    }

    static RecyclerView talkList(MainActivity2 main) {
        return talkFragment(main).getView().findViewById(R.id.f_recyclerview);
    }

    /**
     * Waits until the talk list has at least one row, clicks the first one and builds the
     * ChattingActivity it starts. Callers seed a single room for their user, so that row is their
     * room.
     */
    private static ActivityController<ChattingActivity> openFirstRoom() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView rv = talkList(main);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.getChildAt(0).performClick();
        return Robolectric.buildActivity(ChattingActivity.class, started(main, ChattingActivity.class)).setup();
    }

    @Test
    public void openRoomShowsBubblesAndFollows() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("ct12me", 37.5, 127.0));
        member("ct12o", 37.5, 127.0);
        // The other member's message carries an image URL and is followed by one from the
        // signed-in member, so the list gets one bubble of each side.
        Document room = ChatListJobTest.room("ct12me", 0, "ct12o", 0, ChatListJobTest.msg("ct12o", "hi", now - 60, "http://x/a.jpg") + "," + ChatListJobTest.msg("ct12me", "yo", now - 30, ""));
        ActivityController<ChattingActivity> c = openFirstRoom();
        ChattingActivity chat = c.get();
        assertEquals("ct12o", chat.getToolbar().getTitle().toString());
        ListView lv = chat.findViewById(R.id.f_chatting_listview);
        // Rows follow message order: first the other side's bubble with the me layout hidden, then
        // the me bubble.
        View other = lv.getChildAt(0), me = lv.getChildAt(1);
        assertEquals("ct12o", text(other, R.id.i_chatting_other_nick));
        assertEquals("hi", text(other, R.id.i_chatting_other_content_text));
        assertEquals(View.GONE, other.findViewById(R.id.i_chatting_me_layout).getVisibility());
        assertEquals("yo", text(me, R.id.i_chatting_me_content_text));
        // Opening the room writes the other member's token into slot 1 of the stored room, and the
        // test waits for that before pushing a new message.
        waitFor(() -> "token-ct12o".equals(slotOf(talkDoc(room), 1).getString("token")));
        // The stored text is URL-encoded, so the new bubble must show new+one decoded to "new one"
        // after one poll.
        ChatListJobTest.push(room, ChatListJobTest.msg("ct12o", "new+one", now, ""));
        tick(chat);
        waitFor(() -> lv.getChildCount() == 3);
        assertEquals("new one", text(lv.getChildAt(2), R.id.i_chatting_other_content_text));
        // Tapping the image opens the viewer with that single URL; tapping the avatar opens the
        // sender's profile.
        other.findViewById(R.id.i_chatting_other_content_img).performClick();
        Intent viewer = started(chat, CImageViewPagerActivity.class);
        assertEquals("[http://x/a.jpg]", viewer.getStringArrayListExtra("bundle_imageUrls").toString());
        other.findViewById(R.id.i_chatting_other_img).performClick();
        Intent profile = started(chat, OtherProfileDetailActivity.class);
        assertEquals("ct12o", ((DataMember) profile.getSerializableExtra(OtherProfileDetailActivity.BUNDLE_USER_DATA2)).getUserID());
        c.pause().stop().destroy();
    }

    @Test
    public void pushedRoomOpensOverAKeptChat() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("ct12p", 37.5, 127.0));
        // The first chat is paused, stopped and has its state saved but is not destroyed, like a
        // screen kept behind when a push arrives.
        ActivityController<ChattingActivity> a = openFromPush(ChatListJobTest.room("ct12p", 0, "ct12x", 0, ChatListJobTest.msg("ct12x", "a", now, "")));
        a.pause().stop().saveInstanceState(new Bundle());
        // The chat opened by the second push must show its own member and message rather than
        // those of the kept chat.
        ActivityController<ChattingActivity> b = openFromPush(ChatListJobTest.room("ct12p", 0, "ct12y", 0, ChatListJobTest.msg("ct12y", "b", now, "")));
        assertEquals("ct12y", b.get().getToolbar().getTitle().toString());
        assertEquals("b", text(((ListView) b.get().findViewById(R.id.f_chatting_listview)).getChildAt(0), R.id.i_chatting_other_content_text));
        a.destroy();
        b.pause().stop().destroy();
    }

    /**
     * Starts MainActivity2 with a PushMessageData extra whose payload carries the room's id under
     * d, and builds the ChattingActivity it launches.
     */
    private static ActivityController<ChattingActivity> openFromPush(Document room) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra("bundlePushMessage", new PushMessageData("{\"m\":\"1\",\"d\":\"" + ChatListJobTest.oid(room) + "\"}"))).setup().get();
        return Robolectric.buildActivity(ChattingActivity.class, started(main, ChattingActivity.class)).setup();
    }

    /** What the chat's 5-second Timer does on each run. */
    private static void tick(ChattingActivity chat) {
        ((TimerTask) ReflectionHelpers.getField(chat.getSupportFragmentManager().findFragmentById(R.id.container), "mTask")).run();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Re-reads the room from the talk collection by _id, so checks see what the app wrote after
     * the seed.
     */
    static Document talkDoc(Document room) {
        return server.db("heykoreantalk").getCollection("talk").find(new Document("_id", room.get("_id"))).first();
    }

    /**
     * Returns entry i of private_talk_info.member from a room document.
     */
    static Document slotOf(Document room, int i) {
        return room.get("private_talk_info", Document.class).getList("member", Document.class).get(i);
    }

    /** Picks a gallery photo through the add-content button, the picker and the cropper. */
    private static void sendPhoto(ChattingActivity chat) throws Exception {
        // Hands the picker's answer back to the chat as the result of the intent that launched the
        // picker.
        Intent[] picked = pickPhoto(chat);
        shadowOf(chat).receiveResult(picked[0], Activity.RESULT_OK, picked[1]);
    }

    /** The same chain up to the picker's answer; returns the intent that started the picker and that answer. */
    private static Intent[] pickPhoto(ChattingActivity chat) throws Exception {
        // Item 1 of the add-content menu starts CameraAdapActivity1.
        chat.findViewById(R.id.f_chatting_add_content).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent toCamera = started(chat, CameraAdapActivity1.class);
        CameraAdapActivity1 camera = Robolectric.buildActivity(CameraAdapActivity1.class, toCamera).setup().get();
        // A 400 by 300 JPEG written to the cache directory serves as the gallery image.
        File jpeg = new File(chat.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // started(camera, null) takes the implicit gallery intent; answering it with the file's
        // URI sends the picker on to the cropper.
        shadowOf(camera).receiveResult(started(camera, null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent toCropper = started(camera, ImageCropperActivity.class);
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, toCropper).setup().get();
        cropper.findViewById(R.id.activity_image_cropper_commit).performClick();
        // Committing finishes the cropper, and waitFor keeps the looper running until it has; its
        // result is then replayed into the picker.
        waitFor(cropper::isFinishing);
        shadowOf(camera).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // 1500 ms of looper time lets the picker finish with RESULT_OK and its result intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Returns both the launch intent and the result so callers can deliver the result
        // themselves, as photosPickedTogetherAreBothSent does.
        return new Intent[]{toCamera, shadowOf(camera).getResultIntent()};
    }

    @Test
    public void photoIsUploadedAndSent() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("ct14me", 37.5, 127.0));
        member("ct14o", 37.5, 127.0);
        Document room = ChatListJobTest.room("ct14me", 0, "ct14o", 0, ChatListJobTest.msg("ct14o", "hi", now - 60, ""));
        ActivityController<ChattingActivity> c = openFirstRoom();
        ChattingActivity chat = c.get();
        sendPhoto(chat);
        // The push is matched on the token old-ct14o, not on the token-ct14o that member() stores
        // for that user.
        waitFor(() -> server.pushes().stream().anyMatch(p -> "old-ct14o".equals(p.get("token"))));
        // The photo is stored as the second message with empty text, and its imageURL must serve a
        // JPEG, checked by content type and the first two bytes.
        Document sent = talkDoc(room).getList("talk_messages", Document.class).get(1);
        assertEquals("", sent.getString("message"));
        HttpURLConnection served = (HttpURLConnection) new URL(sent.getString("imageURL")).openConnection();
        byte[] image = served.getInputStream().readAllBytes();
        assertEquals("image/jpeg", served.getContentType());
        assertEquals(0xFF, image[0] & 0xFF);
        assertEquals(0xD8, image[1] & 0xFF);
        ListView lv = chat.findViewById(R.id.f_chatting_listview);
        // A poll loads the sent photo back into the adapter, where item 1 shows the me-side image
        // view.
        tick(chat);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.i_chatting_me_content_img).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void firstMessageMakesRoomAndPushes() throws Exception {
        signIn(member("ct13me", 37.5, 127.0));
        // Turned on before the chat opens; the second message below is sent through the editor's
        // send action instead of the button.
        new PrefPushSetting(RuntimeEnvironment.getApplication()).setChatEnterTextFlag(true);
        Intent start = talkFromProfile(member("ct13o", 37.5, 127.0));
        // With no room yet, the launch carries a DataTalk whose OID is empty.
        assertEquals("", ((DataTalk) start.getSerializableExtra(ChattingActivity.BUNDLE_DATA_TALK)).getOID());
        ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, start).setup();
        EditText input = c.get().findViewById(R.id.f_chatting_input_msg);
        input.setText("hello you");
        c.get().findViewById(R.id.f_chatting_send).performClick();
        // The first send must create the room and push to the other member before the second
        // message is typed.
        waitFor(() -> server.pushes().stream().anyMatch(p -> "token-ct13o".equals(p.get("token"))));
        input.setText("again");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Rooms are matched by the other member in slot 1. Exactly one must exist after two sends,
        // so the second message joined the room the first one created, with the signed-in member
        // in slot 0.
        Document query = new Document("private_talk_info.member.1.user_id", "ct13o");
        waitFor(() -> server.db("heykoreantalk").getCollection("talk").find(query).first().getList("talk_messages", Document.class).size() == 2);
        List<Document> rooms = server.db("heykoreantalk").getCollection("talk").find(query).into(new ArrayList<>());
        assertEquals(1, rooms.size());
        assertEquals("ct13me", slotOf(rooms.get(0), 0).getString("user_id"));
        // Messages are stored URL-encoded, so the space in "hello you" is saved as a plus sign.
        assertEquals("hello+you", rooms.get(0).getList("talk_messages", Document.class).get(0).getString("message"));
        String push = server.pushes().stream().filter(p -> "token-ct13o".equals(p.get("token"))).findFirst().get().get("message");
        // The push payload must carry the new room's id under d, the same key openFromPush builds.
        assertTrue(push, push.contains("\"d\":\"" + ChatListJobTest.oid(rooms.get(0)) + "\""));
        ListView lv = c.get().findViewById(R.id.f_chatting_listview);
        // The me row's date reads Sending until the send completes, so the wait needs both rows
        // present and a date other than Sending.
        waitFor(() -> lv.getChildCount() == 2 && !"Sending".equals(text(lv.getChildAt(1), R.id.i_chatting_me_date)));
        assertEquals("again", text(lv.getChildAt(1), R.id.i_chatting_me_content_text));
        c.pause().stop().destroy();
    }

    @Test
    public void photoAsFirstMessageMakesRoom() throws Exception {
        signIn(member("ct14n", 37.5, 127.0));
        // The room is created by a photo alone: one stored message whose imageURL points back at
        // the stub server.
        ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, talkFromProfile(member("ct14p", 37.5, 127.0))).setup();
        sendPhoto(c.get());
        waitFor(() -> server.pushes().stream().anyMatch(p -> "token-ct14p".equals(p.get("token"))));
        List<Document> rooms = server.db("heykoreantalk").getCollection("talk").find(new Document("private_talk_info.member.1.user_id", "ct14p")).into(new ArrayList<>());
        assertEquals(1, rooms.size());
        List<Document> messages = rooms.get(0).getList("talk_messages", Document.class);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getString("imageURL").startsWith(server.url()));
        c.pause().stop().destroy();
    }

    @Test
    public void photosPickedTogetherAreBothSent() throws Exception {
        signIn(member("ct15me", 37.5, 127.0));
        member("ct15o", 37.5, 127.0);
        Document room = ChatListJobTest.room("ct15me", 0, "ct15o", 0, ChatListJobTest.msg("ct15o", "hi", System.currentTimeMillis() / 1000 - 60, ""));
        ActivityController<ChattingActivity> c = openFirstRoom();
        // Two picks are collected first and then delivered back to back without running the looper
        // between them, so both must still be sent.
        Intent first = pickPhoto(c.get())[1], second = pickPhoto(c.get())[1];
        Fragment chat = c.get().getSupportFragmentManager().findFragmentById(R.id.container);
        chat.onActivityResult(110, Activity.RESULT_OK, first);
        chat.onActivityResult(110, Activity.RESULT_OK, second);
        // The seed message plus the two photos make three stored messages.
        waitFor(() -> talkDoc(room).getList("talk_messages", Document.class).size() == 3);
        c.pause().stop().destroy();
    }

    @Test
    public void messageThatCannotBeSentShowsFail() throws Exception {
        signIn(member("ct16me", 37.5, 127.0));
        Document room = ChatListJobTest.room("ct16me", 0, "ct16o", 0, ChatListJobTest.msg("ct16o", "hi", System.currentTimeMillis() / 1000 - 60, ""));
        // The room is opened straight from an intent instead of through the talk list, because the
        // server property is switched to an unreachable address before the activity is built.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra(ChattingActivity.BUNDLE_OTHER_ID, "ct16o")
                .putExtra(ChattingActivity.BUNDLE_OTHER_NAME, "ct16o").putExtra(ChattingActivity.BUNDLE_DATA_TALK, new DataTalk(new JSONObject(room.toJson())));
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, open).setup();
            ListView lv = c.get().findViewById(R.id.f_chatting_listview);
            ((EditText) c.get().findViewById(R.id.f_chatting_input_msg)).setText("lost");
            // The wait needs two data-set changes and a date reading Fail, so it cannot pass on
            // the row as it was first added.
            int[] changes = {0};
            lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
                public void onChanged() { changes[0]++; }
            });
            c.get().findViewById(R.id.f_chatting_send).performClick();
            waitFor(() -> changes[0] == 2 && "Fail".equals(text(lv.getChildAt(1), R.id.i_chatting_me_date)));
            c.pause().stop().destroy();
        } finally {
            // The stub server's URL is restored even if the test fails, since later tests read the
            // same property.
            System.setProperty("fenlalix.server", server.url());
        }
    }

    @Test
    public void pollBannersOnlyNewMessagesAndRecreatedChatStaysSingle() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        signIn(member("ct17me", 37.5, 127.0));
        member("ct17o", 37.5, 127.0);
        // One message at now - 500 is followed by m0 to m19 from now - 300 onward, and the
        // signed-in member's slot gets now - 400 where other tests pass 0.
        StringBuilder messages = new StringBuilder(ChatListJobTest.msg("ct17o", "before", now - 500, ""));
        for (int i = 0; i < 20; i++) messages.append(",").append(ChatListJobTest.msg("ct17o", "m" + i, now - 300 + i, ""));
        Document room = ChatListJobTest.room("ct17me", now - 400, "ct17o", 0, messages.toString());
        ActivityController<ChattingActivity> c = openFirstRoom();
        ChattingActivity chat = c.get();
        ListView lv = chat.findViewById(R.id.f_chatting_listview);
        TextView banner = chat.findViewById(R.id.f_chatting_add_chat_message);
        String quiet = banner.getText().toString();
        // Scrolling to the top and polling must replace the first item, yet with nothing new the
        // banner keeps its earlier text.
        lv.setSelection(0);
        Object shown = lv.getAdapter().getItem(0);
        tick(chat);
        waitFor(() -> lv.getAdapter().getItem(0) != shown);
        assertEquals(quiet, banner.getText().toString());
        // Only the new message m20 shows in the banner after the next poll, and the list then
        // holds 21 items.
        ChatListJobTest.push(room, ChatListJobTest.msg("ct17o", "m20", now, ""));
        tick(chat);
        waitFor(() -> "m20".equals(banner.getText().toString()));
        assertEquals(21, lv.getCount());
        // Recreating the activity must leave exactly one ChattingFragment in the manager.
        c.recreate();
        int chats = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f instanceof ChattingFragment) chats++;
        assertEquals(1, chats);
        c.pause().stop().destroy();
    }

    @Test
    public void talkWithoutOwnMemberRecordReleasesTheScreen() throws Exception {
        // The signed-in member's own document is deleted after sign-in, so the talk button finds
        // no record of the current user.
        Document me = member("ct18me", 37.5, 127.0);
        signIn(me);
        server.db("heykoreantalk").getCollection("member").deleteOne(new Document("_id", me.get("_id")));
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        OtherProfileDetailActivity.launcher(main, new DataMember(new JSONObject(member("ct18o", 37.5, 127.0).toJson())), true);
        Activity profile = Robolectric.buildActivity(OtherProfileDetailActivity.class, started(main, OtherProfileDetailActivity.class)).setup().get();
        profile.findViewById(R.id.a_profile_detail_bt_talk).performClick();
        // A dialog appears when the button is pressed and must be dismissed again without any chat
        // screen being started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(profile, ChattingActivity.class));
    }
}
