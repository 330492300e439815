package com.fenlalix.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.stub.StubServer;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;

import org.bson.Document;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once per test JVM and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        System.setProperty("fenlalix.server", server.url());
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started of the given class (null: an implicit intent), passing over others such as the ad page. */
    protected static Intent nextStarted(Activity from, Class<?> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (cls == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Waits until the app starts an activity of the given class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(from, cls)) != null);
        return found[0];
    }

    protected static Document insert(String db, String collection, String json) {
        Document doc = Document.parse(json);
        server.db(db).getCollection(collection).insertOne(doc);
        return doc;
    }

    /** Registers an account with the portal stand-in, as the join screen would. */
    protected static void register(String id, String pw, String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RequestManager.rewriteUrl(CAppConstants.URL_RGISTER)).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userid=" + id + "&password=" + pw + "&email=" + URLEncoder.encode(email, "UTF-8") + "&gender=true").getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) throw new AssertionError("register " + id);
        c.getInputStream().close();
    }

    /** Stores a member document as that member's own app would have made it. */
    protected static Document member(String id, double lat, double lon) {
        long now = System.currentTimeMillis() / 1000;
        return insert("heykoreantalk", "member", "{\"user_id\":\"" + id + "\",\"status\":\"Y\",\"write_basic_profile\":\"Y\","
                + "\"online_date\":" + now + ",\"join_date\":" + now + ",\"gender\":\"female\",\"os\":\"android\","
                + "\"token\":\"token-" + id + "\",\"name\":{\"first_name\":\"\",\"last_name\":\"\",\"full_name\":\"" + id + "\"},"
                + "\"birthday\":{\"year\":1990,\"month\":5,\"day\":1},\"location\":{\"latitude\":" + lat + ",\"longitude\":" + lon + "},"
                + "\"imageURL\":[],\"block_list\":[],\"favorite_friends\":[],\"message\":\"hello\"}");
    }

    /** Leaves the preferences as a finished login of this member does. */
    protected static DataMember signIn(Document member) throws Exception {
        PrefLogin pref = new PrefLogin(org.robolectric.RuntimeEnvironment.getApplication());
        pref.loginOK(member.getString("user_id"), "password1", "session");
        DataMember data = new DataMember(new JSONObject(member.toJson()));
        pref.setLoginMemberData(data);
        return data;
    }
}
