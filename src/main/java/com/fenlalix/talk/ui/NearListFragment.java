/*
 * Shows members near the stored GPS position in a pull-to-refresh list, with the login member's
 * favorites repeated in a section at the top. Each refresh starts two requests: one for the login
 * member's profile and one for the nearby members. Each request clears its own completion flag
 * before it goes out. showNearList does nothing until both flags are true; then it flags blocked
 * members, collects favorites and rebuilds mDisplayItems from copies. Errors from either request
 * stop the spinners and leave further loading to the next refresh.
 */
package com.fenlalix.talk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.talk.R;
import com.fenlalix.talk.adapter.NearMemberListAdapter2;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.eventbus.UpdateNearListEvent;
import com.fenlalix.talk.manager.MemberListManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataBlockUser;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.ui.inter.ScrollCallbacks;

import java.util.ArrayList;

public class NearListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = NearListFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private MemberListManager mMemberMng;
    private NearMemberListAdapter2 mAdapter;
    private static final int INIT_LIMIT = 1000;
    private static final int INIT_SKIP = 0;
    private RecyclerView mRecyclerView;
    private FrameLayout mLoading;
    private static ScrollCallbacks
            sDummyCallbacks = new ScrollCallbacks() {
        @Override
        public RecyclerView.OnScrollListener getScrollListener() {
            return null;
        }
    };

    private ScrollCallbacks mCallbacks = sDummyCallbacks;

    private RecyclerView.OnScrollListener mScrollListener = null;

    private ArrayList<DataMember> mOriginalItems = new ArrayList<>(); // 서버로부터 받아온 원본 아이템 리스트
    private ArrayList<DataMember> mFavoriteItems = new ArrayList<>(); // 즐겨찾기 아이템 리스트
    private ArrayList<DataMember> mDisplayItems = new ArrayList<>(); // 최종 표시 아이템 리스트
    /**
     * mSkip is only ever set to INIT_SKIP in this class, so every list response replaces
     * mOriginalItems instead of appending to it.
     */
    private int mSkip = INIT_SKIP;
    /**
     * Reloaded from LocationGpsPreference before each list request. The values serve as the query
     * center and as the origin for each member's distance.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private boolean mLastItemVisibleFlag = false;

    private DataMember loginMemberData = null;
    /**
     * Both flags start false, so a profile response that arrives before any list response shows
     * nothing.
     */
    private boolean completeMemberDownload = false;
    private boolean completeNearListDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMemberMng = new MemberListManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.f_recyclerview, container, false);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.f_recyclerview);
        mLoading = (FrameLayout) root.findViewById(R.id.f_recyclerview_progress);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.f_recyclerview_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is given mDisplayItems itself. showNearList only clears and refills that
        // list and never reassigns it, so this reference stays the one being updated.
        mAdapter = new NearMemberListAdapter2(getActivity(), mDisplayItems, new NearMemberListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DataMember data) {
                OtherProfileDetailActivity.launcher(getActivity(), data, true);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        getProfileInfo(false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getLocationGPS() {

        LocationGpsPreference gps = new LocationGpsPreference(getActivity());
        mLatitude = gps.getLatitude();
        mLongitude = gps.getLongitude();

        Log.v(TAG, "getLocation latitude - " + mLatitude);
        Log.v(TAG, "getLocation longitude - " + mLongitude);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");

        // With nothing displayed, onRefresh shows the spinner and reloads with isClean true.
        // Otherwise the reload runs quietly with isClean false.
        if(mDisplayItems.size() == 0) {
            onRefresh();
        } else {
            refreshList(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    public void onRefresh() {
        // The spinner shown here is hidden in showNearList or in either error callback.
        mLoading.setVisibility(View.VISIBLE);

        refreshList(true);
    }

    private void getProfileInfo(boolean isClean) {
        completeMemberDownload = false;

        MemberManager mng = new MemberManager(getActivity());

        mng.getLoginMember(isClean, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object data) {
                // showNearList dereferences loginMemberData for its block and favorite lists,
                // which is why it waits for completeMemberDownload.
                loginMemberData = (DataMember) data;
                completeMemberDownload = true;

                showNearList();
            }

            @Override
            public void error(String msg) {
                // The reply can arrive after the fragment is detached. Returning here avoids
                // passing a null context to Toast.makeText.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "프로필 정보를 갱신합니다.", Toast.LENGTH_SHORT).show();
                // No new request here; pull to refresh or the next resume asks again.
                swipeRefreshLayout.setRefreshing(false);
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    private void getNearList(boolean isCleanList) {
        // 리스트 reload시는 skip을 0로 설정하고, 응답 시 객체리스트를 비움.
        if (isCleanList) {
            mSkip = INIT_SKIP;
        }

        // The coordinates are reread on every request, so the query uses the latest saved
        // position.
        getLocationGPS();

        completeNearListDownload = false;

        mMemberMng.getNearMemberList(INIT_LIMIT, mSkip, mLatitude, mLongitude, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object data) {
                Log.v(TAG, "onGetData complete");

                // With mSkip at 0 the previous response is dropped, so repeated refreshes do not
                // duplicate members.
                if (mSkip == INIT_SKIP) {
                    mOriginalItems.clear();
                }

                ArrayList<DataMember> tempItems = (ArrayList<DataMember>)data;
                for (int i = 0; i < tempItems.size(); i++) {
                    DataMember item = tempItems.get(i);
                    item.setDistance(mLatitude, mLongitude);
                    mOriginalItems.add(item);
                }

                completeNearListDownload = true;
                showNearList();
            }

            @Override
            public void error(String msg) {
                BaseLogger.e(TAG, "error - " + msg);

                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "주변리스트를 갱신합니다.", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    private void showNearList() {

        // Example: the profile reply arrives first, sets its flag and calls this method, but
        // completeNearListDownload is still false, so it returns. When the list reply arrives it
        // finds both flags true and rebuilds.
        if(!completeMemberDownload || !completeNearListDownload) return;

        // 차단 대상 표시
        removeBlockUsers();
        // 즐겨찾기 대상 설정 및 구분섹션 할당.
        getFavoriteItems();

        // 즐겨찾기 회원목록 + 검색된 회원목록을 순서대로 표시함.
        mDisplayItems.clear();

        // Favorites come first, followed by every near member, favorites included again. With
        // members A, B, C and favorite B, the list shows B, A, B, C. Cloning keeps the displayed
        // items separate from mOriginalItems.
        for (int i = 0; i < mFavoriteItems.size(); i++) {
            try {
                // A failed clone only prints the stack trace, and that member is left out of the
                // list.
                mDisplayItems.add(mFavoriteItems.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < mOriginalItems.size(); i++) {
            try {
                mDisplayItems.add(mOriginalItems.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        swipeRefreshLayout.setRefreshing(false);
        mLoading.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Members are not removed here. For each blocked ID, the first near member with that ID gets
     * setBlock(true) and stays in the list. The flag is copied into the clones made later.
     */
    private void removeBlockUsers() {
        ArrayList<DataBlockUser> blockItems = loginMemberData.getBlockLists();
        for (int i = 0; i < blockItems.size(); i++) {
            String blockUserId = blockItems.get(i).getUserid();

            for (int j = 0; j < mOriginalItems.size(); j++) {
                String targetUserId = mOriginalItems.get(j).getUserID();

                if (blockUserId.equals(targetUserId)) {
                    mOriginalItems.get(j).setBlock(true);
                    break;
                }
            }
        }
    }

    /**
     * For each favorite ID, the first matching near member is marked favorite, and a clone
     * carrying the favorites section title joins mFavoriteItems. IDs with no near match add
     * nothing. The mark is set before cloning, so both the section copy and the main-list entry
     * carry it.
     */
    private void getFavoriteItems() {
        mFavoriteItems.clear();

        String[] favoriteItems = loginMemberData.getFavoriteLists();

        for (int i = 0; i < favoriteItems.length; i++) {
            String favUserId = favoriteItems[i];

            for (int j = 0; j < mOriginalItems.size(); j++) {
                String targetUserId = mOriginalItems.get(j).getUserID();

                if (favUserId.equals(targetUserId)) {
                    try {
                        // 회원리스트의 즐겨찾기 회원 표시
                        mOriginalItems.get(j).setFavorite(true);

                        // 즐겨찾기 회원목록 표시
                        DataMember member = mOriginalItems.get(j).clone();
                        member.mSectionTitle = "즐겨찾기";
                        mFavoriteItems.add(member);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stopping at the first match means a member the server lists twice is marked
                    // and copied only once.
                    break;
                }
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // Other events are ignored. This reload keeps isClean false and shows no spinner.
        if (event instanceof UpdateNearListEvent) {
            refreshList(false);
        }
    }

    /**
     * The profile request goes out first, but showNearList waits for both flags, so the order of
     * the replies does not matter.
     */
    private void refreshList(boolean isCleanList) {
        getProfileInfo(isCleanList);
        getNearList(isCleanList);
    }

}
