package com.fenlalix.talk;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginJobTest extends AppTestBase {
    @Test
    public void startShowsLoginForm() {
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);
    }
}
