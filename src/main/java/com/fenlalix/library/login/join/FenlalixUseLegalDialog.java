/*
 * Shows the terms-of-service text from the uselegal.txt asset in a support AlertDialog with up to
 * three optional buttons. The constructor loads the asset as the message and sets the default
 * title. Setters may replace the title, message and buttons before showDialog builds a new dialog
 * from the stored values. If no button listener was set, a single close button is added.
 */
package com.fenlalix.library.login.join;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fenlalix.library.R;

import java.io.InputStream;

public class FenlalixUseLegalDialog {

    private Context mContext;
    private String mTitle;
    private String mMessage;

    private String mPositiveText;
    private String mNegativeText;
    private String mNeutralText;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mNeutralListener;

    public FenlalixUseLegalDialog(Context context) {
        mContext = context;
        mTitle = context.getString(R.string.c_text_terms_and_service);
        String legal = readText("uselegal.txt");
        setContent(legal);
    }


    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset. On any exception it returns an empty string, and the dialog shows no body
     * text.
     */
    private String readText(String file) {
        String text = new String();
        try {
            InputStream is = mContext.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (Exception e) {

        }
        return text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String message) {
        mMessage = message;
    }


    public void setPositiveListener(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeListener(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    public void setNeutralListener(String text, DialogInterface.OnClickListener listener) {
        mNeutralText = text;
        mNeutralListener = listener;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }

        // A button appears only when its listener is set; text given with a null listener is
        // ignored.
        if (mPositiveListener != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }

        if (mNegativeListener != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }

        if (mNeutralListener != null) {
            builder.setNeutralButton(mNeutralText, mNeutralListener);
        }

        // Fallback so the dialog always has a button to close it.
        if (mPositiveListener == null && mNegativeListener == null && mNeutralListener == null) {
            // add a button
            builder.setPositiveButton(mContext.getString(R.string.c_text_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
