/*
 * Lets a DialogFragment show a Dialog built elsewhere. setDialog must run before the fragment
 * creates its dialog, because onCreateDialog returns the stored instance, or null if none was set.
 */
package com.fenlalix.library.common.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

    private Dialog mDialog = null;

    public ErrorDialogFragment() {
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
