/*
 * Checks that FindIp2LocaleUtil answers Locale.US through the server that AppTestBase points it
 * at. It also checks that a second lookup leaves the number of live NetworkDispatcher threads
 * unchanged. The other test points the fenlalix.server property at an unreachable loopback port
 * and expects the error callback to deliver "network".
 */
package com.fenlalix.library.utils;

import static org.junit.Assert.*;

import com.android.volley.NetworkDispatcher;
import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class FindIp2LocaleUtilTest extends AppTestBase {
    private Object answer;

    /**
     * answer is cleared first, so waitFor blocks until this call's own callback stores either a
     * Locale or an error string.
     */
    private void check() {
        answer = null;
        new FindIp2LocaleUtil().checkCountry(RuntimeEnvironment.getApplication(), new FindIp2LocaleUtil.OnConnectListenr() {
            @Override public void onResult(Locale l) { answer = l; }
            @Override public void onError(String message) { answer = message; }
        });
        waitFor(() -> answer != null);
    }

    @Test
    public void countryFromIp() {
        check();
        assertEquals(Locale.US, answer);
        long dispatchers = dispatchers();
        check();
        assertEquals(Locale.US, answer);
        // An equal count shows the second lookup started no additional live dispatcher threads.
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void networkErrorIsReported() {
        String at = System.getProperty("fenlalix.server");
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            check();
        } finally {
            System.setProperty("fenlalix.server", at);
        }
        assertEquals("network", answer);
    }
}
