/*
 * Checks sign-up fields and shows an alert with the matching error text when a check fails. The
 * alert isn't closed by an outside touch. Each check stops at the first broken rule and shows one
 * alert for it, so callers only need the boolean. The join helper uses the ID, password and email
 * checks; the gender check shows no alert.
 */
package com.fenlalix.library.login.join;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;

import com.fenlalix.library.R;

public class JoinInputValidation {
    private Context mContext;

    public JoinInputValidation(Context context) {
        mContext = context;
    }

    /**
     * An ID passes with at least 4 characters, a lowercase a to z first letter and no spaces. When
     * isValidPunct is true it may also hold only ASCII letters, digits and spaces. For example,
     * "ab_1" fails only when isValidPunct is true, and "Abcd" always fails on its first letter.
     * Any exception falls through to true.
     */
    public boolean valid_FenlalixID(String inputID, boolean isValidPunct) {
        try {
            if (inputID == null || inputID.isEmpty()) {
                showErrorMessage(mContext.getString(R.string.login_error_id_length));
                return false;
            }


            if (inputID.length() < 4) {
                showErrorMessage(mContext.getString(R.string.login_error_id_length));
                return false;
            }

            char startChar = inputID.charAt(0);
            if (!(startChar >= 'a' && startChar <= 'z')) {
                showErrorMessage(mContext.getString(R.string.login_error_id_start_char));
                return false;
            }

            if (isValidPunct) {
                // Strips every character other than digits, ASCII letters and space; any
                // difference from the input means a disallowed character was present.
                String compString = inputID.replaceAll("[^\\dA-Za-z ]", "");
                if (!compString.equals(inputID)) {
                    showErrorMessage(mContext.getString(R.string.login_error_id_punct));
                    return false;
                }
            }

            if (inputID.indexOf(" ") > -1) {
                showErrorMessage(mContext.getString(R.string.login_error_id_punct));
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Only the first entry's length is checked, and the second must match it exactly: "abc"/"abc"
     * fails on length, and "abcd"/"abce" fails on mismatch.
     */
    public boolean valid_FenlalixPassword(String inputPW1, String inputPW2) {
        if (inputPW1 == null || inputPW2 == null) {
            showErrorMessage(mContext.getString(R.string.login_error_pw_length));
            return false;
        }

        if (inputPW1.isEmpty() || inputPW2.isEmpty()) {
            showErrorMessage(mContext.getString(R.string.login_error_pw_length));
            return false;
        }

        if (inputPW1.length() < 4) {
            showErrorMessage(mContext.getString(R.string.login_error_pw_length));
            return false;
        }

        if (!inputPW1.equals(inputPW2)) {
            showErrorMessage(mContext.getString(R.string.login_error_pw_valid));
            return false;
        }

        return true;
    }

    public boolean validEmail(String email) {
        // The missing-"@" pre-check shows the same message as a failed pattern match.
        if (email == null || TextUtils.isEmpty(email) || !email.contains("@")) {
            showErrorMessage(mContext.getString(R.string.login_msg_email_check));
            return false;
        }
        boolean checkEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!checkEmail) {
            showErrorMessage(mContext.getString(R.string.login_msg_email_check));
        }
        return checkEmail;
    }

    /**
     * Accepts only the exact strings "true" and "false", the values processJoin sends.
     */
    public boolean valid_FenlalixGender(String gender) {
        if (gender == null || TextUtils.isEmpty(gender)) {
            return false;
        }

        if (!(gender.equals("true")) && !(gender.equals("false"))) {
            return false;
        }
        return true;
    }

    public void showErrorMessage(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.c_text_notification));
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
