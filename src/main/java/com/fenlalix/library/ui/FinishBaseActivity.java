/*
 * Turns finish() into a confirm-to-exit step: the first call shows a toast and opens a two-second
 * window, and a second call inside that window really finishes. setCheckFinishFlag(false) makes
 * finish() close at once.
 */
package com.fenlalix.library.ui;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fenlalix.library.R;

import java.util.Timer;
import java.util.TimerTask;

public class FinishBaseActivity extends FragmentActivity {

	private boolean checkFinishFlag = true;
	
	private Timer mTimer;
	private boolean chkFinish = false;	

	protected void setCheckFinishFlag(boolean value) {
		this.checkFinishFlag = value;
	}
	
	@Override
	public void finish() {
		if(checkFinishFlag)
	    checkFinish();
		else
		super.finish();
	}

	public void checkFinish() {
		if(chkFinish) {
			super.finish();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.common_msg_app_finish), Toast.LENGTH_LONG).show();
			chkFinish = true;
			mTimer = new Timer();
		    //2초후 chkFinish를 false로 변경
			mTimer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	            	chkFinish = false;
	            }
	        }, 2000);
		}
	}
}
