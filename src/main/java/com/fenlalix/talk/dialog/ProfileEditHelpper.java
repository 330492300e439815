/*
 * Builds and shows profile editing dialogs for name and message, gender, relationship status, free
 * text, school and date of birth, each assembled in code from plain widgets on the constructor's
 * Context. Every result goes to the single OnEditNameListener given to the constructor through
 * onEditCompleate. Each dialog fills that method's three String slots with whatever it edits, so
 * the listener must know which dialog it opened in order to read them. The Cancel buttons of the
 * AlertDialog-based dialogs report onEditCancel instead. Each call builds and shows a new dialog.
 */
package com.fenlalix.talk.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.talk.R;
import com.fenlalix.talk.utils.LogUtils;

public class ProfileEditHelpper {

    private static final String TAG = LogUtils.makeLogTag(ProfileEditHelpper.class);
    public static final String DIV = "!div!";

    /**
     * Relationship labels in the order of the five radio buttons. These exact strings are both
     * matched against the incoming value and reported back, and index 0 is the fallback for
     * unknown input.
     */
    private static final String[] STATUS = {
            "No Response", "Single", "In a Relationship", "Married", "Divorced"
    };

    private Context mContext;
    /**
     * One listener serves every dialog, so a caller reusing this helper for several dialogs gets
     * all results through the same two methods.
     */
    private OnEditNameListener mOnEditNameListener;

    /**
     * Slot meanings differ per dialog. The name dialog fills first name, last name and message.
     * The gender, relationship and text dialogs put their result in first and null in the others.
     * The school dialog gives school and year, and the date dialog gives year, month and day.
     */
    public interface OnEditNameListener {
        public void onEditCompleate(String first, String last, String message);

        public void onEditCancel();
    }

    public ProfileEditHelpper(Context context, OnEditNameListener onEditNameListener) {
        this.mContext = context;
        this.mOnEditNameListener = onEditNameListener;
    }

    /**
     * Shows three single-line fields prefilled with the given values and stacked vertically.
     * Pressing OK with both names empty only shows a long toast and does not call the listener.
     * Otherwise the three texts are reported, and either name alone may be empty: for example
     * first "Ann" with last "" is accepted.
     */
    public void showEditNameDialog(String first, String last, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("Edit Name & Message");

        final EditText etFirst = new EditText(mContext);
        final EditText etLast = new EditText(mContext);
        final EditText etMessage = new EditText(mContext);
        etFirst.setHint("First name");
        etFirst.setText(first);
        etLast.setHint("Last name");
        etLast.setText(last);
        etMessage.setHint("Message");
        etMessage.setText(message);

        etFirst.setSingleLine(true);
        etLast.setSingleLine(true);
        etMessage.setSingleLine(true);

        LinearLayout view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(0, 20, 0, 20);
        view.addView(etFirst);
        view.addView(etLast);
        view.addView(etMessage);
        alertDialog.setView(view);

        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String firstName = etFirst.getText().toString();
                        String lastName = etLast.getText().toString();
                        // Only both-empty is rejected, and the text is not trimmed, so a name made
                        // of spaces counts as input.
                        if (firstName.isEmpty() && lastName.isEmpty()) {
                            Toast.makeText(mContext, "이름을 입력해 주세요.", Toast.LENGTH_LONG).show();
                        } else {
                            String newMessage = etMessage.getText().toString();
                            // Here the listener is called before the dialog is cancelled, while
                            // the other dialogs cancel first; either way the texts have already
                            // been copied out of the fields.
                            mOnEditNameListener.onEditCompleate(firstName, lastName, newMessage);
                            dialog.cancel();
                        }
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mOnEditNameListener.onEditCancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Reports ("male" or "female", null, null). content must be non-null. Only "male"
     * preselects Male, and anything else, including "", preselects Female.
     */
    public void showSelectGenderDialog(String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Select Gender");

        RadioGroup rgGender = new RadioGroup(mContext);
        final RadioButton rbMale = new RadioButton(mContext);
        final RadioButton rbFemale = new RadioButton(mContext);
        rgGender.setPadding(0, 20, 0, 20);
        rgGender.addView(rbMale);
        rgGender.addView(rbFemale);
        rbMale.setText("Male");
        rbFemale.setText("Female");

        if (content.equals("male")) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
        alertDialog.setView(rgGender);

        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        String result;
                        if (rbMale.isChecked()) {
                            result = "male";
                        } else {
                            result = "female";
                        }
                        mOnEditNameListener.onEditCompleate(result, null, null);
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mOnEditNameListener.onEditCancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * content is compared with equals, so it must be non-null. Matching is exact and
     * case-sensitive, so any value not in STATUS, such as "single" or "", preselects "No
     * Response".
     */
    public void showSelectRelationShipDialog(String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Select Status");

        RadioGroup rgGroup = new RadioGroup(mContext);
        final RadioButton rb1 = new RadioButton(mContext);
        final RadioButton rb2 = new RadioButton(mContext);
        final RadioButton rb3 = new RadioButton(mContext);
        final RadioButton rb4 = new RadioButton(mContext);
        final RadioButton rb5 = new RadioButton(mContext);
        rgGroup.setPadding(0, 20, 0, 20);
        rgGroup.addView(rb1);
        rgGroup.addView(rb2);
        rgGroup.addView(rb3);
        rgGroup.addView(rb4);
        rgGroup.addView(rb5);

        rb1.setText(STATUS[0]);
        rb2.setText(STATUS[1]);
        rb3.setText(STATUS[2]);
        rb4.setText(STATUS[3]);
        rb5.setText(STATUS[4]);

        if (content.equals(STATUS[0])) {
            rb1.setChecked(true);
        } else if (content.equals(STATUS[1])) {
            rb2.setChecked(true);
        } else if (content.equals(STATUS[2])) {
            rb3.setChecked(true);
        } else if (content.equals(STATUS[3])) {
            rb4.setChecked(true);
        } else if (content.equals(STATUS[4])) {
            rb5.setChecked(true);
        } else {
            rb1.setChecked(true);
        }

        alertDialog.setView(rgGroup);

        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // A RadioGroup keeps one button checked once one is set above, so the
                        // chain finds a match and STATUS[0] is only the starting value. The chosen
                        // label string itself is reported, not its index.
                        String result = STATUS[0];
                        if (rb1.isChecked()) {
                            result = STATUS[0];
                        } else if (rb2.isChecked()) {
                            result = STATUS[1];
                        } else if (rb3.isChecked()) {
                            result = STATUS[2];
                        } else if (rb4.isChecked()) {
                            result = STATUS[3];
                        } else if (rb5.isChecked()) {
                            result = STATUS[4];
                        }
                        mOnEditNameListener.onEditCompleate(result, null, null);
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mOnEditNameListener.onEditCancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Shows one text field prefilled with content. It is single-line when isSingleLine is true and
     * a fixed four-line box otherwise. OK reports the text as typed, including an empty string, in
     * the first slot.
     */
    public void showInputTextDialog(String title, String content, boolean isSingleLine) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);

        final EditText etContent = new EditText(mContext);
        etContent.setText(content);

        if (isSingleLine) {
            etContent.setSingleLine(true);
        } else {
            // setLines fixes the height at four lines and setMaxLines stops it growing past that,
            // so longer text scrolls inside the field.
            etContent.setLines(4);
            etContent.setMaxLines(4);
        }
        etContent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.setView(etContent);

        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String result = etContent.getText().toString();
                        mOnEditNameListener.onEditCompleate(result, null, null);
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mOnEditNameListener.onEditCancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Shows a labelled school-name field and a labelled graduation-year field. OK reports the
     * school in the first slot and the year in the second, both as typed and possibly empty.
     */
    public void showSchoolDialog(String school, String year) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("School");

        TextView tvTitle1 = new TextView(mContext);
        tvTitle1.setText("School");

        final EditText etContent = new EditText(mContext);

        etContent.setText(school);
        etContent.setSingleLine(true);

        TextView tvTitle2 = new TextView(mContext);
        tvTitle2.setText("year of graduation");
        tvTitle2.setPadding(0, 30, 0, 0);

        final EditText etYear = new EditText(mContext);
        etYear.setText(year);
        // A numeric keyboard plus a four-character LengthFilter keeps the year to at most four
        // digits, such as "2015". Fewer digits, or none, are still accepted.
        etYear.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        etYear.setFilters(FilterArray);

        LinearLayout view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(20, 20, 20, 20);
        view.addView(tvTitle1);
        view.addView(etContent);
        view.addView(tvTitle2);
        view.addView(etYear);
        alertDialog.setView(view);

        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String schoolName = etContent.getText().toString();
                        String graduationYear = etYear.getText().toString();

                        String result = schoolName + DIV + graduationYear;
                        mOnEditNameListener.onEditCompleate(schoolName, graduationYear, null);
                    }
                });

        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mOnEditNameListener.onEditCancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * month is taken 1-based and shifted to the picker's 0-based month, and the picked month is
     * shifted back before reporting. For example, month 3 opens the picker on index 2, and picking
     * that month reports "3". Values are reported unpadded as strings, such as "1990", "3", "7".
     */
    public void showDobDialog(int year, int month, int day) {
        DatePickerDialog pickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int yearOfSet, int monthOfSet, int dayOfSet) {

                        String year = String.valueOf(yearOfSet);
                        String month = String.valueOf(monthOfSet + 1);
                        String day = String.valueOf(dayOfSet);
                        mOnEditNameListener.onEditCompleate(year, month, day);
                    }
                }, year, month - 1, day);

        pickerDialog.setTitle("Date of Birth");
        // Touching outside the picker or pressing back does not close it. No cancel callback is
        // set, so onEditCancel is not called from this dialog.
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setCancelable(false);
        pickerDialog.show();
    }
}
