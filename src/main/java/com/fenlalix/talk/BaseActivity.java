package com.fenlalix.talk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import de.greenrobot.event.EventBus;

/**
 * Activity base: shows getLayoutResource() with its Toolbar (R.id.toolbar) as the action bar and
 * stays registered on the default EventBus from onCreate to onDestroy. Results of activities that
 * fragments start reach those fragments through FragmentActivity.onActivityResult.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    // Every posted event arrives here (EventBus matches Object to all types). To Subclass.
    public void onEvent(Object event) {
    }
}
