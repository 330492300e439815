/*
 * Starts LauncherActivity under Robolectric, waits until it either finishes or shows the login
 * layout, then prints the server URL and each TextView whose view and ancestors are all visible,
 * indented by depth.
 */
package com.fenlalix.talk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command of the README: the stand-in server, then the app from ThisApp and LauncherActivity. */
public class RunApp extends AppTestBase {
    @Test
    public void run() {
        Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> a.isFinishing() || a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);
        System.out.println("App started against " + server.url() + "; the first screen shows:");
        print(a.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // Returning here skips the whole subtree, so views inside a hidden group never print, even
        // when they are visible themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text falls back to the hint in parentheses, and a view with neither prints
            // "(null)".
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
