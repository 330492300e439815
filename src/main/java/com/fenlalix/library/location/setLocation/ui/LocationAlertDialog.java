/*
 * Builds a borderless dialog from the d_location_msg layout with a title, a message and up to two
 * buttons, kept as one static instance. getInstance dismisses any dialog it made earlier and
 * builds a new one. Callers then set the title, message and buttons before calling show. The first
 * button starts as a close button wired to closeListener; the second becomes visible only after
 * setButton2.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenlalix.library.R;

public class LocationAlertDialog extends Dialog {
    /**
     * Latest dialog returned by getInstance; it holds that dialog's Context until replaced.
     */
    private static LocationAlertDialog mDialog_Location;

    /**
     * Default handler for the first button: it just dismisses this dialog.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }

    };


    // View
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mButton1;
    private Button mButton2;


    public static LocationAlertDialog getInstance(Context context) {
        if (mDialog_Location != null) {
            mDialog_Location.dismiss();
        }
        mDialog_Location = new LocationAlertDialog(context);

        return mDialog_Location;
    }

    private LocationAlertDialog(Context context) {
        super(context);

        // The transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_location_msg);

        mTitleView = (TextView) findViewById(R.id.d_location_msg_title);
        mMessageView = (TextView) findViewById(R.id.d_location_msg_text);
        mButton1 = (Button) findViewById(R.id.d_location_msg_button_1);
        mButton2 = (Button) findViewById(R.id.d_location_msg_button_2);

        // Back key and outside touches do nothing, so the user has to press a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setButton1(context.getString(R.string.c_text_close), closeListener);

    }

    /**
     * Also writes into the layout's title view, since the window title bar is removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mTitleView.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setButton1(String text, View.OnClickListener listener) {
        mButton1.setText(text);
        mButton1.setOnClickListener(listener);
    }

    public void setButton2(String text, View.OnClickListener listener) {
        mButton2.setVisibility(View.VISIBLE);
        mButton2.setText(text);
        mButton2.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Failures while showing the dialog are ignored.
        try {
            // Skips super.show when already visible, so repeated calls don't stack.
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception e) {
        }
    }

}
