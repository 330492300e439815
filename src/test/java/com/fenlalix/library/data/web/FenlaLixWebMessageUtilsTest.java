/*
 * Checks that FenlaLixWebMessageUtils adds a user to the server's reject list and removes them
 * again, reading that list out of the test server by reflection.
 */
package com.fenlalix.library.data.web;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class FenlaLixWebMessageUtilsTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static Set<String> rejects() {
        try {
            Field f = server.getClass().getDeclaredField("services");
            f.setAccessible(true);
            Object services = f.get(server);
            Field r = services.getClass().getDeclaredField("rejects");
            r.setAccessible(true);
            // The copy is made while holding the services object's monitor and is returned as a
            // new set, so the polling caller never iterates the live one.
            synchronized (services) {
                Set<String> s = ((Map<String, Set<String>>) r.get(services)).get("null");
                return s == null ? Collections.<String>emptySet() : new java.util.HashSet<>(s);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rejectAfterConfirmThenRemove() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FenlaLixWebMessageUtils utils = new FenlaLixWebMessageUtils(a);
        utils.reject("msgUserA");
        // The reject is sent only after the confirmation dialog's positive button is clicked;
        // removeReject below needs no dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rejects().contains("msgUserA"));

        utils.removeReject("msgUserA");
        waitFor(() -> !rejects().contains("msgUserA"));
    }
}
