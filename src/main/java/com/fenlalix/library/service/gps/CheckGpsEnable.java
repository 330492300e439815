/*
 * Checks whether the device's location providers are on. When they are off, it shows a dialog
 * whose Settings button opens the system location settings. The constructor picks the dialog text,
 * and setAlertMessage can replace it before check() is called. check() then reads provider states
 * from LocationManager and either returns true, or shows the dialog and returns false.
 */
package com.fenlalix.library.service.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.DebugUtils;

public class CheckGpsEnable {
	/**
	 * Dialog body. It is chosen once in the constructor, and the second resource is used when
	 * DebugUtils.hasKitKat() is true.
	 */
	private String mAlertMessage = null;
	private Context mContext;
	
	public CheckGpsEnable(Context context) {
		this.mContext = context;
		this.mAlertMessage = mContext.getString(R.string.common_loc_use_message);
		if(DebugUtils.hasKitKat()) {
			this.mAlertMessage = mContext.getString(R.string.common_loc_use_message_v19);
		}
	}
	
	public boolean check() {
		boolean result = false;
		LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With hasKitKat true, either provider is enough: GPS off and network on returns true with
        // no dialog. Otherwise only the GPS provider counts, so the same states show the dialog
        // and return false.
        if(DebugUtils.hasKitKat()) {
            if(!isGPSEnabled && !isNetworkEnabled) {
            	show();
            } else {
            	result = true;
            }
        } else {
        	if(!isGPSEnabled) {
            	show();
            } else {
            	result = true;
            }
        }
        return result;
	}
	
	public String getAlertMessage() {
		return mAlertMessage;
	}

	public void setAlertMessage(String msg) {
		this.mAlertMessage = msg;
	}
	
	private  void show() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(mContext.getString(R.string.common_loc_use_title));
		alertDialog.setMessage(mAlertMessage);
		alertDialog.setPositiveButton("Settings", settingListener);
		alertDialog.setNegativeButton("Cancel", cancelListener);
		alertDialog.show(); 
	}
	
	DialogInterface.OnClickListener settingListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
		}
	};
	
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
}
