/*
 * Abstract base for profile screens that shows a header view above a list of label/value rows
 * built from a DataMember. The lifecycle order matters: onCreate reads the login id, onCreateView
 * inflates and binds the views, and onActivityCreated loads the title strings, attaches the header
 * and adapter, creates the MemberManager and calls setMemberInfo. setMemberInfo either fetches the
 * member through refreshMemberData, whose callback stores the result and calls setMemberInfo
 * again, or fills the rows and header from the stored member. Subclasses reach the list, header,
 * rows and member through the getters.
 */
package com.fenlalix.talk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.R;
import com.fenlalix.talk.adapter.ProfileDetailContentAdapter;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.ui.widget.ProfileDetailHeaderView;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Base fragment for profile details. Method
 * - setMemberInfo - changeContentItems - refreshMemberData -
 * 
 */
abstract public class BaseProfileDetailFragment extends BaseFragment {
	
	public static final String BUNDLE_MEMBER_DATA = "bundleMemberData";
	public static final String BUNDLE_USERID 				= "bundleUserid";	
	
    private static final String TAG = LogUtils
            .makeLogTag(BaseProfileDetailFragment.class);

    private static BaseProfileDetailFragment mFragment = null;

    // Variables
    private MemberManager mMemberMng; // Manger
    /**
     * Every fetch in refreshMemberData asks for this id, so the profile loaded is the one of the
     * logged-in user.
     */
    private String mUserId; // 사용자 정보 아이디
    /**
     * Stays null until a fetch delivers a member; setMemberInfo uses null to decide whether to
     * fetch.
     */
    private DataMember mMemberData = null;// 사용자 정보.
    /**
     * The same list object goes to the adapter; changeContentItems clears and refills it in place,
     * then calls notifyDataSetChanged.
     */
    private ArrayList<NameValuePair> mContentItems = new ArrayList<NameValuePair>();

    /**
     * The annotated view fields are set by ButterKnife.inject in onCreateView and nulled by
     * ButterKnife.reset in onDestroyView.
     */
    @InjectView(R.id.f_profile_detail_listview)
    ListView mListView;
    @InjectView(R.id.f_profile_detail_talk)
    TextView tvTalk; // 하단부 버튼 - Talk
    @InjectView(R.id.f_profile_detail_favorite)
    TextView tvFavorite; // 하단부 버튼 - Favorite/UnFavorite
    @InjectView(R.id.f_profile_detail_block)
    TextView tvBlock; // 하단부 버튼 - Block/UnBlock
    @InjectView(R.id.f_profile_detail_layout_bottom)
    LinearLayout mBottomLayout; // Bottom 부분
    @InjectView(R.id.f_profile_detail_lading_layout)
    LinearLayout mLoadingLayout; // Loading progerss Bar

    protected ProfileDetailContentAdapter mAdapter;

    private ProfileDetailHeaderView mHeaderView;

    // Title Text String
    public String tiGender;
    /**
     * These labels are filled by initTitleText and become the names of the rows.
     */
    public String tiDOB;
    public String tiStatus;
    public String tiLocation;
    public String tiInterests;
    public String tiOccupation;
    public String tiSchool;
    public String tiWantLean;
    public String tiAboutMe;

    /* Initializing view */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read once, so a change of login during the fragment's life is not picked up.
        mUserId = new PrefLogin(getActivity()).getLoginID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_profile_detail, container,
                false);

        // This has to happen before onActivityCreated, which uses mListView.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize TitleTextView
        initTitleText();

        // Set ListView Adapter -Header
        mHeaderView = new ProfileDetailHeaderView(getActivity());
        mHeaderView.setTargetFragment(this); // Targetfragment 설정
        // On older platform versions ListView requires headers to be added before setAdapter, so
        // this order has to stay.
        mListView.addHeaderView(mHeaderView);

        // Set ListView Adatper - Content
        mAdapter = new ProfileDetailContentAdapter(getActivity(), mContentItems);
        mListView.setAdapter(mAdapter);

        // Set Manager
        mMemberMng = new MemberManager(getActivity());

        // This runs last because a fetch uses mMemberMng and filling the rows needs the labels and
        // adapter set up above.
        setMemberInfo(); // 멤버 정보 설정

    }


    /**
     * initialize Title Text
     */
    private void initTitleText() {
        // initTitleText has to run before changeContentItems, otherwise every row gets a null
        // label.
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
     * set Member Information
     */
    protected void setMemberInfo() {

        // On the first call the member is null, so a fetch starts; its callback stores the member
        // and calls this again, which then takes the else branch and fills the rows and header.
        if (mMemberData == null) { // 멤버 정보가 없는 경우
            refreshMemberData(false);
        } else { // 멤버 정보가 있다면 setting
            changeContentItems();
            mHeaderView.setMemberData(mMemberData);
        }
    }

    /**
     * change Content items from the member data
     */
    protected void changeContentItems() {
        // This builds nine rows in a fixed order, starting with gender at index 0 and ending with
        // about me at index 8.
        mContentItems.clear();

        // Gender
        mContentItems.add(new BasicNameValuePair(tiGender, mMemberData
                .getGender()));
        // DOB
        mContentItems.add(new BasicNameValuePair(tiDOB, mMemberData
                .getBirthDay()));
        //Status
        mContentItems.add(new BasicNameValuePair(tiStatus, mMemberData
                .getRelationShip()));
        mContentItems.add(new BasicNameValuePair(tiLocation, mMemberData
                .getLocationText()));
        mContentItems.add(new BasicNameValuePair(tiInterests, mMemberData
                .getInterests()));
        mContentItems.add(new BasicNameValuePair(tiOccupation, mMemberData
                .getJob()));
        mContentItems.add(new BasicNameValuePair(tiSchool, mMemberData
                .getSchool()));
        mContentItems.add(new BasicNameValuePair(tiWantLean, mMemberData
                .getWantToLearn()));
        mContentItems.add(new BasicNameValuePair(tiAboutMe, mMemberData
                .getAboutMe()));

        mAdapter.notifyDataSetChanged();
    }

    /**
     * load member data and show it
     */
    public void refreshMemberData(boolean isUpdate) {
        // The loading view stays visible until one of the two callbacks hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // setMemberInfo passes false here; any other value comes from callers outside this class.
        mMemberMng.getMember(mUserId, isUpdate, new CBaseManager3.Callback() {

            @Override
            public void onGetData(Object object) {
                // A reply can arrive after onDestroyView; returning here also skips storing the
                // member.
                if (mLoadingLayout == null) return; // view already destroyed
                mLoadingLayout.setVisibility(View.GONE);

                // The cast expects MemberManager to deliver a DataMember, and it fails for any
                // other type.
                mMemberData = (DataMember) object;
                setMemberInfo();
            }

            @Override
            public void error(String error) {
                if (mLoadingLayout == null) return;
                // On error the member stays null and the rows are left as they were.
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @return
     */
    protected ListView getListView() {
        return mListView;
    }

    /**
     * @return
     */
    protected ProfileDetailHeaderView getHeaderView() {
        return mHeaderView;
    }

    /**
     * @param position
     * @return
     */
    protected NameValuePair getItem(int position) {
        // Indexes the rows directly, so a ListView position, which counts the header as 0, has to
        // be reduced by one first.
        return mContentItems.get(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the fetch callbacks check before touching them.
        ButterKnife.reset(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every result, whatever its request code, is passed on to the header; data is null when
    	// the started activity returned no intent.
    	mHeaderView.setResultIntent(data);
    }

	public DataMember getMemberData() {
		return mMemberData;
	}





}
