/*
 * Builds the settings tab: a header with the logged-in member's name, message and round image,
 * plus menu rows for push notification settings, the chat enter-key option and the block list.
 * Views are inflated and bound in onCreateView, the login ID is read from PrefLogin in
 * onActivityCreated, and onResume reloads the member through MemberManager each time the tab
 * resumes. The enter-key preference is written in one place: tapping its row only toggles the
 * checkbox, and the change listener stores the new state in PrefPushSetting.
 */
package com.fenlalix.talk.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.utils.AppVersionUtils;
import com.fenlalix.talk.MainActivity2;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.BaseFragment;
import com.fenlalix.talk.dialog.PushNotificatonSettingDialog;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.utils.LogUtils;

/**
 * 1. set Alram
 * 2. set Enter Key 
 * 3. lock
 * 4. block member
 * 5. Recommand 
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    
	
	/**
	 * Holds the one fragment that getInstance hands out, created on first call and reused
	 * afterwards.
	 */
	private static SettingFragment sInstance;
	private static final String TAG = LogUtils.makeLogTag(SettingFragment.class);
	
	public static SettingFragment getInstance() {
		if (sInstance == null) {
			sInstance = new SettingFragment();
		}
        
		return sInstance;
    }
	

	public SettingFragment(){}
	
	@Override
	protected boolean isStickyAvailable() {
		return true;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	private LinearLayout layoutAlram;
	private LinearLayout layoutLock;
	private LinearLayout layoutEnterText;
	private LinearLayout layoutBlock;
	private LinearLayout layoutRecommend;
	private CheckBox cbEnterText;
	private FrameLayout mProfileLayout;
	private ImageView mProfileImage;
	private TextView mProfileNick;
	private TextView mProfileMessage;
	private TextView tvAppVer;
	private TextView tvLoginUserID;
	/**
	 * Empty until onActivityCreated reads the login ID; initView and getMemberInfo both depend on
	 * that read having happened.
	 */
	private String mLoginUserId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.f_tab_setting, container, false);
		
		layoutAlram = (LinearLayout) view.findViewById(R.id.f_setting_menu_alram);
		layoutLock = (LinearLayout) view.findViewById(R.id.f_setting_menu_lock);
		layoutEnterText = (LinearLayout) view.findViewById(R.id.f_setting_menu_enter_text);
		layoutBlock = (LinearLayout) view.findViewById(R.id.f_setting_menu_block_member);
		layoutRecommend = (LinearLayout) view.findViewById(R.id.f_setting_menu_recommend);
		
		cbEnterText = (CheckBox) view.findViewById(R.id.f_setting_menu_enter_text_check);
		// The listener is attached before initView sets the saved state, so when that state
		// differs from the unchecked default, the listener writes the same value back to the
		// preference.
		cbEnterText.setOnCheckedChangeListener(this);
		
		layoutAlram.setOnClickListener(this);
		layoutLock.setOnClickListener(this);
		layoutEnterText.setOnClickListener(this);
		layoutBlock.setOnClickListener(this);
		layoutRecommend.setOnClickListener(this);
		
		mProfileLayout = (FrameLayout) view.findViewById(R.id.f_tab_profile_layout);
		mProfileImage = (ImageView) view.findViewById(R.id.f_tab_profile_image);
		mProfileNick = (TextView) view.findViewById(R.id.f_tab_profile_nick);
		mProfileMessage = (TextView) view.findViewById(R.id.f_tab_profile_message);
		
		tvAppVer = (TextView) view.findViewById(R.id.f_setting_app_ver);
		tvLoginUserID = (TextView) view.findViewById(R.id.f_setting_userid);
		
		mProfileLayout.setOnClickListener(this);
		// The lock and recommend rows stay bound to the click handler but are hidden, so they
		// cannot be tapped.
		layoutLock.setVisibility(View.GONE);
		layoutRecommend.setVisibility(View.GONE);
		
		return view;
		
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Read here rather than in onCreateView, and before initView, which shows this ID.
		mLoginUserId = new PrefLogin(getActivity()).getLoginID();
		
		initView();
	}
	
	
	private void initView() {
	
		tvAppVer.setText("Ver. " + AppVersionUtils.getAppVersionName(getActivity()));
		tvLoginUserID.setText(mLoginUserId);
		
		//menu init
		cbEnterText.setChecked(new PrefPushSetting(getActivity()).getChatEnterTextFlag());
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	
		// Every change of the box, whether tapped directly or toggled from its row, is saved
		// immediately.
		new PrefPushSetting(getActivity()).setChatEnterTextFlag(isChecked);
		
	}


	@Override
	public void onClick(View v) {
		
	
		switch( v.getId()) {
		
		
		case R.id.f_tab_profile_layout:
			LogUtils.LOGV(TAG, "onLayoutClick");
			
			// The activity is cast to MainActivity2, so this tab must be hosted by that activity.
			MyProfileActivity.launch((MainActivity2)getActivity(), mProfileLayout, null);
			break;
		
			
		case R.id.f_setting_menu_alram:
		{
			PushNotificatonSettingDialog dialog = new PushNotificatonSettingDialog(getActivity());
			dialog.show();
		}
			break;
		
		case R.id.f_setting_menu_enter_text:
			//menu init
			cbEnterText.setChecked(!cbEnterText.isChecked());
			
			break;

		case R.id.f_setting_menu_block_member:
			
			BlockListActivity.launcher(getActivity());
			
			break;
			
		default:
			break;
			
		}
		
	}


	/**
	 * Refresh Event loading...
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Refetched on each resume so changes made on the profile screen appear when the user
		// comes back to this tab.
		getMemberInfo();
	}


	/**
	 * get member data
	 */
	private void getMemberInfo(){

		MemberManager mng = new MemberManager(getActivity());
		mng.getMember(mLoginUserId, false, new CBaseManager3.Callback() {
			
			@Override
			public void onGetData(Object obj) {
				
				// The callback result is cast to DataMember; the name, message and default image
				// URL fill the header.
				DataMember tempMember = (DataMember)obj;
				
				mProfileNick.setText(tempMember.getName());
				mProfileMessage.setText(tempMember.getMessage());
				
		    	String imgUrl = tempMember.getDefaultImageUrl();
		    	
		    	Log.v(TAG, "url - " + imgUrl);
				ImageManager.getInstance().setCircleImageUrl(getActivity(), mProfileImage, imgUrl);
				
			}
			
			@Override
			public void error(String msg) {
				// On error only a log line is written and the header keeps whatever it showed
				// before.
				Log.e(TAG, "onError - " + msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
