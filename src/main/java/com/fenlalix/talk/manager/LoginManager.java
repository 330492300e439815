/*
 * Signs a user in and then loads or creates that user's member record, storing it as the logged-in
 * member. login checks the ID and password lengths and runs the library login. On success it
 * fetches the member by ID through MemberManager with a forced refresh. An empty result leads to a
 * new member whose display name masks the ID. Each finishing path hides the shared progress
 * dialog, saves any member found or created through PrefLogin, and reports through sendComplete or
 * sendError, so setCallback must run first, as login does.
 */
package com.fenlalix.talk.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.fenlalix.library.login.login.FenlalixLoginBuilder;
import com.fenlalix.library.login.login.LoginFenlalix2;
import com.fenlalix.library.login.login.OnFenlalixLoginStatusListener;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.R;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

/**
 * 로그인 프로세스 후 로그인된 회원 정보에 대한 모듈
 * <p/>
 * 1. 로그인 서버로 로그인 validation해서 맞는다면 MongoDB에서 회원 정보를 가져온다.
 * <p/>
 * 2. 회원 정보가 없으면 새로 추가하고, 보관함(Prefernece)에 저장
 * <p/>
 *
 */
public class LoginManager extends CBaseManager3 {
    private static final String TAG = LogUtils.makeLogTag(LoginManager.class);

    private Context context;
    private ProgressDialog progressDialog;
    private static final long LIMIT_ONLINE_TIME = 1428845907L;

    public LoginManager(Context context) {
        super();
        this.context = context;

        // The dialog is built once per manager and reused by every login call. Back and outside
        // touches cannot close it, so every outcome path must dismiss it explicitly.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.common_text_waiting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void login(final String id, final String pw, boolean isShowDialog, Callback callback) {
        setCallback(callback);
        if (isShowDialog)
            progressDialog.show();

        // Both values need at least four characters. This also guarantees that the two-character
        // substring taken later, when a new member's name is built, exists.
        if (id.length() >= 4 && pw.length() >= 4) {
            // Validation 성공
            FenlalixLoginBuilder builder = new FenlalixLoginBuilder(context)
                    .setProgressDialog(false).setShowLogged(true).validationEmail(false);
            LoginFenlalix2 loginBuilder = builder.build();

            loginBuilder.login(new OnFenlalixLoginStatusListener() {
                @Override
                public void OnLoginResult(int result) {
                    // Any result other than success ends the flow, with the numeric result code
                    // included in the error message.
                    if (result == LoginFenlalix2.RESULT_LOGIN_SUCCESS) {
                        getMongoDB(id);
                    } else {
                        dismissProgressDialog();
                        sendError("login error - " + result);
                    }
                }
            }, id, pw);
        } else {
            Toast.makeText(context, "ID/PW를 정확히 입력해 주세요.", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            sendError("ID/PW를 정확히 입력해 주세요.");
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void getMongoDB(final String userid) {
        MemberManager mm = new MemberManager(context);
        // isRefresh true bypasses MemberManager's shared cache and always downloads, so a fresh
        // record is read for the account that just signed in.
        mm.getMember(userid, true, new Callback() {
            // MemberManager reports null when the query finds no member. That branch creates one
            // and leaves the dialog showing until the create request finishes.
            @Override
            public void onGetData(Object obj) {
                // 로그인된 멤버 정보를 보관함에 저장

                if (obj==null) {
                    // 회원이 없을 경우 새로 추가
                    updateProfileMemberInfo(userid);
                } else {
                    dismissProgressDialog();
                    DataMember member = (DataMember)obj;
                    // Saving to PrefLogin before sendComplete means the stored login member is
                    // already in place when the callback runs.
                    new PrefLogin(context).setLoginMemberData(member);
                    sendComplete(member);
                }
            }

            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "getMongoDB error - " + msg);
                dismissProgressDialog();
                sendError("getMongoDB error - " + msg);
            }
        });
    }

    private void updateProfileMemberInfo(final String userId) {
        DataMember memberData = new DataMember(context, null, userId);

        // 이름 규칙: 아이디의 처음 2자리만 공개하고 나머지는 '*'로 표시
        String tempReplaceText = userId.substring(0,2);
        // The loop runs length minus two times. Example: ID "abcdef" keeps "ab" and adds four
        // asterisks, giving "ab****".
        for (int i=2 ; i<userId.length() ; i++) {
            tempReplaceText += "*";
        }
        memberData.setName(tempReplaceText, "");

        MemberManager mm = new MemberManager(context);
        mm.createMemberInfo(memberData, new Callback() {
            @Override
            public void onGetData(Object obj) {
                // Success here is the final step of a first login, so the dialog is dismissed and
                // the created record is saved like a found one.
                dismissProgressDialog();
                DataMember member = (DataMember) obj;
                LogUtils.LOGV(TAG, "updateUserInfo compleate - " + member.getUserID());
                new PrefLogin(context).setLoginMemberData(member);
                sendComplete(member);
            }

            @Override
            public void error(String msg) {
                dismissProgressDialog();
                sendError("updateUserInfo error - " + msg);
            }
        });
    }


}
