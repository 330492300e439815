/*
 * Turns the shared profile detail screen into an editor: list rows and the header edit button open
 * dialogs from ProfileEditHelpper, and the helper reports back through onEditCompleate or
 * onEditCancel. mCurrentEditTitle records which field a dialog was opened for, so the callback
 * knows which member setter to apply before the list is refreshed. Saving starts when an
 * UpdateProfileEvent with MODE_UPDATE arrives; it sends the whole member as JSON through
 * MemberManager. A successful save posts MODE_UPDATE_COMPLEATE, whose branch copies the member
 * into PrefLogin and shows a toast. Back presses go through a confirmation dialog instead of
 * leaving at once.
 */
package com.fenlalix.talk.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.AnalyticsTrackers;
import com.fenlalix.talk.R;
import com.fenlalix.talk.dialog.ProfileEditHelpper;
import com.fenlalix.talk.eventbus.UpdateProfileEvent;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class ProfileEditFragment extends BaseProfileDetailFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ProfileEditHelpper.OnEditNameListener {

	private static final String TAG = LogUtils.makeLogTag(ProfileEditFragment.class);
	
	private static final String BUNDLE_DATA = "bundleData";
	private String mCurrentEditTitle = null;
	/**
	 * Created in onCreate with this fragment as its listener, so every edit dialog reports back
	 * through onEditCompleate or onEditCancel.
	 */
	private ProfileEditHelpper mEditHelpper;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		mEditHelpper= new ProfileEditHelpper(getActivity(), this);
	}		

	
	/**
	 * Set while a save request is in flight so a second MODE_UPDATE event cannot start a parallel
	 * request; both callbacks clear it.
	 */
	private boolean isUpdateLock = false;
    /**
     * Greenrobot EventBus delivers UpdateProfileEvent here by the onEvent method name; one event
     * type carries both the save request and the save result, told apart by the mode.
     */
    public void onEvent(UpdateProfileEvent e){
    	
    	LogUtils.LOGV(TAG, "updateProfileEvent - " + e.getMode() );
    	
    	if( e.getMode() == UpdateProfileEvent.MODE_UPDATE){
    		updateProfildData();
    	}else if( e.getMode() == UpdateProfileEvent.MODE_UPDATE_COMPLEATE){
    		
    		// Keeps the stored login copy of the member in step with what the server just
    		// accepted.
    		PrefLogin preLoginData = new PrefLogin(getActivity());
            preLoginData.setLoginMemberData(getMemberData());
            
            Toast.makeText(getActivity(), "saved profile info.", Toast.LENGTH_SHORT ).show();
    		
    	}else if( e.getMode() == UpdateProfileEvent.MODE_CANCEL){
    		
    	}
    }
    

	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	 
		// Both the list adapter and the header are switched to edit mode before their click
		// listeners are attached below.
		mAdapter.setEditMode(true);
		getHeaderView().setEditMode(true);
		getHeaderView().setEditButton_OnClickListener(this);
		
		getListView().setOnItemClickListener(this);
		getListView().setSelector(R.drawable.item_background_holo_light);
		
		// The bottom layout of the detail screen is hidden while editing.
		mBottomLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * Back key Event
	 */
	@Override
	public boolean onBackPressed() {
		
		showCancelDialog();
		// Returns false after only showing the dialog; leaving actually happens from the dialog's
		// Yes button.
		return false;
	}
	
	

	/**
	 * show cancel notification dialog
	 */
	private void showCancelDialog(){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.c_text_notification));
		alertDialog.setMessage(getString(R.string.common_msg_cancel_work_to_back));
		
		alertDialog.setPositiveButton(getString(R.string.c_text_yes), 
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				// Calls the activity's back handling directly.
				getActivity().onBackPressed();
			}
		});

		alertDialog.setNegativeButton(getString(R.string.c_text_no), 
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
		alertDialog.show();
	}
	

	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		// The list position is shifted down by one to index items, so a tap on row 1 reads item 0.
		LogUtils.LOGD(TAG, "select item - " + getItem(position-1).getName());
		
		// Stored so onEditCompleate, which fires later from the dialog, knows which field the
		// returned strings belong to.
		mCurrentEditTitle = getItem(position-1).getName();
		String content = getItem(position-1).getValue();
		
		if( mCurrentEditTitle.equals(tiGender)){
			mEditHelpper.showSelectGenderDialog(content);
		}else if( mCurrentEditTitle.equals(tiDOB)){
			// Date of birth and school take their starting values from the member's separate
			// fields rather than from the row's display text.
			mEditHelpper.showDobDialog(getMemberData().getDOB_Year(), getMemberData().getDOB_Month(), getMemberData().getDOB_Day());
		}else if( mCurrentEditTitle.equals(tiStatus)){
			
			mEditHelpper.showSelectRelationShipDialog(content);
			
		}else if( mCurrentEditTitle.equals(tiLocation)){
			
			// Location is the only text field opened with the flag set to true.
			mEditHelpper.showInputTextDialog(tiLocation, content, true);
			
		}else if( mCurrentEditTitle.equals(tiInterests)){
			
			mEditHelpper.showInputTextDialog(tiInterests, content, false);
			
		}else if( mCurrentEditTitle.equals(tiOccupation)){
			
			mEditHelpper.showInputTextDialog(tiOccupation, content, false);
			
		}else if( mCurrentEditTitle.equals(tiSchool)){
			
			mEditHelpper.showSchoolDialog(getMemberData().getSchoolName(),getMemberData().getSchoolYear());
			
		}else if( mCurrentEditTitle.equals(tiWantLean)){
			
			mEditHelpper.showInputTextDialog(tiWantLean, content, false);
			
		}else if( mCurrentEditTitle.equals(tiAboutMe)){
			
			mEditHelpper.showInputTextDialog(tiAboutMe, content, false);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// The sentinel "editName" is not one of the row titles, so onEditCompleate can route the
		// result to the name and message setters.
		mCurrentEditTitle = "editName";
		mEditHelpper.showEditNameDialog(getMemberData().getNameFirst(), getMemberData().getNameLast(), getMemberData().getMessage());
	}
	
	
	private void updateProfildData() {
		
		if( !isUpdateLock){
			isUpdateLock = true;
			
			// take the current image list from the header and mark the basic profile as written before saving
			getMemberData().setImageUrls(getHeaderView().getGridViewImageArray());
			// Copying the header's image list and setting this flag before the JSON conversion is
			// what makes them part of the saved payload.
			getMemberData().setWriteBasicProfile("Y");
			
			final ProgressDialog progress = new ProgressDialog(getActivity());
			progress.setMessage(getString(R.string.common_text_waiting));
			// The progress dialog cannot be cancelled or tapped away, so the user stays on the
			// screen until one of the callbacks dismisses it.
			progress.setCancelable( false );
			progress.setCanceledOnTouchOutside(false);
			progress.show();
			
			
			MemberManager mng = new MemberManager(getActivity());
			mng.updateMemberInfo(getMemberData().getOID(), getMemberData().toJSONObject(), new CBaseManager3.Callback() {

				@Override
				public void onGetData(Object obj) {

					LogUtils.LOGV(TAG, "onComplete - " + obj.toString());
					// The lock is released before the event is posted and the screen is left.
					isUpdateLock = false;
					
					progress.dismiss();
					
					
					//update details data 
					EventBus.getDefault().post(new UpdateProfileEvent(UpdateProfileEvent.MODE_UPDATE_COMPLEATE));
					
					getActivity().onBackPressed();
					
					

					// Analytics is sent after leaving the screen and still reads the member's user
					// ID.
					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("viewProfile_Update", "success - " + getMemberData().getUserID());
			    	AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
				}

				@Override
				public void error(String msg) {
					LogUtils.LOGE(TAG, "onError - " + msg);
					
					progress.dismiss();
					
					// On failure the screen stays open with the edited values, so the user can try
					// saving again.
					isUpdateLock = false;

					
					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("viewProfile_Update", "error - " + msg);
			    	AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
				}
			});
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onEditCompleate(String first, String last, String msg) {
		
		// A null title means the last dialog was cancelled, so nothing is applied.
		if( mCurrentEditTitle != null){
			if( mCurrentEditTitle.equals(tiGender)){
				getMemberData().setGender(first);
			}else if( mCurrentEditTitle.equals(tiDOB)){
				// The three strings are parsed as year, month and day; for example "1990", "5",
				// "12" sets 1990, 5 and 12, and a non-numeric string makes Integer.valueOf throw
				// NumberFormatException.
				getMemberData().setDOB_Year(Integer.valueOf(first));
				getMemberData().setDOB_Month(Integer.valueOf(last));
				getMemberData().setDOB_Day(Integer.valueOf(msg));
			}else if( mCurrentEditTitle.equals(tiStatus)){
				getMemberData().setRelationShip(first);
			}else if( mCurrentEditTitle.equals(tiLocation)){
				getMemberData().setLocationText(first);
			}else if( mCurrentEditTitle.equals(tiInterests)){
				getMemberData().setInterests(first);
			}else if( mCurrentEditTitle.equals(tiOccupation)){
				getMemberData().setJob(first);
			}else if( mCurrentEditTitle.equals(tiSchool)){
				
				// For school, first carries the school name and last carries the year.
				getMemberData().setSchool(first, last);
				
			}else if( mCurrentEditTitle.equals(tiWantLean)){
				getMemberData().setWantToLearn(first);
			}else if( mCurrentEditTitle.equals(tiAboutMe)){
				getMemberData().setAboutMe(first);
				
			}else if( mCurrentEditTitle.equals("editName")){
				getMemberData().setName(first, last);
				getMemberData().setMessage(msg);
			}
		
			// The header is redrawn from the member and the list is notified, so the edited value
			// shows at once though nothing is saved yet.
			setMemberInfo();
			mAdapter.notifyDataSetChanged();
		}
	}



	@Override
	public void onEditCancel() {
		// Clearing the title makes a late onEditCompleate call do nothing.
		mCurrentEditTitle = null;
	
	}
}
