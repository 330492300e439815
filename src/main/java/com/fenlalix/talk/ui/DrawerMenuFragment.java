/*
 * Fills the side drawer with the app version, the login user ID and the user's profile card, and
 * opens the profile screen when the card is tapped. The login ID is read once in onCreate. The
 * version and ID text are set in onActivityCreated, after onCreateView has bound the views. The
 * profile is fetched again on every resume, so changes show up when the drawer's screen comes
 * back. The checked-change handler writes the flag that ChattingFragment reads to choose
 * Enter-to-send.
 */
package com.fenlalix.talk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.utils.AppVersionUtils;
import com.fenlalix.talk.MainActivity2;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.utils.LogUtils;

public class DrawerMenuFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(DrawerMenuFragment.class);

    private TextView tvAppVer;
    private TextView tvLoginUserID;

    private FrameLayout mProfileLayout;
    private ImageView mProfileImage;
    private TextView mProfileNick;
    private TextView mProfileMessage;

    private String mLoginUserId;

    @Override
    protected boolean isStickyAvailable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginUserId = new PrefLogin(getActivity()).getLoginID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_tab_setting, container, false);

        tvAppVer = (TextView) view.findViewById(R.id.f_setting_app_ver);
        tvLoginUserID = (TextView) view.findViewById(R.id.f_setting_userid);

        mProfileLayout = (FrameLayout) view.findViewById(R.id.f_tab_profile_layout);
        mProfileImage = (ImageView) view.findViewById(R.id.f_tab_profile_image);
        mProfileNick = (TextView) view.findViewById(R.id.f_tab_profile_nick);
        mProfileMessage = (TextView) view.findViewById(R.id.f_tab_profile_message);
        mProfileLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    private void initView() {
        tvAppVer.setText("Ver. " + AppVersionUtils.getAppVersionName(getActivity()));
        tvLoginUserID.setText(mLoginUserId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new value is saved right away; a chat screen applies it only the next time its view
        // is created.
        new PrefPushSetting(getActivity()).setChatEnterTextFlag(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_tab_profile_layout: {
                LogUtils.LOGV(TAG, "onLayoutClick");
                // The cast means this fragment must be hosted by MainActivity2; any other host
                // throws ClassCastException on tap.
                MyProfileActivity.launch((MainActivity2) getActivity(), v, null);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getMemberInfo();
    }

    private void getMemberInfo() {
        MemberManager mng = new MemberManager(getActivity());

        // The reply fills the name, status message and a circular profile image; on error the old
        // text stays and only a log line is written.
        mng.getMember(mLoginUserId, true, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object data) {
                DataMember tempMember = (DataMember) data;

                mProfileNick.setText(tempMember.getName());
                mProfileMessage.setText(tempMember.getMessage());

                String imgUrl = tempMember.getDefaultImageUrl();
                ImageManager.getInstance().setCircleImageUrl(getActivity(), mProfileImage, imgUrl);
            }

            @Override
            public void error(String error) {
                LogUtils.LOGE(TAG, "onError - " + error);
            }
        });
    }
}
