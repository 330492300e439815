/*
 * Hosts the join form: on first creation it places a JoinFragment into the container, and launcher
 * starts the activity for a result under the INTENT_JOIN request code, which the caller's
 * onActivityResult then receives.
 */
package com.fenlalix.talk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.fenlalix.talk.R;
import com.fenlalix.talk.isIntent;

public class JoinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);


        // After recreation the restored fragment keeps the form, so a new one is added only on first start.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // replace rather than add, with tag "join", so the container holds only this fragment.
            ft.replace(R.id.tab_container_layout, new JoinFragment(), "join");
            ft.commit();
        }
    }

    public static final void launcher(Activity beforeActivity) {
        Intent intent = new Intent(beforeActivity, JoinActivity.class);
        beforeActivity.startActivityForResult(intent, isIntent.INTENT_JOIN);
    }
}
