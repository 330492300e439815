/*
 * Boots an empty subclass of CThisApp as the test application, so its startup runs before each
 * test, then checks the static state it leaves behind: a request queue, the app version and a
 * language code taken from the configured locale.
 */
package com.fenlalix.library.constants;

import static org.junit.Assert.*;

import com.fenlalix.library.manager.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CThisAppTest.CallerApp.class)
public class CThisAppTest {
    public static class CallerApp extends CThisApp {
    }

    @Test
    public void startsQueueVersionAndLanguage() {
        assertNotNull(RequestManager.getRequestQueue());
        assertEquals("1", CThisApp.appVersion);
        assertEquals("en", CThisApp.getLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChinese() {
        assertEquals(CAppConstants.LANGUAGE_TRADITIONAL_CHINESE, CThisApp.getLanguage());
    }
}
