/*
 * Built with a Context, a Volley queue and an app name. getVersionCheckUrl adds an os and app_name
 * query to a base URL, and checkUpdate queues the request, whose outcome arrives asynchronously
 * through the two listener fields. The dialogs and the store intent all use the same Context, so
 * it has to be one that can show an AlertDialog. setOnPassListener must be called before the
 * response arrives for the pass to be delivered.
 */
package com.fenlalix.library.manager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.model.VersionData;
import com.fenlalix.library.utils.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a version record and compares it with the app's versionCode. It then shows a forced
 * update, an optional update, or calls the pass listener, as a failed request also does. Parse
 * errors, empty results and the forced path never call the listener.
 */
public class VersionCheckManagerV2 {
	private final String TAG = VersionCheckManagerV2.class.getSimpleName();

	public interface OnCheckVersionListener {
		void onPassComplete();
	}
	
	private Context mContext;
	private RequestQueue mRequestQueue;
	private String mAppName;
	
	
	/**
	 * May stay null, in which case passVersionCheck does nothing.
	 */
	private OnCheckVersionListener mOnPassListener;
	
	public VersionCheckManagerV2(Context context,RequestQueue requestQueue, String appName) {
		mRequestQueue = requestQueue;
		mContext = context;
        mAppName = appName;
	}
	
	public void setOnPassListener(OnCheckVersionListener listener) {
		mOnPassListener = listener;
	}
	
	/**
	 * An empty URL sends no request and never calls the listener; a null URL fails on isEmpty
	 * before the try.
	 */
	public void checkUpdate(String checkUrl) {
		if(checkUrl.isEmpty()) {
			new IllegalAccessException("URL is Empty.");
		} else {
			try {
				BaseLogger.v(TAG,"check update - "+checkUrl);
				
				// onListener and onErrorListener are field initialisers, so they already exist
				// when the request is built.
				StringRequest jr = new StringRequest( Request.Method.GET, checkUrl, 
				onListener, onErrorListener);
				mRequestQueue.add(jr);
				
			} catch(Exception e) {
				BaseLogger.v(TAG,"error - "+e.getLocalizedMessage());
			}
		}
	}
	
	Response.Listener<String> onListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try{
				JSONArray objArr = new JSONArray(response);
				
				if(objArr.length() > 0) {
					// Only the first array element is read; any further records are ignored.
					JSONObject obj = objArr.getJSONObject(0);
					
					VersionData version = new VersionData(obj);
					
					// force update when the app is below the minimum version
					if(!version.mVersionLimit.equals("")) {
						// Non-numeric text makes Integer.valueOf throw, and the catch below only
						// logs it, so the check ends with no dialog and no pass call.
						int recentVer = Integer.valueOf(version.mVersionLimit);
						int appVer = getAppVersion();
						// With limit 12 and installed 10 the forced dialog shows and return skips
						// the optional check; with limit 10 and installed 10 the code falls
						// through to the recommended version.
						if (recentVer > appVer) {
							showForceUpdateAlert(version);
							
							return;
						} 
					} 
						
					
					if(!version.mVersion.equals("")) {
						int recentVer = Integer.valueOf(version.mVersion);
						int appVer = getAppVersion();
						
						// With recommended 15 and installed 14 the optional dialog shows; with
						// installed 15 or higher the check passes at once.
						if(recentVer > appVer) {
							showUpdateAlert(version);
						} else {
							passVersionCheck();
						}
						
					} else {
						showError("recent version is null");
					}
				} else {
					showError("recent version null");
				}
			} catch(Exception e){
				BaseLogger.e("VersionCheckUtils","error - "+e.getLocalizedMessage());
			}
		}
		
	};
	
	public String getVersionCheckUrl(String baseUrl) {
        String s = "";
        try
        {
            JSONObject queryObj = new JSONObject();
            queryObj.put("os", "android");
            queryObj.put("app_name", mAppName);

            StringBuilder url = new StringBuilder(baseUrl);
            url.append("&q=").append(queryObj.toString());
            s = url.toString();
        } catch (Exception e) {}

		return s;
	}
	
	private void passVersionCheck() {
		if(mOnPassListener != null) mOnPassListener.onPassComplete();
	}
	
	Response.ErrorListener onErrorListener =  new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Unlike parse failures, a network failure still lets the caller continue through the
			// pass listener.
			showError("request error - " + error);
			passVersionCheck();
		}
		
	};

	/**
	 * Returns 0 when the package lookup fails, which makes any positive server version count as
	 * newer.
	 */
	private int getAppVersion() {
        int i = 0;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            i = pInfo.versionCode;
        } catch(Exception e) {}
		return i;
	}

	private void showError(String msg) {
		BaseLogger.e("versionCheck error - ", msg);
	}
	
	private void moveAppPlayStore() {
		final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
		try {
			 // Tries the market scheme first and falls back to the web store page when no activity
			 // handles it; a failure of the fallback is not caught here.
			 mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		 } catch (ActivityNotFoundException anfe) {
			 mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		 }
	}
	
	private AlertDialog.Builder createAlertDialog(VersionData version) {
		// 업데이트 알림 설정
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("New Version");
		
		// The builder message holds the fixed update text, while the TextView below holds the
		// version line followed by the URL-decoded release notes.
		String message = mContext.getString(R.string.common_msg_app_update_content);
		alertDialog.setMessage(message);
		
		String msg = getAppVersionText(version.mVersionText);
		msg = msg +"\n\n"+StringUtils.urlDecode(version.mText);

        TextView tvText = new TextView(mContext);
        tvText.setText(msg);
        tvText.setPadding(30, 10, 30, 10);
        tvText.setTextColor(Color.parseColor("#818b8d"));
        alertDialog.setView(tvText);
		
		return alertDialog;
	}
	
	/**
	 * Fills the format string with the installed versionName, then the server's version text. On
	 * an error it returns an empty string, and the dialog body then starts with blank lines.
	 */
	private String getAppVersionText(String newVersionText) {
		String s = "";
		try {
			 PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			 
			 String currentVersion = pInfo.versionName;
		
			 s = String.format(mContext.getString(R.string.common_msg_update_app_version),
					currentVersion, newVersionText);
		} catch(Exception e) {}
		
		
		return s;
	}
	
	private void showUpdateAlert(VersionData version) {
		AlertDialog.Builder alertDialog = createAlertDialog(version);
		// Not cancelable, so the user must press a button, and only the negative one continues the
		// check.
		alertDialog.setCancelable(false);
		
		// OK PLAY BUTTON
		alertDialog.setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
				// Opening the store does not call the pass listener.
				moveAppPlayStore();
			}
		});

		String msg = mContext.getString(R.string.common_review_help_next);
		
		
		alertDialog.setNegativeButton(msg,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                passVersionCheck();
            }
        });
		alertDialog.show();
	}
	
	
	private void showForceUpdateAlert(VersionData version) {
		AlertDialog.Builder alertDialog = createAlertDialog(version);
		alertDialog.setCancelable(false);
		
		// OK PLAY BUTTON 
		alertDialog.setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
				moveAppPlayStore();
			}
		});
		String strNo = mContext.getString(R.string.c_text_no);
		String strExit = mContext.getString(R.string.common_text_exit_the_app);
		
		// The negative label spans two lines, with the no text above the exit text.
		String msg = strNo +"\n" + strExit;
		
		alertDialog.setNegativeButton(msg,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

				// Kills the process, then exits with status 1, so the app cannot be used below the
				// minimum version.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		});
		alertDialog.show();
	}
	

}
