/*
 * Runs the startup gate for the app: a version check, then a login with saved or typed
 * credentials, then a block-list check, before it opens MainActivity2 and finishes. Each step
 * calls the next from its callback, so the order is checkAppVersion, checkLoginStatus, execLogin,
 * checkBlockDevice, moveMainActivity. Any login or block-list error brings the login form back,
 * and a blocked status ends in a dialog that closes the screen. A push message from the launching
 * intent is carried through to MainActivity2, and the static currentDate lets a recent launch skip
 * the checks.
 */
package com.fenlalix.talk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.manager.AppVersionManager;
import com.fenlalix.talk.manager.BlockListManager;
import com.fenlalix.talk.manager.LoginManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.ui.JoinActivity;
import com.fenlalix.talk.utils.LogUtils;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener{
    private final String TAG = LogUtils.makeLogTag(LauncherActivity.class);

    private FloatLabeledEditText mEditId, mEditPw;
    private TextView joinView;
    private Button mLoginButton;

    private LinearLayout loginLayout;
    private ProgressBar mLoading;
    /**
     * Measured in seconds, since it is added to currentDate, which holds
     * System.currentTimeMillis() / 1000; 600 gives ten minutes.
     */
    private static long INTERVAL = 600;
    /**
     * Seconds at the last hand-off to MainActivity2, static so it outlives this activity; 0 means
     * no launch yet, and MainActivity2 sets it back to 0 when the user exits.
     */
    public static long currentDate = 0;

    private PushMessageData push = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        // The spinner starts shown and the form hidden, so the first showLoginLayout(false) finds
        // nothing to change.
        mLoading = (ProgressBar) findViewById(R.id.a_login_loading);
        mLoading.setVisibility(View.VISIBLE);

        mEditId = (FloatLabeledEditText) findViewById(R.id.a_login_edit_id);
        mEditPw = (FloatLabeledEditText) findViewById(R.id.a_login_edit_pw);
        joinView = (TextView) findViewById(R.id.a_login_join);
        mLoginButton = (Button) findViewById(R.id.a_login_button_login);

        loginLayout = (LinearLayout) findViewById(R.id.a_login_layout);
        loginLayout.setVisibility(View.INVISIBLE);

        joinView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        loginLayout.setVisibility(View.INVISIBLE);

        try {
            // A missing extra gives null, and a value of another type throws inside the try, so
            // push stays null in both cases.
            push = (PushMessageData) getIntent().getSerializableExtra("bundlePushMessage");
        }catch (Exception e){
        }

        // a push opened shortly after the last launch skips the version and login checks
        if ( (push == null) || (currentDate == 0) || ((currentDate + INTERVAL) < (System.currentTimeMillis() / 1000)) ) {
            // Example: with currentDate 1000 and a push arriving at second 1500, 1600 < 1500 is
            // false, so it goes straight to moveMainActivity; at second 1700 the checks run again.
            checkAppVersion();
        }else{
            moveMainActivity();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {

            if (requestCode == isIntent.INTENT_LOGIN && resultCode == RESULT_OK) {
                checkLoginStatus();
            }

            // Any join result that is not canceled fills both fields from the returned id and pw
            // extras and logs in with them at once.
            if (requestCode == isIntent.INTENT_JOIN) {
                String id = data.getStringExtra("id");
                String pw = data.getStringExtra("pw");
                mEditId.getEditText().setText(id);
                mEditPw.getEditText().setText(pw);
                execLogin();
            }
        }

    }

    private void showLoginLayout(boolean isShown) {

        LogUtils.LOGV( TAG , "showLoginLayout - " + isShown);

        // When the layout is already in the requested state the empty branch runs and no animation
        // replays; only VISIBLE and INVISIBLE are tested.
        if ( (loginLayout.getVisibility() == View.VISIBLE && isShown == true)
                || (loginLayout.getVisibility() == View.INVISIBLE && isShown == false) ) {
        }else {

            // Showing the form fades the spinner out and hiding it fades the spinner in, so the
            // two always swap places.
            if (isShown) {
                loginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_center_alpha));
                loginLayout.setVisibility(View.VISIBLE);

                mLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                mLoading.setVisibility(View.INVISIBLE);
            } else{

                loginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_center_to_bottom_alpha));
                loginLayout.setVisibility(View.INVISIBLE);

                mLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                mLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkAppVersion(){
        AppVersionManager mng = new AppVersionManager(this);
        mng.checkVersion(new AppVersionManager.OnVersionCheckListener() {
            @Override
            public void onResult(int result) {
                // Only RESULT_PASS continues to the login check; any other result closes the
                // activity.
                switch(result){
                    case AppVersionManager.OnVersionCheckListener.RESULT_PASS:
                        checkLoginStatus();
                        break;

                    default:
                        finish();
                        break;
                }
            }
        });
    }
    private void checkLoginStatus(){

        PrefLogin login = new PrefLogin(this);
        // Auto-login needs both the saved login flag and saved member data; otherwise the form is
        // shown for manual entry.
        if ( login.getLoginState() == true && login.getLoginMemberData() != null) {
            mEditId.getEditText().setText(login.getLoginID());
            mEditPw.getEditText().setText(login.getLoginPW());
            execLogin();
        }else{
            LogUtils.LOGE(TAG, "checkLoginStatus error - login data null");
            showLoginLayout(true);
        }
    }


    @Override
    public void onClick(View view) {
        if ( view.getId() == R.id.a_login_button_login ){
            execLogin();
        }else if (view.getId() == R.id.a_login_join) {
            JoinActivity.launcher(this);
        }
    }

    /**
     * Hides the form first so the spinner shows while the request runs; the credentials come from
     * the fields, so callers fill the fields before calling.
     */
    private void execLogin() {
        showLoginLayout(false);

        String id = mEditId.getEditText().getText().toString();
        String pw = mEditPw.getEditText().getText().toString();

        LoginManager loginManager = new LoginManager(this);
        loginManager.login(id, pw, false,new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object o) {
                DataMember member = (DataMember) o;

                // A member status of N is treated as blocked and never reaches the block-list
                // check.
                if( member.getStatus().equals("N") ){
                    showBlockDeviceDialog();
                }else{
                    checkBlockDevice();
                }
            }

            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "loginManager error - " + msg);
                showLoginLayout(true);
            }
        } );
    }

    private void checkBlockDevice() {
        final BlockListManager mng = new BlockListManager(this);
        mng.getBlockList(new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object o) {
                boolean isGetData = (Boolean) o;

                // Once the list is loaded, the device check on the same manager decides between
                // opening the main screen and the blocked dialog.
                if (isGetData == true) {
                    if (mng.checkBlockDevice() == false) {
                        moveMainActivity();
                    }else{
                        showBlockDeviceDialog();
                    }
                }
            }

            @Override
            public void error(String msg) {
                Log.v(TAG, "checkBlockList error - " + msg);
                showLoginLayout(true);
            }
        } );
    }

    private void moveMainActivity() {

        // Stamps the hand-off time in seconds for the skip test in onCreate.
        currentDate = System.currentTimeMillis() / 1000;
        Intent intent = new Intent(this, MainActivity2.class);
        if ( push != null )
            intent.putExtra("bundlePushMessage", push);
        startActivity(intent);
        // Finishing removes this screen, so back from MainActivity2 does not return to the login
        // form.
        finish();
    }

    private void showBlockDeviceDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be canceled, so its Close button, which finishes the activity, is the
        // only way out.
        builder.setMessage("Sorry")
                .setMessage("Your account use has been limited.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }


}
