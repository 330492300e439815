/*
 * Shows another member's profile: a swipeable photo pager with left and right arrows, name and
 * message, a list of nine labelled profile fields, and Talk, Favorite and Block buttons. Callers
 * enter through one of the two launcher methods, which put the member and a talk flag into the
 * Intent. onCreate reads these, injects the views, fills the pager and list, and then asks
 * MemberManager for the logged-in member to set the heart and block icons. Favorite and Block
 * clicks each re-read the logged-in member, toggle the target's presence in the matching list, and
 * redraw the icon from the member returned by the update. Blocking also hands the first chat room
 * shared with the target to ChatListManager2.blockChat and posts UpdateChatListEvent.
 */
package com.fenlalix.talk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.fenlalix.library.common.component.utils.debug.DebugUtils;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.fenlalix.talk.AnalyticsTrackers;
import com.fenlalix.talk.BaseActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.adapter.ProfileDetailContentAdapter;
import com.fenlalix.talk.eventbus.UpdateChatListEvent;
import com.fenlalix.talk.manager.ChatListManager2;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.manager.ReportManager;
import com.fenlalix.talk.model.DataBlockUser;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.ui.widget.StrokeTextView;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherProfileDetailActivity extends BaseActivity {
    private static final String TAG = OtherProfileDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys: the first holds the serializable DataMember, the second the boolean that
     * decides whether the Talk button stays visible. Both launchers set them and onCreate reads
     * them.
     */
    public static final String BUNDLE_USER_DATA2 = "bUserData2";
    public static final String BUNDLE_FLAG_TALK = "bundleTalkFlag";

    /**
     * The injected views are null until ButterKnife.inject runs in onCreate, so no method here may
     * touch them before that call.
     */
    @InjectView(R.id.a_profile_detail_listview)
    ListView aProfileDetailListview;
    @InjectView(R.id.a_profile_detail_bt_talk)
    ImageView aProfileDetailBtTalk;
    @InjectView(R.id.a_profile_detail_bt_favorite)
    ImageView aProfileDetailBtFavorite;
    @InjectView(R.id.a_profile_detail_bt_block)
    ImageView aProfileDetailBtBlock;
    @InjectView(R.id.a_profile_detail_viewpager)
    ViewPager aProfileDetailViewpager;
    @InjectView(R.id.a_profile_detail_name)
    StrokeTextView aProfileDetailName;
    @InjectView(R.id.a_profile_detail_message)
    StrokeTextView aProfileDetailMessage;
    @InjectView(R.id.a_profile_detail_arrow_right)
    ImageView aProfileDetailArrowRight;
    @InjectView(R.id.a_profile_detail_arrow_left)
    ImageView aProfileDetailArrowLeft;
    @InjectView(R.id.a_profile_detail_bottom_layout)
    LinearLayout aProfileDetailBottomLayout;

    /**
     * These are localized row labels for the profile list. initTitleText must fill them before
     * changeContentItems uses them as the names of the pairs.
     */
    public String tiGender;
    public String tiDOB;
    public String tiStatus;
    public String tiLocation;
    public String tiInterests;
    public String tiOccupation;
    public String tiSchool;
    public String tiWantLean;
    public String tiAboutMe;

    /**
     * Index picked in the block dialog: 0 for report, 1 for block, -1 for none. onClickBlock
     * resets it to -1 on each opening so an earlier choice is not reused.
     */
    int selectBlockItem = -1;

    protected ProfileDetailContentAdapter mAdapter;
    private DataMember mMemberData;
    private ImagePagerAdapter mViewPagerAdapter;
    private String mOtherUserid;
    /**
     * Keeps the arrows in step with the pager. setMemberInfo also calls onPageSelected(0) directly
     * to set the arrows for the first page.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both arrows are hidden first, so each one ends up visible only if its own test below
            // passes.
            aProfileDetailArrowLeft.setVisibility(View.INVISIBLE);
            aProfileDetailArrowRight.setVisibility(View.INVISIBLE);

            if(position > 0) {
                aProfileDetailArrowLeft.setVisibility(View.VISIBLE);
            }
            // With 3 images, page 0 shows only the right arrow (2 > 0), page 2 shows only the left
            // arrow (2 > 2 is false). With no images the pager still has one page, and -1 > 0
            // keeps both arrows hidden.
            if(mMemberData.getImageUrls().size() - 1 > position) {
                aProfileDetailArrowRight.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * The same list object is handed to ProfileDetailContentAdapter, and changeContentItems clears
     * and refills it in place, so the adapter reads what this list holds.
     */
    private ArrayList<NameValuePair> mContentItems = new ArrayList<>();

    protected int getLayoutResource() {
        return R.layout.a_profile_detail;
    }

    /**
     * Opens the screen for an already loaded member. The member is put into the Intent as a
     * serializable extra, so the activity receives its own copy.
     */
    public static void launcher(Activity beforeActivity, DataMember member, boolean isTalkFlag) {
        Intent i = new Intent(beforeActivity, OtherProfileDetailActivity.class);
        i.putExtra(OtherProfileDetailActivity.BUNDLE_USER_DATA2, member);
        i.putExtra(OtherProfileDetailActivity.BUNDLE_FLAG_TALK, isTalkFlag);

        beforeActivity.startActivity(i);

        // The custom grow-and-fade transition applies only when hasLollipop() returns false.
        if(DebugUtils.hasLollipop() == false) {
            beforeActivity.overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_popup_exit);
        }

        // Records an analytics event with category "viewProfile" and the viewed user's id as the
        // action, sent on each launch.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(
                "viewProfile", member.getUserID());
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
    }

    /**
     * Loads the member by id first and then calls the other launcher. The progress dialog cannot
     * be cancelled, so the user waits until the callback dismisses it on either path.
     */
    public static void launcher(final Activity beforeActivity, String userId, final boolean isTalkFlag) {
        final ProgressDialog progress = new ProgressDialog(beforeActivity);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(beforeActivity.getString(R.string.common_text_waiting));
        progress.show();

        MemberManager mng = new MemberManager(beforeActivity);
        // The true argument is the refresh flag that getMember takes, as refreshMemberData also
        // passes. On error the dialog closes, the message is logged and the screen does not open.
        mng.getMember(userId, true, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                progress.dismiss();

                DataMember member = (DataMember) obj;
                OtherProfileDetailActivity.launcher(beforeActivity, member, isTalkFlag);
            }

            @Override
            public void error(String msg) {
                progress.dismiss();

                Log.e(TAG, "launcher userID error - " + msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before anything below reads them, including the visibility change
        // on the Talk button.
        ButterKnife.inject(this);

        //데이터 로드
        Bundle extras = getIntent().getExtras();
        // getExtras() and the member extra must both be present. Both launchers set them, and a
        // plain Intent without them fails here.
        mMemberData = (DataMember) extras.getSerializable(BUNDLE_USER_DATA2);
        mOtherUserid = mMemberData.getUserID();

        // The boolean put by launcher comes back as a Boolean, so the cast and unboxing work. If
        // the extra is missing, unboxing null throws.
        boolean isTalkFlag = (Boolean) extras.getSerializable(BUNDLE_FLAG_TALK);
        if(isTalkFlag == false) {
            aProfileDetailBtTalk.setVisibility(View.GONE);
        }

        //init 컴포넌트
        initTitleText();

        //init 리스트뷰
        Log.v(TAG, "bottom height1 - " + aProfileDetailBottomLayout.getHeight());


        // The adapter gets the list while it is still empty; setMemberInfo below fills it.
        mAdapter = new ProfileDetailContentAdapter(this, mContentItems);
        aProfileDetailListview.setAdapter(mAdapter);

        setMemberInfo();

        // The icon state comes from the logged-in member, not the viewed one, so it needs a
        // separate fetch after the screen is built.
        getProfileInfo(mOtherUserid, false);
    }


    private void initTitleText() {
        tiGender = getString(R.string.talk_profile_item_Gender);
        tiDOB = getString(R.string.talk_profile_item_dob);
        tiStatus = getString(R.string.talk_profile_item_Status);
        tiLocation = getString(R.string.talk_profile_item_Location);
        tiInterests = getString(R.string.talk_profile_item_Interests);
        tiOccupation = getString(R.string.talk_profile_item_Occupation);
        tiSchool = getString(R.string.talk_profile_item_School);
        tiWantLean = getString(R.string.talk_profile_item_want_to);
        tiAboutMe = getString(R.string.talk_profile_item_about_me);
    }

    /**
     * If no member is loaded yet, it fetches one and comes back here from the callback. Otherwise
     * it fills the name, message, photo pager and list rows.
     */
    protected void setMemberInfo() {
        if(mMemberData == null) {
            refreshMemberData(false);
        } else {

            aProfileDetailName.setText(mMemberData.getName());
            aProfileDetailMessage.setText(mMemberData.getMessage());

            aProfileDetailName.setStroke(true);
            aProfileDetailMessage.setStroke(true);

            //이미지 뷰페이져 설정
            mViewPagerAdapter = new ImagePagerAdapter(this, mMemberData);
            aProfileDetailViewpager.setAdapter(mViewPagerAdapter);

            aProfileDetailViewpager.setOnPageChangeListener(mOnPageChangeListener);
            // ViewPager does not report the first page as selected, so this call sets the arrows
            // for page 0 by hand.
            mOnPageChangeListener.onPageSelected(0);

            changeContentItems();
        }

    }

    /**
     * Fetches mOtherUserid through MemberManager, stores the result and redraws through
     * setMemberInfo. An error leaves the screen as it was.
     */
    public void refreshMemberData(boolean refresh) {
        MemberManager mMemberMng = new MemberManager(this);
        mMemberMng.getMember(mOtherUserid, refresh, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                mMemberData = (DataMember)obj;
                setMemberInfo();
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * Rebuilds the nine label and value rows in fixed order. Clearing first stops repeat calls
     * from adding the rows twice.
     */
    protected void changeContentItems() {
        mContentItems.clear();
        mContentItems.add(new BasicNameValuePair(tiGender, mMemberData.getGender())); //성별
        mContentItems.add(new BasicNameValuePair(tiDOB, mMemberData.getBirthDay())); //생일
        mContentItems.add(new BasicNameValuePair(tiStatus, mMemberData.getRelationShip())); //관계
        mContentItems.add(new BasicNameValuePair(tiLocation, mMemberData.getLocationText())); //지역
        mContentItems.add(new BasicNameValuePair(tiInterests, mMemberData.getInterests())); //관심사
        mContentItems.add(new BasicNameValuePair(tiOccupation, mMemberData.getJob())); //직업
        mContentItems.add(new BasicNameValuePair(tiSchool, mMemberData.getSchool())); //학교
        mContentItems.add(new BasicNameValuePair(tiWantLean, mMemberData.getWantToLearn())); //배우고 싶은 것
        mContentItems.add(new BasicNameValuePair(tiAboutMe, mMemberData.getAboutMe())); //자기 소개

    }

    @OnClick(R.id.a_profile_detail_bt_talk)
    public void onClickTalk() {
        ChattingActivity.launch(this, mMemberData);
    }

    @OnClick(R.id.a_profile_detail_bt_favorite)
    public void onClickFavorite() {
        MemberManager mm = new MemberManager(this);
        mm.getMember(new PrefLogin(this).getLoginID(), true, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember tempMember = (DataMember) obj;
                String[] tempFavorite = tempMember.getFavoriteLists();
                String favoriteTargetID = mMemberData.getUserID();

                // Without a target id there is nothing to toggle, so the icon, server and toast
                // all stay unchanged.
                if(favoriteTargetID == null)
                    return;

                if(favoriteTargetID.isEmpty()) {
                    return;
                }

                // isAdd is true when the target is not yet in the favorites. For example,
                // favorites {"a","b"} and target "c" give true, which adds; target "a" gives
                // false, which removes.
                boolean isAdd = checkFavoriteAdd(tempFavorite, favoriteTargetID);
                setFavoriteButton(isAdd);
                // The icon changes before the server answers; updateFavorite's callback redraws it
                // from the returned member.
                updateFavorite(favoriteTargetID, isAdd);

                if(isAdd) {
                    Toast.makeText(OtherProfileDetailActivity.this, "즐겨찾기에 추가되었습니다.", Toast.LENGTH_SHORT).show();

                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(
                            "eventFavorite", "true");
                    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
                } else {
                    Toast.makeText(OtherProfileDetailActivity.this, "즐겨찾기에서 해제되었습니다.", Toast.LENGTH_SHORT).show();

                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(
                            "eventFavorite", "false");
                    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
                }
            }
            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "onError addFavorite - " + msg);
            }
        });

    }

    /**
     * Returns false as soon as an element equals targetID and true if none does, so an empty array
     * gives true. It is also used for the block list, where true means the target is not yet
     * blocked.
     */
    private boolean checkFavoriteAdd(String[] arrayItems, String targetID) {
        boolean isAdd = true;
        for(int i = 0; i < arrayItems.length; i++) {
            if(arrayItems[i].equals(targetID)) {
                isAdd = false;
                break;
            }
        }

        return isAdd;
    }

    /**
     * Asks MemberManager to add (isAdd true) or remove the target from the login member's
     * favorites. An error is only shown as a toast, and the icon keeps the state set before the
     * call.
     */
    private void updateFavorite(String favoriteTargetID, boolean isAdd) {
        MemberManager mng = new MemberManager(this);
        mng.updateFavoriteUser(favoriteTargetID, isAdd, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember temp = (DataMember) obj;

                String[] tempFavorite = temp.getFavoriteLists();
                String favoriteTargetID = mMemberData.getUserID();

                // Inverts the membership test: true when the returned favorites contain the
                // target, which gives a full heart.
                boolean isAdd = !checkFavoriteAdd(tempFavorite, favoriteTargetID);
                setFavoriteButton(isAdd);
            }

            @Override
            public void error(String msg) {
                Toast.makeText(OtherProfileDetailActivity.this, "set Favorite error - " + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setFavoriteButton(boolean isAdded) {
        if(isAdded) {
            aProfileDetailBtFavorite.setImageResource(R.drawable.ic_heart_full);
        } else {
            aProfileDetailBtFavorite.setImageResource(R.drawable.ic_heart_empty);
        }
    }

    /**
     * The visible_off icon marks the target as blocked, and visible_on as not blocked.
     */
    private void setBlockButton(boolean isBlocked) {
        if(isBlocked) {
            aProfileDetailBtBlock.setImageResource(R.drawable.ic_visible_off);
        } else {
            aProfileDetailBtBlock.setImageResource(R.drawable.ic_visible_on);
        }
    }

    @OnClick(R.id.a_profile_detail_bt_block)
    public void onClickBlock() {
        selectBlockItem = -1;

        TextView t = new TextView(this);
        t.setText("상대방을 차단하는 경우,\n- 대화중이던 내용은 삭제처리됩니다.\n- 차단해제는 설정에서 가능합니다.");
        t.setPadding(50, 0, 0, 0);

        String[] menuBlock = new String[]{"신고하기", "차단하기"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.talk_block))
                .setView(t)
                .setSingleChoiceItems(menuBlock, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v(TAG, "select - " + which);

                        selectBlockItem = which;

                    }
                })
                .setPositiveButton(getString(R.string.abc_action_mode_done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(selectBlockItem == 0) {
                            setSelectReport();
                        } else if(selectBlockItem == 1) {
                            setSelectBlock();
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.c_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Works like onClickFavorite, but on the login member's block list. It toggles: an unblocked
     * target is blocked, a blocked one is unblocked.
     */
    private void setSelectBlock() {
        MemberManager mm = new MemberManager(this);
        mm.getMember(new PrefLogin(this).getLoginID(), true, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember tempMember = (DataMember) obj;
                ArrayList<DataBlockUser> tempBlockList = tempMember.getBlockLists();
                // Block entries are DataBlockUser objects, so their ids are copied into a String
                // array to reuse checkFavoriteAdd.
                String[] tempBlockUserIds = new String[tempBlockList.size()];

                for(int i = 0; i < tempBlockList.size(); i++) {
                    tempBlockUserIds[i] = tempBlockList.get(i).getUserid();
                }

                String blockTargetID = mMemberData.getUserID();
                String blockTargetName = mMemberData.getName();

                if(blockTargetID == null)
                    return;

                if(blockTargetID.isEmpty()) {
                    return;
                }

                // true here means the target is absent from the block list, so the action is to
                // block it. For example, blocked ids {"x"} and target "y" give true.
                boolean isBlock = checkFavoriteAdd(tempBlockUserIds, blockTargetID);
                setBlockButton(isBlock);
                updateBlock(blockTargetID, blockTargetName, isBlock);
                // This runs only when blocking; unblocking leaves chat rooms as they are.
                removeChatRoom(blockTargetID, isBlock);
            }
            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "onError addFavorite - " + msg);
            }
        });
    }

    /**
     * Collects free text in a four-line field and sends it through ReportManager with the login id
     * as sender and the viewed user as target.
     */
    private void setSelectReport() {
        final EditText et = new EditText(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(param);
        et.setLines(4);
        et.setMaxLines(4);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.c_text_report))
                .setView(et)
                .setPositiveButton(getString(R.string.c_text_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read when Send is pressed, so the text is whatever the field
                        // holds at that moment, possibly empty.
                        String sender = new PrefLogin(OtherProfileDetailActivity.this).getLoginID();
                        String target = mOtherUserid;
                        String content = et.getText().toString();
                        new ReportManager(OtherProfileDetailActivity.this).send(sender, target, content);
                    }
                })
                .setNegativeButton(getString(R.string.c_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        // Touching outside does not close the dialog, so the typed report is kept until Send or
        // Cancel is pressed.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Sends the block change with the target's id and name, then redraws the icon from the block
     * list in the returned member.
     */
    private void updateBlock(String blockTargetID, String blockTargetName, final boolean isBlock) {
        MemberManager mng = new MemberManager(this);
        mng.updateBlockUser(new DataBlockUser(blockTargetID, blockTargetName), isBlock, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                DataMember temp = (DataMember) obj;

                ArrayList<DataBlockUser> tempBlockLists = temp.getBlockLists();
                String[] tempBlockUserIds = new String[tempBlockLists.size()];
                for(int i = 0; i < tempBlockLists.size(); i++) {
                    tempBlockUserIds[i] = tempBlockLists.get(i).getUserid();
                }

                String favoriteTargetID = mMemberData.getUserID();

                // true when the returned block list now holds the target, which shows the blocked
                // icon.
                boolean isAdd = !checkFavoriteAdd(tempBlockUserIds, favoriteTargetID);
                setBlockButton(isAdd);
            }

            @Override
            public void error(String msg) {
                Toast.makeText(OtherProfileDetailActivity.this, "set Block error - " + msg, Toast.LENGTH_SHORT).show();
            }
        });

        //분석
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(
                "eventBlock", String.valueOf(isBlock));
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
    }

    /**
     * On block, fetches the chat list and looks for a private talk in which either of the first
     * two members is the target.
     */
    private void removeChatRoom(final String blockTargetID, boolean isBlock) {
        if(isBlock) {
            final ChatListManager2 mng = new ChatListManager2(this);
            mng.requestChatList(true, false, new CBaseManager3.Callback() {
                @Override
                public void onGetData(Object obj) {
                    ArrayList<DataTalk> list = (ArrayList<DataTalk>) obj;

                    for(int i = 0; i < list.size(); i++) {
                        // Reads the participants at indices 0 and 1, so each talk in the list must
                        // have at least two members here.
                        String otherId0 = list.get(i).getPrivateTalkData().mInfoMember[0].mUserId;
                        String otherId1= list.get(i).getPrivateTalkData().mInfoMember[1].mUserId;

                        if(otherId0.equals(blockTargetID) || otherId1.equals(blockTargetID)) {
                            mng.blockChat(list.get(i), new CBaseManager3.Callback() {
                                @Override
                                public void onGetData(Object obj) {
                                    boolean result = (Boolean)obj;
                                    if(result) {
                                        EventBus.getDefault().post(new UpdateChatListEvent());
                                    }
                                }

                                @Override
                                public void error(String msg) {

                                }
                            });
                            // Only the first matching room is passed to blockChat; the loop stops
                            // there.
                            break;
                        }
                    }
                }

                @Override
                public void error(String msg) {

                }
            });
        }

    }

    @OnClick(R.id.a_profile_detail_arrow_left)
    public void onClickPicLeft() {
        int position = aProfileDetailViewpager.getCurrentItem();
        aProfileDetailViewpager.setCurrentItem(position - 1, true);
    }
    @OnClick(R.id.a_profile_detail_arrow_right)
    public void onClickPicRight() {
        int position = aProfileDetailViewpager.getCurrentItem();
        aProfileDetailViewpager.setCurrentItem(position + 1, true);
    }


    /**
     * Sets the heart and block icons from the logged-in member. Each icon is first set to off,
     * then switched on if otherUserId is found in that member's list.
     */
    private void getProfileInfo(final String otherUserId, boolean isRefresh) {
        MemberManager mng = new MemberManager(this);
        mng.getLoginMember(isRefresh, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                //즐겨찾기
                DataMember loginMemberData = (DataMember) obj;

                setFavoriteButton(false);
                String[] favItems = loginMemberData.getFavoriteLists();
                for(int i = 0; i < favItems.length; i++) {
                    if(favItems[i].equals(otherUserId)) {
                        setFavoriteButton(true);
                        break;
                    }
                }

                //차단
                setBlockButton(false);
                ArrayList<DataBlockUser> blockItems = loginMemberData.getBlockLists();
                for(int i = 0; i < blockItems.size(); i++) {
                    if(blockItems.get(i).getUserid().equals(otherUserId)) {
                        setBlockButton(true);
                        break;
                    }
                }
            }

            @Override
            public void error(String msg) {

            }
        });

    }

    /**
     * Shows one page per profile image URL and opens the full-screen image pager when a page is
     * tapped.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> mProfileImgItems = new ArrayList<>();
        private Context mContext;

        public ImagePagerAdapter(Context context, DataMember member) {
            super();
            mContext = context;
            mProfileImgItems = member.getImageUrls();
        }

        @Override
        public int getCount() {
            // An empty URL list still reports one page, so the placeholder picture is shown
            // instead of a blank pager.
            return mProfileImgItems.size() == 0 ? 1 : mProfileImgItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so a page matches its key
            // only by identity.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Builds a center-cropped ImageView for the page, loads its URL or the placeholder, and
         * adds it to the container at full size.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ProgressBar progressBar = new ProgressBar(container.getContext());
            final ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if(mProfileImgItems.size() == 0) {
                iv.setImageResource(R.drawable.img_empty_picture_v2);
            } else {
                String imgUrl = mProfileImgItems.get(position);
                // An empty URL leaves the ImageView blank for that page instead of passing an
                // empty address to ImageManager.
                if(imgUrl.equals("") == false) {
                    ImageManager.getInstance().setImageUrl(mContext, iv, imgUrl);
                }
            }

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen viewer on the same list at the tapped index. With no
                    // images it gets an empty list and index 0.
                    CImageViewPagerActivity.launcher(OtherProfileDetailActivity.this, mProfileImgItems, position);
                }
            });

            container.addView(iv, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return iv;
        }
    }

}
