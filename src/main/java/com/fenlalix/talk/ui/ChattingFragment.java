/*
 * Shows one chat room as a scrolling list of message bubbles and sends text or picked images into
 * it. The DataTalk passed through getInstance is unpacked in onCreate and rebuilt into the shared
 * talkItems list, which the ChattingAdapter displays. If the room has no OID yet, the first send
 * creates it through ChatListManager and then sends. While the screen is resumed, a Timer and push
 * events both call requestChatItem, and the onResume callback rebuilds the list from each reply.
 * onPause detaches that callback, stops the timer and stores the last message date.
 */
package com.fenlalix.talk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.library.common.camera.OnSelectPhotoListener;
import com.fenlalix.library.common.camera.cSelectPhotoDialog;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.R;
import com.fenlalix.talk.adapter.ChattingAdapter;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.eventbus.UpdateChatMessageStatusEvent;
import com.fenlalix.talk.eventbus.UpdateGCMEvent;
import com.fenlalix.talk.eventbus.UpdateToolbar;
import com.fenlalix.talk.manager.ChatListManager;
import com.fenlalix.talk.manager.ChatListManager2;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.ChatMessage;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.DataTalkMessage;
import com.fenlalix.talk.preference.PrefChat;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChattingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(ChattingFragment.class);
    /**
     * Public key for an array of messages in a Bundle; nothing in this class reads or writes it.
     */
    public static final String BUNDLE_ARRAY_MESSAGES = "bundleArrayMessages";

    /**
     * The fragment made by the latest getInstance call.
     */
    private static ChattingFragment instance;

    private ListView mListView;
    private ImageButton mSendButton;
    private ImageButton mAddContent;

    private EditText mEditText;
    private String mChatOid = null;
    private String mLoginUserID;

    private DataTalk mDataTalk;
    private ChatListManager mChatManager;

    /**
     * The adapter is built on this same list object, so every method here changes it in place and
     * then calls notifyDataSetChanged; replacing the reference would stop the list view from
     * updating.
     */
    private ArrayList<ChatMessage> talkItems = new ArrayList<ChatMessage>();
    private ChattingAdapter adapter;
    /**
     * Banner that briefly shows the newest message text when new messages arrive while the user
     * has scrolled up from the bottom.
     */
    private TextView mLastMessage;

    /**
     * Makes a new fragment on every call: one fragment cannot be added to a second chat screen.
     */
    public static ChattingFragment getInstance(DataTalk dataTalk) {
        // The DataTalk goes into the fragment arguments rather than a field, so onCreate can read
        // it again after the system recreates the fragment.
        instance = new ChattingFragment();

        Bundle extras = new Bundle();
        extras.putSerializable("bundleDataTalk", dataTalk);
        instance.setArguments(extras);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrefLogin prefLogin = new PrefLogin(getActivity());
        mLoginUserID = prefLogin.getLoginID();
        mChatManager = new ChatListManager(getActivity());

        // The cast expects the "bundleDataTalk" key written by getInstance; a fragment created any
        // other way has no arguments here.
        mDataTalk = (DataTalk) getArguments().getSerializable("bundleDataTalk");

        if (mDataTalk != null) {
            // Fills talkItems before the adapter exists; onActivityCreated then builds the adapter
            // on the already filled list.
            setChatMessageItems(mDataTalk, mDataTalk.getChatMessages());
            mChatOid = mDataTalk.getOID();

            String chatRoomTitle = mDataTalk.getChatRoomName(mLoginUserID);
            EventBus.getDefault().post(new UpdateToolbar(chatRoomTitle));

            String otherId = mDataTalk.getOtherUserID(mLoginUserID);
            // Looks up the other member and stores their profile on this talk; its result does not
            // touch the list or the views.
            getOtherMemberInfo(mDataTalk, otherId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_chatting, container, false);
        mListView = (ListView) view.findViewById(R.id.f_chatting_listview);
        mEditText = (EditText) view.findViewById(R.id.f_chatting_input_msg);
        mSendButton = (ImageButton) view.findViewById(R.id.f_chatting_send);
        mAddContent = (ImageButton) view.findViewById(R.id.f_chatting_add_content);
        mLastMessage = (TextView) view.findViewById(R.id.f_chatting_add_chat_message);

        mSendButton.setOnClickListener(this);
        mAddContent.setOnClickListener(this);

        // The enter-key flag is written by the drawer menu switch. When true, the field is single
        // line and the keyboard's Send action sends; when false, it is multi-line, so Enter adds a
        // newline and only the button sends.
        boolean enterKey = new PrefPushSetting(getActivity()).getChatEnterTextFlag();
        if (enterKey) {
            Log.v(TAG, "enterKey - true");
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            Log.v(TAG, "enterKey - false");
            mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Reuses the send button path, so keyboard sends get the same empty check and
                    // room creation as a tap.
                    onClick(mSendButton);
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ChattingAdapter(
                getActivity(),
                R.layout.i_chatting_bubble,
                talkItems,
                mDataTalk);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_chatting_add_content: {
                cSelectPhotoDialog dialog = new cSelectPhotoDialog(
                        getActivity(),
                        false,
                        false);
                dialog.setOnSelectPhotoListener(new OnSelectPhotoListener() {
                    @Override
                    public void addImage(int position) {
                    }

                    @Override
                    public void delImage(int position) {
                    }

                    @Override
                    public void setMainImage(int position) {
                    }
                });
                // The picked photo comes back through onActivityResult with request code
                // Intent_ADD_PICTURE.
                dialog.show(this, 0);
            }
            break;

            case R.id.f_chatting_send: {
                String msg = mEditText.getText().toString();
                // Only a completely empty field is skipped; a message of spaces is still sent.
                if (msg.equals("")) {
                    break;
                }

                // A room with a null or empty OID does not exist on the server yet, so it is
                // created first and the message is sent from the creation callback.
                if (mDataTalk.getOID() == null || mDataTalk.getOID().equals("")) {
                    createChatItem(msg, false);
                } else {
                    sendChatMessage(msg);
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGV(TAG, "onActivityResult - " + requestCode);

        switch (requestCode) {
            case CAppConstants.Intent_ADD_PICTURE: {
                if (data != null) {
                    Bundle extras = data.getExtras();

                    String resultMode = extras.getString("result_mode");
                    // The picked image's URI is what gets sent; a result without extras is not
                    // handled here.
                    String resultUri = extras.getString("result_uri");

                    if (mDataTalk.getOID() == null || mDataTalk.getOID().equals("")) {
                        createChatItem(resultUri, true);
                    } else {
                        sendImage(resultUri);
                    }
                }
            }
            break;
        }
    }

    /**
     * Flags the pending content as an image URI or as text, so the creation callback calls
     * sendImage or sendChatMessage once the new room has an OID. Errors are only logged, so the
     * message is dropped.
     */
    private void createChatItem(final String msg, final boolean isImage) {
        ChatListManager chatMng = new ChatListManager(getActivity());
        chatMng.setOnConnectNetwork(new OnConnectNetwork() {
            @Override
            public void onError(String error) {
                LogUtils.LOGE(TAG, "createChat item error - " + error);
            }

            @Override
            public void onComplete(Object object) {
                // Replacing mDataTalk with the created room gives it an OID, so later sends take
                // the direct send branch.
                mDataTalk = (DataTalk) object;
                mChatOid = mDataTalk.getOID();

                if (isImage) {
                    sendImage(msg);
                } else {
                    sendChatMessage(msg);
                }
            }
        });

        chatMng.createChatItem(getActivity(), mDataTalk);
    }

    private void sendChatMessage(String msg) {
        // The tokens come from the talk for everyone except the login user and go to ChatMessage
        // along with the member count.
        String[] tokens = mDataTalk.getOtherToken(mLoginUserID);

        ChatMessage chatMsg = new ChatMessage(mLoginUserID);
        chatMsg.sendMessage(mChatOid, mDataTalk.getMemberCount(), tokens, msg);

        // The message is appended right away, before any server reply; the next refresh rebuilds
        // talkItems from the server copy.
        talkItems.add(chatMsg);
        clearEditBox();
    }

    private void sendImage(String imgUrl) {
        String[] tokens = mDataTalk.getOtherToken(mLoginUserID);

        ChatMessage chatMsg = new ChatMessage(mLoginUserID);
        chatMsg.sendImage(this, mChatOid, mDataTalk.getMemberCount(), tokens, imgUrl);

        talkItems.add(chatMsg);
        clearEditBox();
    }

    private void clearEditBox() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last index, the message just added; for a list of 5 items this selects
        // index 4.
        mListView.setSelection(talkItems.size() - 1);
        mEditText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The open room's OID goes into the push settings only once the room exists; onPause
        // resets it to an empty string.
        if (mChatOid != null && !mChatOid.isEmpty()) {
            PrefPushSetting jPushSetting = new PrefPushSetting(getActivity());
            jPushSetting.setCurrentChattingOID(mChatOid);
        }

        // The shared manager gets a new callback on each resume, and both the timer and push
        // events reuse it through onRefreshTalkData.
        mChatManager.setOnConnectNetwork(new OnConnectNetwork() {
            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object object) {
                DataTalk tempTalk = (DataTalk) object;
                ArrayList<DataTalkMessage> tempMessages =
                        tempTalk.getChatMessages();

                // New messages are detected only by a change in the listed count, not by
                // comparing contents.
                int listedCount = talkItems.size();

                // The scroll position is read before the list is rebuilt, so it shows where the
                // user was when the refresh arrived.
                int visibleLastPosition = mListView.getLastVisiblePosition();
                int listLastPosition = talkItems.size() - 1;

                boolean moveLastPosition = true;
                // Auto-scroll stays on only if the last visible row is within three of the end:
                // with 20 items (last index 19), a last visible position of 16 scrolls to the new
                // end, while 15 is below 16 and shows the banner instead.
                if (visibleLastPosition < listLastPosition - 3) {
                    moveLastPosition = false;
                }

                setChatMessageItems(tempTalk, tempMessages);
                adapter.notifyDataSetChanged();

                if (talkItems.size() != listedCount) {
                    if (moveLastPosition) {
                        mListView.setSelection(talkItems.size() - 1);
                    } else {
                        // Set Last Message..
                        String log = talkItems.get(talkItems.size() - 1)
                                .getDataTalkMessage().getMessage();

                        showAddLastMessage(log);
                    }
                }
            }
        });

        startTimer();
    }

    /**
     * Rebuilds talkItems from scratch, keeping only messages dated at or after the login user's
     * enter date in this talk, so messages sent before the user joined are hidden. Each kept item
     * is tagged with mDataTalk's OID, not talkItem's.
     */
    private void setChatMessageItems(DataTalk talkItem, ArrayList<DataTalkMessage> messages) {
        PrefLogin prefLogin = new PrefLogin(getActivity());
        String loginUserID = prefLogin.getLoginID();

        int currentIndex = talkItem.getPrivateTalkData().getMemberCurrentIndex(loginUserID);
        // getMemberCurrentIndex must find the login user in mInfoMember, because its result is
        // used directly as an array index.
        long enterDate =
                talkItem.getPrivateTalkData().mInfoMember[currentIndex].mEnterDate;

        talkItems.clear();

        for (int i = 0; i < messages.size(); i++) {
            long messageDate = messages.get(i).mDate;

            if (messageDate >= enterDate) {
                ChatMessage tempItem = new ChatMessage(mLoginUserID);
                tempItem.setDataTalkMessage(mDataTalk.getOID(), messages.get(i));
                talkItems.add(tempItem);
            }
        }
    }

    @Override
    public void onPause() {
        // The callback is cleared first, so a refresh reply that arrives after pausing no longer
        // reaches the list.
        mChatManager.setOnConnectNetwork(null);
        setLastMessageNewFlag();

        PrefPushSetting jPushSetting = new PrefPushSetting(getActivity());
        jPushSetting.setCurrentChattingOID("");
        super.onPause();

        // Cancels the timer made in onResume; the next onResume makes a new Timer and task.
        stopTimer();
    }

    private void setLastMessageNewFlag() {
        try {
            if (mChatOid != null && !mChatOid.equals("")) {
                // Stores the date of the newest listed message as the room's last read date. With
                // an empty list, get(-1) throws and nothing is stored.
                long date = talkItems.get(talkItems.size() - 1).getDataTalkMessage().mDate;
                PrefChat prefChat = new PrefChat(getActivity());
                prefChat.setLastReadMessageDate(mChatOid, date);
            }
        } catch (Exception e) {
        }
    }

    /**
     * EventBus 2 delivers events to public methods named onEvent by their parameter type. A status
     * change redraws the existing rows without fetching again.
     */
    public void onEvent(UpdateChatMessageStatusEvent event) {
        adapter.notifyDataSetChanged();
    }

    public void onEvent(UpdateGCMEvent event) {
        PushMessageData pushMessage = event.getPushMessage();
        LogUtils.LOGV(TAG, "chat onEvent - " + pushMessage.getMessage());

        String document = pushMessage.getDocument();

        // A push refreshes only when its document matches this room's OID, so messages for other
        // rooms do not trigger a fetch here.
        if (mDataTalk.getOID().equals(document)) {
            onRefreshTalkData();
        }
    }

    private void onRefreshTalkData() {
        // Any reply comes back through the callback installed in onResume.
        mChatManager.requestChatItem(mDataTalk.getOID());
    }

    private void showAddLastMessage(String log) {
        mLastMessage.setText(log);

        // Starts fading in on the next UI pass and queues a fade-out 4000 ms later, so the banner
        // shows for about four seconds.
        setShownAddLastMessage(true, false);
        setShownAddLastMessage(false, true);
    }

    /**
     * Runs the fade on the banner's own message queue: immediately if isDelay is false, otherwise
     * after 4000 ms. It fades in and makes the banner VISIBLE when shown is true, and otherwise
     * fades out and makes it INVISIBLE.
     */
    private void setShownAddLastMessage(final boolean shown, boolean isDelay) {
        if (isDelay) {
            mLastMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown) {
                        mLastMessage.startAnimation(
                                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        mLastMessage.setVisibility(View.VISIBLE);
                    } else {
                        mLastMessage.startAnimation(
                                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        mLastMessage.setVisibility(View.INVISIBLE);
                    }
                }
            }, 4000);

        } else {
            mLastMessage.post(new Runnable() {
                @Override
                public void run() {
                    if (shown) {
                        mLastMessage.startAnimation(
                                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        mLastMessage.setVisibility(View.VISIBLE);
                    } else {
                        mLastMessage.startAnimation(
                                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        mLastMessage.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Two chained calls: fetch the other member, then write that member's profile into the talk
     * through ChatListManager2. Errors at either step are ignored.
     */
    private void getOtherMemberInfo(final DataTalk talkItem, String otherUserID) {
        MemberManager mng = new MemberManager(getActivity());
        mng.getMember(otherUserID, false, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object data) {
                final DataMember member = (DataMember) data;
                ChatListManager2 mng = new ChatListManager2(getActivity());
                mng.updateProfileInfo(talkItem, member, new CBaseManager3.Callback() {
                    @Override
                    public void onGetData(Object data) {
                        Boolean result = (Boolean) data;
                        Log.v(TAG, "updateOtherId - " + result.booleanValue());
                    }

                    @Override
                    public void error(String error) {

                    }
                });
            }

            @Override
            public void error(String error) {

            }
        });
    }

    private class MainTimerTaks extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on the Timer's own thread, so the refresh is posted to the handler
            // and runs on its looper thread, where views can be touched.
            handler.post(showRunnable);
        }
    }

    private void startTimer() {
        mTask = new MainTimerTaks();
        mTimer = new Timer();
        // First refresh after 1 ms, then one every 5000 ms until stopTimer cancels it.
        mTimer.schedule(mTask, 1L, 5000L);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private MainTimerTaks mTask;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; showRunnable
     * runs there.
     */
    private Handler handler = new Handler();

    private Timer mTimer;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(TAG, "onTimer---------------------------------------");
            onRefreshTalkData();
        }
    };
}
