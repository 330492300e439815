/*
 * Checks push-token upload and the handling of incoming pushes. Pushes reach MyGcmListenerService
 * either directly through deliver or as a broadcast to the receiver declared in the manifest. The
 * resulting notifications are read from the shadow NotificationManager by id, which in these tests
 * equals the payload's m value, or 0 when m is missing or the payload is not JSON. Tests that
 * register this instance on the default EventBus record its UpdateChatListEvent and UpdateGCMEvent
 * posts in events. The After method resets LauncherActivity.currentDate and unregisters from the
 * bus so later tests start clean.
 */
package com.fenlalix.talk;

import static com.mongodb.client.model.Filters.eq;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.fenlalix.library.service.gcm.FruityGcmClient;
import com.fenlalix.library.service.gcm.preference.GcmSharedPreference;
import com.fenlalix.talk.eventbus.UpdateChatListEvent;
import com.fenlalix.talk.eventbus.UpdateGCMEvent;
import com.fenlalix.talk.model.ChatMessage;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.service.gcm2.MyGcmListenerService;
import com.fenlalix.talk.ui.ChattingActivity;

import de.greenrobot.event.EventBus;

import org.bson.Document;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PushJobTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Events are kept in arrival order; tests index into this list.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * greenrobot EventBus 2 dispatches to public onEvent methods by parameter type.
     */
    public void onEvent(UpdateChatListEvent e) { events.add(e); }

    public void onEvent(UpdateGCMEvent e) { events.add(e); }

    @After
    public void unregister() {
        LauncherActivity.currentDate = 0;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private static Document stored(Document member) {
        return server.db("heykoreantalk").getCollection("member").find(eq("_id", member.getObjectId("_id"))).first();
    }

    /**
     * Built by plain concatenation with no escaping, so text must not contain quotes. For example,
     * data("1", oid, "hi") gives {"m":"1","d":oid,"android_message":"hi"}, with oid filled in.
     */
    private static String data(String mode, String oid, String text) {
        return "{\"m\":\"" + mode + "\",\"d\":\"" + oid + "\",\"android_message\":\"" + text + "\"}";
    }

    private void deliver(String data) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID").putExtra("data", data);
        // Builds a fresh service per push and starts it with flags 0 and startId 1.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A room between me and another member, stored as ChatListManager.createChatItem stores it. */
    private static String room(DataMember me, String otherId) throws Exception {
        DataMember other = new DataMember(new JSONObject(member(otherId, 37.5, 127.0).toJson()));
        // The room id is the hex string of the inserted talk document's _id.
        return insert("heykoreantalk", "talk", new DataTalk(me, other).toJSONObject().toString()).getObjectId("_id").toHexString();
    }


    @Test
    public void mainScreenSendsPushToken() throws Exception {
        // Pins ANDROID_ID so the stored uuid can be compared.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Document me = member("pushtok1", 37.5, 127.0);
        signIn(me);
        // Seconds, the unit compared with online_date below.
        long start = System.currentTimeMillis() / 1000;
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Waits until the stored token differs from the seeded "token-pushtok1".
        waitFor(() -> !"token-pushtok1".equals(stored(me).getString("token")));
        Document d = stored(me);
        assertEquals(FruityGcmClient.getRegistrationId(app), d.getString("token"));
        assertEquals("android", d.getString("os"));
        assertEquals("a1b2c3d4", d.getString("uuid"));
        assertTrue(((Number) d.get("online_date")).longValue() >= start);
    }

    @Test
    public void packageReplacedRenewsToken() throws Exception {
        Document me = member("pushtok2", 37.5, 127.0);
        signIn(me);
        // Stores a sender id so the package-replaced broadcast can register again.
        GcmSharedPreference.get(app).edit().putString(GcmSharedPreference.SENDER_ID, "YOUR_GCM_SENDER_ID").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        waitFor(() -> !"token-pushtok2".equals(stored(me).getString("token")));
        assertEquals(FruityGcmClient.getRegistrationId(app), stored(me).getString("token"));
    }

    @Test
    public void pushShowsNotificationAndTapOpensChat() throws Exception {
        DataMember me = signIn(member("pushrcv1", 37.5, 127.0));
        String oid = room(me, "pushsnd1");
        EventBus.getDefault().register(this);
        deliver(data("1", oid, "hello there"));
        // Mode "1" produces notification id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("hello there", text(n));
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One push posts two events here, and the second carries the room's oid.
        assertEquals(2, events.size());
        assertEquals(oid, ((UpdateGCMEvent) events.get(1)).getPushMessage().getDocument());

        // The tap then goes from launcher to main and on to the chat for this room; unregister
        // resets this static.
        LauncherActivity.currentDate = System.currentTimeMillis() / 1000;
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        Intent main = started(launcher, MainActivity2.class);
        MainActivity2 a = Robolectric.buildActivity(MainActivity2.class, main).setup().get();
        Intent chat = started(a, ChattingActivity.class);
        assertEquals(oid, ((DataTalk) chat.getSerializableExtra(ChattingActivity.BUNDLE_DATA_TALK)).getOID());
        assertEquals("pushsnd1", chat.getStringExtra(ChattingActivity.BUNDLE_OTHER_ID));
    }

    @Test
    public void declaredReceiverShowsNotification() {
        // The category set to the package name lets the declared receiver get the broadcast; the
        // idle call below lets it run.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("data", data("2", "5f0000000000000000000002", "public hello")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("public hello", text(shadowOf(nm).getNotification(2)));
    }

    @Test
    public void sentChatMessageArrivesAsNotification() throws Exception {
        DataMember me = signIn(member("pushsnd2", 37.5, 127.0));
        String oid = room(me, "pushrcv2");
        // Taking the count first lets the new push be found by index.
        int before = server.pushes().size();
        new ChatMessage("pushsnd2").sendMessage(oid, 2, new String[]{"token-pushrcv2"}, "good morning");
        waitFor(() -> server.pushes().size() > before);
        java.util.Map<String, String> sent = server.pushes().get(before);
        assertEquals("token-pushrcv2", sent.get("token"));
        assertEquals("1", sent.get("platform"));
        // Feeds back the request's data object, the part a device receives, as a real push.
        deliver(new JSONObject(sent.get("message")).getJSONObject("request").getJSONObject("data").toString());
        assertEquals("good morning", text(shadowOf(nm).getNotification(1)));
    }

    @Test
    public void switchOffAndOpenRoomSuppressNotification() {
        PrefPushSetting pref = new PrefPushSetting(app);
        EventBus.getDefault().register(this);
        // With pushes switched off, no notification appears, yet both events are still posted.
        pref.setPushNotificationFlag(false);
        deliver(data("1", "5f0000000000000000000003", "muted"));
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals(2, events.size());

        pref.setPushNotificationFlag(true);
        // A push for the room that is open is not shown, while one for another room shows under id
        // 4.
        pref.setCurrentChattingOID("5f0000000000000000000003");
        deliver(data("1", "5f0000000000000000000003", "same room"));
        assertNull(shadowOf(nm).getNotification(1));
        deliver(data("4", "5f0000000000000000000004", "other room"));
        assertEquals("other room", text(shadowOf(nm).getNotification(4)));
        deliver(null);
        // After the three later deliveries the count is 6, four more than after the muted push.
        assertEquals(6, events.size());
    }

    private static String document(Notification n) {
        // Reads the PushMessageData that the notification's pending intent will hand to the app.
        return ((PushMessageData) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("bundlePushMessage")).getDocument();
    }

    @Test
    public void eachNotificationOpensItsOwnPushAndOddPushesStillShow() {
        deliver(data("1", "5f00000000000000000000a1", "to one"));
        deliver(data("2", "5f00000000000000000000a2", "to two"));
        assertEquals("5f00000000000000000000a1", document(shadowOf(nm).getNotification(1)));
        assertEquals("5f00000000000000000000a2", document(shadowOf(nm).getNotification(2)));
        // A payload without m shows under id 0, and the plus in its text becomes a space.
        deliver("{\"d\":\"5f00000000000000000000a3\",\"android_message\":\"no+mode\"}");
        assertEquals("no mode", text(shadowOf(nm).getNotification(0)));
        deliver("not json");
        // A payload that is not JSON still produces notification 0, but with no text.
        assertNull(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT));

        // Modes 3 and 4 go through the declared receiver, and each lands under its own id with its
        // own document.
        for (int mode = 3; mode <= 4; mode++)
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .putExtra("data", data("" + mode, "5f00000000000000000000b" + mode, "public " + mode)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("5f00000000000000000000b3", document(shadowOf(nm).getNotification(3)));
        assertEquals("5f00000000000000000000b4", document(shadowOf(nm).getNotification(4)));
    }
}
