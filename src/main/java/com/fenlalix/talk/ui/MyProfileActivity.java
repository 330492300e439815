/*
 * The activity's own code only adds the fragment once, wires the toolbar and key events and
 * launches itself with a scale-up transition from a view; saving and the decision to leave belong
 * to ProfileEditFragment.
 */
package com.fenlalix.talk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenlalix.talk.BaseActivity;
import com.fenlalix.talk.MainActivity2;
import com.fenlalix.talk.R;
import com.fenlalix.talk.eventbus.UpdateProfileEvent;

import de.greenrobot.event.EventBus;

/**
 * Edits the logged-in member's profile in a ProfileEditFragment. The toolbar's save item posts
 * UpdateProfileEvent(MODE_UPDATE), which the fragment answers by saving and then calling
 * onBackPressed. The back key and the up button ask the fragment instead, whose confirmation
 * dialog calls onBackPressed to leave; onBackPressed itself therefore just closes the screen.
 */
public class MyProfileActivity extends BaseActivity {

    /**
     * The fragment is found again by this tag after recreation, so it must match the tag used when
     * adding it.
     */
    private static final String TAG_PROFILE_EDIT = "profileEdit";
    /**
     * Must differ from android.R.id.home, which is handled in the same switch.
     */
    private static final int MENU_SAVE = 1;

    public static void launch(MainActivity2 activity, View view, Bundle bundle) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        // These extras become the fragment's arguments in onCreate.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The new screen grows from the view's own bounds: from (0,0) relative to the view, with
        // its width and height.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_basic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the toolbar as action bar, so this relies on the layout
        // holding R.id.toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After rotation or restore the FragmentManager has already re-added the fragment, so no
        // second one is added.
        if (getProfileEditFragment() == null) {
            ProfileEditFragment fragment = new ProfileEditFragment();
            // getExtras is null when launched without a bundle, and the fragment then has no
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, TAG_PROFILE_EDIT)
                    .commit();
        }
    }

    private ProfileEditFragment getProfileEditFragment() {
        return (ProfileEditFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE_EDIT);
    }

    private void askFragmentBack() {
        ProfileEditFragment fragment = getProfileEditFragment();
        // With no fragment there is nothing to ask, so the screen is left directly.
        if (fragment == null) {
            onBackPressed();
        } else {
            fragment.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Labelled with appcompat's Done string and always shown in the toolbar.
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.abc_action_mode_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                // Goes to the default bus; BaseActivity's onEvent(Object) on this activity
                // receives it too, since it is registered on the same bus.
                EventBus.getDefault().post(new UpdateProfileEvent(UpdateProfileEvent.MODE_UPDATE));
                return true;
            case android.R.id.home:
                askFragmentBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled; repeats from holding back fall to super. Returning
        // true consumes the key, so the system never calls onBackPressed itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            askFragmentBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
