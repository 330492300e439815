package com.fenlalix.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;

/**
 * Provide the application version.
 */

public class AppVersionUtils {

	 /**
     * Get Application version code.
     * @param activity
     * @return version code, or 0 on failure
     */	
	public final static int getAppVersionCode(Context activity) {
		String pkg = activity.getPackageName();
		int ver = 0;
		
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, 0);
			// Any exception, such as the package not being found, leaves the result at 0.
			ver = pi.versionCode;
			
			BaseLogger.v("AppVersionUtils", "appVersion - " + ver);
			
		} catch(Exception e) {
			ver = 0;
		}
		
		return ver;
	}
	
	 /**
     * Get Application version name.
     * @param activity
     * @return version name, or "unknow - " followed by the error message on failure
     */
	public final static String getAppVersionName(Context activity) {
		String pkg = activity.getPackageName();
		String ver = "unknow";
		
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, 0);
			// String.valueOf turns a null versionName into the text "null" rather than returning
			// null.
			ver = String.valueOf(pi.versionName);
			
		} catch(Exception e) {
			// The failure result keeps the prefix, e.g. "unknow - " followed by the exception
			// message.
			ver = ver +" - "+e.getLocalizedMessage();
		}
		
		return ver;
	}
	
	
}
