/*
 * Builds a dialog title layout in code, with no XML: a vertical LinearLayout holding a 20sp title
 * TextView above a 14sp message TextView; the setters only change their texts.
 */
package com.fenlalix.library.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog title of two lines: the title and a smaller message below it. */
public class CustomDialogTwoLineTitleView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mMessage;

    public CustomDialogTwoLineTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16dp in pixels for this screen, truncated by the cast; at density 2.0 that is 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The bottom gets half the padding, 8dp, under the message.
        setPadding(pad, pad, pad, pad / 2);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half-padding above the message spaces it 8dp below the title.
        mMessage.setPadding(0, pad / 2, 0, 0);
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
