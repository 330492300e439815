/*
 * Opens the one-to-one chat screen for a single talk. The three launch overloads all end in
 * launch(Activity, DataTalk, otherID, otherName), which puts the talk and the other participant
 * into intent extras. onCreate reads those extras back and, on first creation only, adds a
 * ChattingFragment for the talk. The DataMember overload loads the logged-in member and then the
 * chat list, reusing an existing room with the target or building a new DataTalk; the OID overload
 * fetches one talk and derives the other side from the login ID. The toolbar title follows
 * UpdateToolbar events, and below Lollipop custom open and close animations are applied.
 */
package com.fenlalix.talk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.fenlalix.library.common.component.utils.debug.DebugUtils;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.BaseActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.eventbus.UpdateToolbar;
import com.fenlalix.talk.manager.ChatListManager2;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

/**
 * 채팅 상세보기
 *
 *
 */
public class ChattingActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(ChattingActivity.class);

    /**
     * Extra keys written by launch and read back in onCreate, so both sides must use these
     * constants; only TYPE_PRIVATE is ever written here.
     */
    public static final String BUNDLE_CHAT_TYPE = "bundleChatType";
    public static final String TYPE_PRIVATE = "typePrivate";
    public static final String TYPE_PUBLIC = "typePublic";
    public static final String BUNDLE_OTHER_ID = "bundleOtherID";
    public static final String BUNDLE_OTHER_NAME = "bundleOtherName";
    public static final String BUNDLE_DATA_TALK = "bundleDataTalk";

    private ProgressDialog dialog;

    private DataTalk mDataTalk;
    private String mLoginUserID;
    private String mOtherUserID;
    private String mOtherUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginUserID = new PrefLogin(this).getLoginID();

        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage(getString(R.string.common_text_waiting));


        // Expects the extras written by launch; if the activity is started without extras, b is
        // null and the next line throws.
        Bundle b = getIntent().getExtras();

        // Type : Private
        mOtherUserID = b.getString(BUNDLE_OTHER_ID);
        mOtherUserName = b.getString(BUNDLE_OTHER_NAME);
        // The DataTalk travels as a Serializable extra, matching the putExtra call in launch.
        mDataTalk = (DataTalk) b.getSerializable(BUNDLE_DATA_TALK);


        // A recreated activity keeps its restored fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ChattingFragment.getInstance(mDataTalk))
                    .commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_basic;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen and the item still reaches super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(Object e) {
        if (e instanceof UpdateToolbar) {
            // Lets the fragment change the title by posting UpdateToolbar; other event types are
            // ignored.
            setTitle(((UpdateToolbar) e).getTitle());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Below Lollipop the closing animation mirrors the grow-in animation set by launch.
        if (!DebugUtils.hasLollipop())
            overridePendingTransition(R.anim.zero, R.anim.abc_shrink_fade_out_from_bottom);
    }

    /**
     * 1:1 채팅 열기
     */
    public static void launch(Activity activity, DataTalk dataTalk, String otherID, String otherName) {
        Intent intent = new Intent(activity, ChattingActivity.class);
        intent.putExtra(ChattingActivity.BUNDLE_CHAT_TYPE, ChattingActivity.TYPE_PRIVATE);
        intent.putExtra(ChattingActivity.BUNDLE_DATA_TALK, dataTalk);
        intent.putExtra(ChattingActivity.BUNDLE_OTHER_ID, otherID);
        intent.putExtra(ChattingActivity.BUNDLE_OTHER_NAME, otherName);
        activity.startActivity(intent);
        if (!DebugUtils.hasLollipop())
            activity.overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.zero);
    }


    /**
     * 1:1 채팅 열기
     */
    public static void launch(Activity activity, DataMember targetMemberInfo) {

        // TalkData 를 생성하자.

        LogUtils.LOGE(TAG, "launch getNetwork loginMemberInfo");

        // Final copies so the nested callbacks can use the activity and the target member.
        final Activity launchActivity = activity;
        // 먼저 로그인된 계정정보를 확인한다.

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // The dialog cannot be dismissed by the user; each exit path closes it: success, a null
        // member and both error callbacks.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.common_text_waiting));
        progressDialog.show();

        final DataMember otherMemberData = targetMemberInfo;

        final String loginID = (new PrefLogin(activity)).getLoginID();
        MemberManager mng = new MemberManager(activity);
        mng.getMember(loginID, false, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {

                // A null member closes the dialog without opening a chat.
                if (null != obj) {

                    final DataMember loginMemberData = (DataMember) obj;

                    ChatListManager2 mng = new ChatListManager2(launchActivity);
                    mng.requestChatList(true, false, new CBaseManager3.Callback() {
                        @Override
                        public void onGetData(Object obj) {

                            // Default is a new talk between the two members, replaced below by an
                            // existing room if one is found.
                            DataTalk targetTalkData = new DataTalk(loginMemberData, otherMemberData);

                            ArrayList<DataTalk> tempItems = (ArrayList<DataTalk>) obj;
                            for (int i = 0; i < tempItems.size(); i++) {

                                String talkOtherID = tempItems.get(i).getOtherUserID(loginID);
                                // Example: login ID "a" and target "b"; for a room between a and
                                // b, getOtherUserID("a") gives "b", so that room is reused and the
                                // loop stops.
                                if (talkOtherID.equals(otherMemberData.getUserID())) {
                                    targetTalkData = tempItems.get(i);
                                    break;
                                }

                            }

                            progressDialog.dismiss();
                            ChattingActivity.launch(launchActivity, targetTalkData, otherMemberData.getUserID(), otherMemberData.getName());
                        }

                        @Override
                        public void error(String msg) {
                            progressDialog.dismiss();
                            LogUtils.LOGE(TAG, "requestChatList error - " + msg);
                        }
                    });


                } else {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void error(String msg) {
                progressDialog.dismiss();
                LogUtils.LOGE(TAG, "getMember error - " + msg);
            }
        });

    }

    public static void launch(final Activity activity, String talkOid) {

        Log.v(TAG, "launch - " + talkOid);

        ChatListManager2 mng = new ChatListManager2(activity);
        // No progress dialog here; on error the failure is only logged and nothing opens.
        mng.getTalkItem(talkOid, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {

                // 상대방 정보 ID 및 Name 값을 찾아야 함
                String loginUserID = new PrefLogin(activity).getLoginID();

                DataTalk talk = (DataTalk) obj;
                // The other side is derived relative to the stored login ID, the same way the chat
                // list does it.
                String otherId = talk.getOtherUserID(loginUserID);
                String otherName = talk.getOtherName(loginUserID);

                launch(activity, talk, otherId, otherName);
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, "launch error - " + msg);
            }
        });

    }

}
