/*
 * Hosts the area-request screens in one frame container. On first creation it installs the notice
 * fragment. Later screens replace the current one through pushFragments with slide animations.
 */
package com.fenlalix.library.location.addRequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenlalix.library.R;

public class AddRequestLocationActivity extends FragmentActivity {

    private static final String TAG = "AddLocationRequest";

    private ImageButton btTopLeft;
    private Button btTopRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_add_request_location);
        // On recreation the framework restores the current fragment, so adding the notice fragment
        // again would stack a duplicate over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.a_add_request_location_frame, new ARequest_NotificFragment()).commit();
        }
    }

    /**
     * Replaces whatever is in the frame. The transaction is not added to the back stack, so Back
     * leaves the activity instead of returning to the previous screen.
     */
    public void pushFragments(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_to_center, R.anim.slide_center_to_right);
        ft.replace(R.id.a_add_request_location_frame, fragment);
        ft.commit();
    }
}
