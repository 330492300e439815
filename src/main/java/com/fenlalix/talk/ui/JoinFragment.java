/*
 * Runs a sign-up form: it validates the input locally and, once the user confirms, hands the
 * account data to FenlalixJoinHelpper_v2. ButterKnife binds the views in onCreateView and releases
 * them in onDestroyView. The join button runs onClickJoin's checks, then showJoinDialog, whose Yes
 * button starts the request. On success, the ID and password go back to the host activity in a
 * RESULT_OK intent and that activity finishes.
 */
package com.fenlalix.talk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenlalix.library.login.join.FenlalixJoinHelpper_v2;
import com.fenlalix.library.login.join.FenlalixUseLegalDialog;
import com.fenlalix.library.login.join.JoinInputValidation;
import com.fenlalix.library.login.join.OnResult;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.BaseFragment;

public class JoinFragment extends BaseFragment {
    private final String TAG = JoinFragment.class.getSimpleName();
    @InjectView(R.id.f_join_fenlalix_input_id)
    EditText joinFenlalixInputId;
    @InjectView(R.id.f_join_fenlalix_input_pw)
    EditText joinFenlalixInputPw;
    @InjectView(R.id.f_join_fenlalix_input_pw_re)
    EditText joinFenlalixInputPw2;
    @InjectView(R.id.f_join_fenlalix_input_email)
    EditText joinFenlalixInputEmail;
    @InjectView(R.id.f_join_fenlalix_input_gender_group)
    RadioGroup joinFenlalixInputGenderGroup;
    @InjectView(R.id.f_join_fenlalix_input_gender_male)
    RadioButton joinFenlalixInputGenderMale;
    @InjectView(R.id.f_join_fenlalix_input_gender_female)
    RadioButton joinFenlalixInputGenderFemale;
    @InjectView(R.id.f_join_fenlalix_input_ck_use)
    CheckBox joinFenlalixInputCheckUse;
    @InjectView(R.id.f_join_fenlalix_input_view_use)
    TextView joinFenlalixInputViewUse;
    @InjectView(R.id.f_join_fenlalix_input_ck_private)
    CheckBox joinFenlalixInputCheckPrivate;
    @InjectView(R.id.f_join_fenlalix_input_view_private)
    TextView joinFenlalixInputViewPrivate;
    @InjectView(R.id.f_join_fenlalix_input_join)
    Button joinFenlalixInputJoin;
    /**
     * Extra keys under which joinComplate puts the new ID and password in the result intent. They
     * are public so the receiving side can use the same names.
     */
    public static final String BUNDLE_ID = "id";
    public static final String BUNDLE_PW = "pw";
    private Boolean mGenderType = true; // true, male / false , female

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_join_fenlalix, container, false);
        // Injection has to run before the visibility calls below, because the fields stay null
        // until it assigns them.
        ButterKnife.inject(this, root);

        // 개인정보 처리방침 항목은 숨김
        joinFenlalixInputCheckPrivate.setVisibility(View.GONE);
        joinFenlalixInputViewPrivate.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound fields are null, so click handlers that read them must not run
        // past this point.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.f_join_fenlalix_input_view_use)
    public void onClickViewUse() {
        FenlalixUseLegalDialog dialog = new FenlalixUseLegalDialog(getActivity());
        dialog.showDialog();
    }

    @OnClick(R.id.f_join_fenlalix_input_view_private)
    public void onClickViewPrivate() {
        // 개인정보 처리방침 항목은 동작 없음
    }

    @OnClick(R.id.f_join_fenlalix_input_join)
    public void onClickJoin() {
        // The fields are read once here, and these strings are captured by the dialog callbacks.
        // Edits made while the confirmation dialog is open are therefore not sent.
        final String id = joinFenlalixInputId.getText().toString();
        final String pw = joinFenlalixInputPw.getText().toString();
        String pw2 = joinFenlalixInputPw2.getText().toString();
        final String email = joinFenlalixInputEmail.getText().toString();

        JoinInputValidation valid = new JoinInputValidation(getActivity());
        // The checks stop at the first failure, in this order: ID, password with its repeat,
        // email, then emptiness of the three account fields. Only the emptiness failure shows a
        // message from this method.
        if (!valid.valid_FenlalixID(id, true)) {
            return;
        } else if (!valid.valid_FenlalixPassword(pw, pw2)) {
            return;
        } else if (!valid.validEmail(email)) {
            return;
        } else if (id.isEmpty() || pw.isEmpty() || pw2.isEmpty()) {
            valid.showErrorMessage(getString(R.string.login_error_input_account));
            return;
        } else {
            // Male is the default. The flag turns false only when the female button is checked, so
            // with neither radio button selected the request goes out as male.
            mGenderType = !joinFenlalixInputGenderFemale.isChecked();
        }


        // The terms box is checked after the gender is stored. A missing agreement still updates
        // mGenderType, but it shows the agreement error and opens no dialog.
        if (!joinFenlalixInputCheckUse.isChecked()) {
            valid.showErrorMessage(getString(R.string.login_error_service_agreement));
        } else {
            showJoinDialog(id, pw, pw2, email);
        }

    }

    /**
     * Nothing is sent until Yes is pressed, and the No handler does nothing beyond the dialog
     * closing.
     */
    private void showJoinDialog(final String id, final String pw, final String pw2, final String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.setTitle(getString(R.string.login_alert_join))
                .setMessage(getString(R.string.login_msg_join_ing))
                .setPositiveButton(getString(R.string.c_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 회원가입 요청
                        FenlalixJoinHelpper_v2 join = new FenlalixJoinHelpper_v2(getActivity());
                        // A false result is ignored, which leaves the user on the form. Only true
                        // leaves the screen.
                        join.setOnResult(new OnResult() {
                            @Override
                            public void onResult(Boolean isResult) {
                                // true = 회원가입 완료(화면 이동)
                                if (isResult) {
                                    joinComplate(id, pw);
                                }
                            }
                        });

                        // mGenderType is read when Yes is pressed, so it holds the value stored by
                        // the most recent onClickJoin.
                        join.join(id, pw, pw2, email, mGenderType);
                    }
                })
                .setNegativeButton(getString(R.string.c_text_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // Taps outside the dialog do not dismiss it, so the user has to answer Yes or No. This
        // call does not affect the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The host activity receives RESULT_OK with the credentials under BUNDLE_ID and BUNDLE_PW and
     * then finishes, which also removes this fragment.
     */
    private void joinComplate(String id, String pw) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_ID, id);
        intent.putExtra(BUNDLE_PW, pw);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
