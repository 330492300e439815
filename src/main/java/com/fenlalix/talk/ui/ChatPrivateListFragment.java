/*
 * Shows the logged-in user's one-to-one chat rooms in a RecyclerView, newest last message first.
 * The list mItems is shared with the adapter, and every load clears and refills that same instance
 * in place. A load runs from onResume, a pull-to-refresh or an UpdateChatListEvent: it calls
 * ChatListManager2.requestChatList, sorts the result with comparatorDate and notifies the adapter.
 * Tapping a room opens ChattingActivity, and long-pressing asks for confirmation before calling
 * updateEnterDate and dropping the room from the list. Private helpers can also rebuild the list
 * from, or write rooms to, the local TalkRoomInfo and TalkLastReadMessage tables.
 */
package com.fenlalix.talk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.AnalyticsTrackers;
import com.fenlalix.talk.R;
import com.fenlalix.talk.adapter.ChatRoomListAdapter2;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.dao.DaoManager;
import com.fenlalix.talk.dao.DaoSession;
import com.fenlalix.talk.dao.TalkLastReadMessage;
import com.fenlalix.talk.dao.TalkLastReadMessageDao;
import com.fenlalix.talk.dao.TalkRoomInfo;
import com.fenlalix.talk.dao.TalkRoomInfoDao;
import com.fenlalix.talk.eventbus.UpdateChatListEvent;
import com.fenlalix.talk.manager.ChatListManager2;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.ui.inter.ScrollCallbacks;
import com.fenlalix.talk.utils.LogUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 1:1 채팅리스트
 *
 */
public class ChatPrivateListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ChatPrivateListFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private FrameLayout mLoading;

    /**
     * Handed to the adapter by reference, so loaders mutate it with clear and add instead of
     * assigning a new list; a new list would leave the adapter showing the old one.
     */
    private ArrayList<DataTalk> mItems = new ArrayList<DataTalk>();
    private ChatRoomListAdapter2 mAdapter;

    private String mLoginUserID;

    private long mLocalUpdateDate = 0l;
    private long mServerUpdateDate = 0l;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation and used as the viewer side whenever a DataTalk is asked for the
        // other participant's ID or name.
        mLoginUserID = new PrefLogin(getActivity()).getLoginID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.f_recyclerview, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.f_recyclerview);
        mLoading = (FrameLayout) root.findViewById(R.id.f_recyclerview_progress);

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.f_recyclerview_swipe);
        // A swipe calls onRefresh on this fragment, and both of its callbacks turn the spinner off
        // again.
        swipeRefreshLayout.setOnRefreshListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);


        // set adapter
        mAdapter = new ChatRoomListAdapter2(getActivity(), mItems, new ChatRoomListAdapter2.OnChatRoomItemClickListener() {
            @Override
            public void onItemClick(View view, DataTalk talk) {
                // The other participant is derived relative to the login ID, so the same DataTalk
                // works whichever member is viewing it.
                String otherID = talk.getOtherUserID(mLoginUserID);
                String otherName = talk.getOtherName(mLoginUserID);
                ChattingActivity.launch(getActivity(), talk, otherID, otherName);

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("viewChating", mLoginUserID+" : " + otherID);
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
            }

            @Override
            public void onItemLongClick(View view, final DataTalk chatRoom) {


                // Sent as soon as the long press opens the dialog, so the event is recorded even
                // if the user then cancels.
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("deleteChating", mLoginUserID + " : " + chatRoom.getOtherUserID(mLoginUserID));
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.c_text_delete))
                        .setMessage(getString(R.string.talk_delete_chatting))
                        .setPositiveButton(getString(R.string.c_text_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChatListManager2 mng = new ChatListManager2(getActivity());
                                // The room leaves the list only after this call succeeds; on error
                                // the list stays as it was and a toast shows the message.
                                mng.updateEnterDate(chatRoom, new CBaseManager3.Callback() {
                                    @Override
                                    public void onGetData(Object obj) {

                                        String targetOid = chatRoom.getOID();

                                        // Removes only the first item with a matching OID; the
                                        // break right after remove means the shifted indexes are
                                        // never visited.
                                        for (int i = 0; i < mItems.size(); i++) {

                                            if (targetOid.equals(mItems.get(i).getOID())) {
                                                mItems.remove(i);
                                                mAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void error(String msg) {
                                        Toast.makeText(getActivity(), "error - " + msg, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }).setNegativeButton(getString(R.string.c_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Touching outside does not dismiss the dialog, so the user must choose delete or
                // cancel.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");


        if (null != mAdapter) {
            // Redraws the current items at once, before the refresh below replaces them.
            mAdapter.notifyDataSetChanged();
        }

        // Every resume reloads, so returning from a chat shows the new order and last messages.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    public void onRefresh() {
        Log.v(TAG, "onRefresh");

        ChatListManager2 mng = new ChatListManager2(getActivity());
        mng.requestChatList(true, false, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object obj) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared only on success, so a failed request leaves the previous items on
                // screen.
                mItems.clear();
                // The callback object must be an ArrayList<DataTalk>; any other type throws
                // ClassCastException here.
                ArrayList<DataTalk> tempItems = (ArrayList<DataTalk>) obj;
                for(int i = 0; i < tempItems.size(); i++) {
                    mItems.add(tempItems.get(i));
                }
                Collections.sort(mItems, comparatorDate);
                mAdapter.notifyDataSetChanged();
                // Hides the progress overlay once data has arrived; the error path leaves it as it
                // is.
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "get ChatList error - " + msg);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs the same reload as a pull-to-refresh when an UpdateChatListEvent is received.
     */
    public void onEvent(UpdateChatListEvent e) {

        Log.e(TAG, "onEvent - UpdateChatListEvent : ");

        onRefresh();
    }



    /**
     * Placeholder ScrollCallbacks whose getScrollListener returns null; mCallbacks starts as this
     * instance rather than as null.
     */
    private static ScrollCallbacks sDummyCallbacks = new ScrollCallbacks() {
        @Override
        public RecyclerView.OnScrollListener getScrollListener() {
            return null;
        }
    };
    private ScrollCallbacks mCallbacks = sDummyCallbacks;
    private RecyclerView.OnScrollListener mScrollListener = null;



    /**
     * Rebuilds mItems with one DataTalk per TalkRoomInfo row, without last-message data and
     * without sorting.
     */
    private void getLocalDB() {

        Log.e(TAG, "getLocalDB start");


        TalkRoomInfoDao dao = (new DaoManager(getActivity())).getDaoSession().getTalkRoomInfoDao();

        mItems.clear();


        List<TalkRoomInfo> tempItems = dao.loadAll();

        for (int i = 0; i < tempItems.size(); i++) {
            DataTalk tempTalk = new DataTalk(tempItems.get(i));
            mItems.add(tempTalk);
        }
        mAdapter.notifyDataSetChanged();

        Log.e(TAG, "getLocalDB end - size:" + mItems.size());

        mLoading.setVisibility(View.GONE);
    }


    /**
     * Joins the two local tables: each room takes its last text and time from the first
     * TalkLastReadMessage with the same talk OID, and a room with no match keeps whatever its
     * DataTalk constructor set. The scan is rooms times messages, and the result is sorted like
     * the server path.
     */
    private void getLocalDB2() {

        Log.e(TAG, "getLocalDB start");


        mItems.clear();

        TalkLastReadMessageDao lastDao = (new DaoManager(getActivity())).getDaoSession().getTalkLastReadMessageDao();
        List<TalkLastReadMessage> tempLastItems = lastDao.loadAll();

        TalkRoomInfoDao roomDao = (new DaoManager(getActivity())).getDaoSession().getTalkRoomInfoDao();
        List<TalkRoomInfo> tempItems = roomDao.loadAll();


        for (int i = 0; i < tempItems.size(); i++) {
            DataTalk tempTalk = new DataTalk(tempItems.get(i));


            String tempTalkOid = tempTalk.getOID();

            // take the last message of the matching room
            for (int j = 0; j < tempLastItems.size(); j++) {
                String lastTalkOid = tempLastItems.get(j).getTalkOid();
                if (lastTalkOid.equals(tempTalkOid)) {
                    tempTalk.setLastMessageText(tempLastItems.get(j).getLastMessageText());
                    tempTalk.setLastMessageTime(tempLastItems.get(j).getLastMessageDate());
                    Log.v(TAG, "time - " + tempLastItems.get(j).getLastMessageDate());
                    break;
                }
            }


            mItems.add(tempTalk);
        }

        // Same order as onRefresh, so the screen looks the same whichever source filled it.
        Collections.sort(mItems, comparatorDate);


        mAdapter.notifyDataSetChanged();


        mLoading.setVisibility(View.GONE);

    }

    // newest last message first
    private static final Comparator<DataTalk> comparatorDate = new Comparator<DataTalk>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(DataTalk object1, DataTalk object2) {
            long time1 = object1.mLastMessageTime;
            long time2 = object2.mLastMessageTime;
            if (time1 == time2) {
                return 0;
            }
            // Descending by time: with time1 = 100 and time2 = 200 this returns 1, so object2, the
            // newer one, comes first; equal times return 0 and Collections.sort, being stable,
            // keeps their order.
            return (time1 < time2) ? 1 : -1;
        }
    };

    /**
     * Writes one room to TalkRoomInfo with insertOrReplace and then closes the DAO's database; any
     * exception is only logged, so a failed write is not reported to the caller.
     */
    private void setLocalDB(DataTalk talk) {

        try {

            DaoSession mSession = (new DaoManager(getActivity())).getDaoSession();
            TalkRoomInfoDao dao = mSession.getTalkRoomInfoDao();

            TalkRoomInfo info = new TalkRoomInfo(talk);
            dao.insertOrReplace(info);
            dao.getDatabase().close();
        } catch (Exception e) {
            Log.e(TAG, "setLocal db error - " + e.getLocalizedMessage());
        }


    }

}
