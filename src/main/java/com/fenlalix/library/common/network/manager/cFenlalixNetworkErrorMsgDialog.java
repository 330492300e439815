/*
 * Builds and shows a new AlertDialog on each call; no reference is kept, so two calls show two
 * dialogs.
 */
package com.fenlalix.library.common.network.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows a network error message in a dialog with an OK button. */
public class cFenlalixNetworkErrorMsgDialog {

    public void showErrorMessage(Context context, String msg) {
        // The context must be able to host a window, such as an Activity; showing from an
        // application context fails.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog; nothing else follows.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
