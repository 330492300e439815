/*
 * Drives the settings view of MainActivity2 against the server's heykoreantalk database. Each test
 * signs a member in, opens settings by tapping the toolbar image, works one menu entry, and checks
 * both the screen and what was stored or posted. settings() sets the shared main controller that
 * close() and the tests later tear down, so it must run first. The cases cover the profile
 * summary, the push dialog's effect on MyGcmListenerService, the enter-key option's effect on chat
 * input, and unblocking from the block list.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm2.MyGcmListenerService;
import com.fenlalix.talk.ui.BlockListActivity;
import com.fenlalix.talk.ui.ChattingActivity;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SettingsJobTest extends AppTestBase {

    /**
     * Set by each settings() call, then read by close() and by tests that destroy the activity
     * themselves.
     */
    private ActivityController<MainActivity2> main;

    /**
     * Signs me in, builds and sets up MainActivity2, and taps the toolbar image. It returns only
     * once the nickname view is present and filled, which the summary assertions depend on.
     */
    private MainActivity2 settings(Document me) throws Exception {
        signIn(me);
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 a = main.get();
        a.findViewById(R.id.toolbar_imageview).performClick();
        waitFor(() -> a.findViewById(R.id.f_tab_profile_nick) != null
                && ((TextView) a.findViewById(R.id.f_tab_profile_nick)).getText().length() > 0);
        return a;
    }

    /**
     * Presses back to leave settings, then runs the controller down through pause, stop and
     * destroy.
     */
    private void close() {
        main.get().onBackPressed();
        main.pause().stop().destroy();
    }


    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarOpensSettingsWithOwnSummaryAndClosesIt() throws Exception {
        MainActivity2 a = settings(member("set16", 37.5, 127.0));
        assertEquals("set16", text(a, R.id.f_setting_userid));
        assertEquals("set16", text(a, R.id.f_tab_profile_nick));
        assertEquals("hello", text(a, R.id.f_tab_profile_message));
        assertEquals("Ver. 1.0", text(a, R.id.f_setting_app_ver));
        assertEquals("Settings", a.getToolbar().getTitle().toString());
        a.findViewById(R.id.toolbar_imageview).performClick();
        // Runs pending main-looper tasks so the second tap has taken effect before the view is
        // checked as gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.f_setting_userid));
        assertEquals("HeyTalk", a.getToolbar().getTitle().toString());
        // Settings is reopened to show that the back key also closes it and restores the title.
        a.findViewById(R.id.toolbar_imageview).performClick();
        waitFor(() -> a.findViewById(R.id.f_setting_userid) != null);
        a.onBackPressed();
        assertNull(a.findViewById(R.id.f_setting_userid));
        assertEquals("HeyTalk", a.getToolbar().getTitle().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void pushOffInDialogSilencesIncomingPushes() throws Exception {
        MainActivity2 a = settings(member("set17", 37.5, 127.0));
        a.findViewById(R.id.f_setting_menu_alram).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        CheckBox push = d.findViewById(R.id.d_push_notification_setting_push_checkbox);
        assertTrue(push.isChecked());
        // Sound is turned off while push is still on; the reopened dialog below shows it stayed
        // off.
        d.findViewById(R.id.d_push_notification_setting_sound_flag).performClick();
        d.findViewById(R.id.d_push_notification_setting_push_flag).performClick();
        assertFalse(push.isChecked());
        assertEquals(View.GONE, d.findViewById(R.id.d_push_notification_setting_sub_layout).getVisibility());
        d.findViewById(R.id.d_push_notification_setting_close).performClick();
        assertFalse(d.isShowing());

        // One intent is delivered twice, first with push off and then back on, so only the setting
        // differs between the deliveries.
        Intent gcm = new Intent(a, MyGcmListenerService.class).putExtra("from", "sender")
                .putExtra("data", "{\"m\":\"1\",\"d\":\"room17\",\"android_message\":\"hi\"}");
        Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        a.findViewById(R.id.f_setting_menu_alram).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Both flags read back as off in a new dialog, so the choices outlive the first one.
        assertFalse(((CheckBox) again.findViewById(R.id.d_push_notification_setting_push_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.d_push_notification_setting_sound_checkbox)).isChecked());
        // Only push is turned back on, so the notification below has no sound but still vibrates.
        again.findViewById(R.id.d_push_notification_setting_push_flag).performClick();
        again.dismiss();
        Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 2);
        assertEquals(1, shadowOf(nm).size());
        assertNull(shadowOf(nm).getAllNotifications().get(0).sound);
        assertNotNull(shadowOf(nm).getAllNotifications().get(0).vibrate);
        close();
    }

    @Test
    public void enterKeySettingSendsOnImeAction() throws Exception {
        Document me = member("set18", 37.5, 127.0);
        member("set18b", 37.5, 127.0);
        MainActivity2 a = settings(me);
        CheckBox check = a.findViewById(R.id.f_setting_menu_enter_text_check);
        assertFalse(check.isChecked());
        a.findViewById(R.id.f_setting_menu_enter_text).performClick();
        assertTrue(check.isChecked());
        // The tap updates both the checkbox and the stored flag before any chat screen reads it.
        assertTrue(new PrefPushSetting(a).getChatEnterTextFlag());

        // In seconds, matching open_date and the enter_date that slot() derives from it.
        long now = System.currentTimeMillis() / 1000;
        // A private room whose two members are the users made above. It has no messages, so
        // messages(room) stays empty until the send is stored.
        Document room = insert("heykoreantalk", "talk", "{\"open_date\":" + now + ",\"private_talk\":\"Y\",\"public_talk\":\"N\","
                + "\"private_talk_info\":{\"member\":[" + slot("set18", now) + "," + slot("set18b", now) + "],\"member_limit_count\":2},"
                + "\"public_talk_info\":{},\"talk_messages\":[]}");
        ActivityController<ChattingActivity> chat = chat(a, room);
        EditText input = chat.get().findViewById(R.id.f_chatting_input_msg);
        assertEquals(EditorInfo.IME_ACTION_SEND, input.getImeOptions());
        input.setText("hi there");
        // The input clears at once, while the message reaches the database later, which is why the
        // test waits.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());
        waitFor(() -> !messages(room).isEmpty());
        assertEquals("hi+there", messages(room).get(0).getString("message"));
        chat.pause().stop().destroy();

        // A new chat screen is built to see the input set up with the option off.
        a.findViewById(R.id.f_setting_menu_enter_text).performClick();
        assertFalse(new PrefPushSetting(a).getChatEnterTextFlag());
        chat = chat(a, room);
        input = chat.get().findViewById(R.id.f_chatting_input_msg);
        assertEquals(EditorInfo.IME_ACTION_NONE, input.getImeOptions());
        // With the option off there is no IME action and the input is multi-line, so Enter starts
        // a new line instead of sending.
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        chat.pause().stop().destroy();
        close();
    }

    /**
     * Calls the app's launch helper, then builds ChattingActivity from the intent that started()
     * reports for a. That intent carries the room id.
     */
    private static ActivityController<ChattingActivity> chat(MainActivity2 a, Document room) {
        ChattingActivity.launch(a, room.getObjectId("_id").toHexString());
        return Robolectric.buildActivity(ChattingActivity.class, started(a, ChattingActivity.class)).setup();
    }

    /**
     * JSON for one room member; enter_date is a minute before enter, so enter 1000 gives 940.
     */
    private static String slot(String id, long enter) {
        return "{\"user_id\":\"" + id + "\",\"name\":\"" + id + "\",\"imageURL\":\"\",\"gender\":\"female\",\"language\":\"\","
                + "\"os\":\"android\",\"token\":\"token-" + id + "\",\"enter_date\":" + (enter - 60) + "}";
    }

    /**
     * Reloads the room by _id on each call and returns its talk_messages. If the room is gone,
     * first() gives null and this throws.
     */
    private static List<Document> messages(Document room) {
        return server.db("heykoreantalk").getCollection("talk").find(Filters.eq("_id", room.getObjectId("_id")))
                .first().getList("talk_messages", Document.class);
    }

    @Test
    public void blockListUnblocksMember() throws Exception {
        Document me = member("set19", 37.5, 127.0);
        // Names are stored with '+' for spaces, which the list shows decoded: Kim+Jo appears as
        // Kim Jo.
        List<Document> blocked = List.of(Document.parse("{\"user_id\":\"set19x\",\"name\":\"Kim+Jo\"}"),
                Document.parse("{\"user_id\":\"set19y\",\"name\":\"Lee\"}"));
        // The list goes into both the stored member and me, which settings() hands to signIn, so
        // the two agree.
        server.db("heykoreantalk").getCollection("member").updateOne(Filters.eq("user_id", "set19"), Updates.set("block_list", blocked));
        me.put("block_list", blocked);
        MainActivity2 a = settings(me);
        a.findViewById(R.id.f_setting_menu_block_member).performClick();
        ActivityController<BlockListActivity> c = Robolectric.buildActivity(BlockListActivity.class, started(a, BlockListActivity.class)).setup();
        BlockListActivity b = c.get();
        ListView list = b.findViewById(R.id.a_block_listview_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Kim Jo", list.getAdapter().getItem(0));
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 0 opens a confirm dialog whose positive button removes Kim Jo; afterwards
        // the stored list must hold only set19y.
        list.performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Lee", list.getAdapter().getItem(0));
        Document stored = server.db("heykoreantalk").getCollection("member").find(Filters.eq("user_id", "set19")).first();
        assertEquals(1, stored.getList("block_list", Document.class).size());
        assertEquals("set19y", stored.getList("block_list", Document.class).get(0).getString("user_id"));
        c.pause().stop().destroy();
        close();
    }
}
