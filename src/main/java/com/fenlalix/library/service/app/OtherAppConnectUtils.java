/*
 * Opens other apps by package name. When an app is not installed, it falls back to that app's
 * store page or to a web page, and it can also open the calling app's own store page.
 * getLaunchIntentForPackage returning null is the only test for "not installed". The package
 * constants are the values callers pass, and startOtherApp_To_Web maps some of them to web pages
 * of their own.
 */
package com.fenlalix.library.service.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenlalix.library.R;

public class OtherAppConnectUtils {

	private static final String TAG = "OtherAppConnectUtils";

	/**
	 * Package names passed as app_package; startOtherApp_To_Web checks every one of them except
	 * APP_S2M.
	 */
	public static final String APP_S2M = "com.ucc.SingleToMingle";

	public static final String APP_MARKET = "com.hey.market";
	public static final String APP_CLUB = "com.fenlalix.heyclub";
	public static final String APP_TALK = "com.fenlalix.talk";
	public static final String APP_KTOWN = "com.heybusinessbook";
	public static final String APP_OVERSEAS = "com.fenlalix.overseas";
	public static final String APP_HOUSING = "com.fenlalix.housing";

	/**
	 * Takes any Context, so both branches add NEW_TASK; starting an activity from a non-Activity
	 * context requires that flag.
	 */
	public static final void startOtherApp(Context mContext, String app_package) {

		Intent fenlalixOtherApp = mContext.getPackageManager().getLaunchIntentForPackage(app_package);

		// A null launch intent means the package has no launchable activity, so the store details
		// page for that package opens instead.
		if (fenlalixOtherApp == null) {
			fenlalixOtherApp = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + app_package));
			fenlalixOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else {
			fenlalixOtherApp.addCategory(Intent.CATEGORY_LAUNCHER);
			fenlalixOtherApp.setAction(Intent.ACTION_MAIN);
			// CLEAR_TOP together with SINGLE_TOP brings the target's existing task forward and
			// reuses its launch activity if it is already running.
			fenlalixOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		// If no activity can handle the intent, startActivity throws ActivityNotFoundException,
		// and nothing here catches it.
		mContext.startActivity(fenlalixOtherApp);
	}

	/**
	 * Works like the two-argument version, but copies the extras only onto the launch intent; the
	 * store intent gets none.
	 */
	public static final void startOtherApp(Context context, String app_package, Bundle extras) {

		Intent fenlalixOtherApp = context.getPackageManager().getLaunchIntentForPackage(app_package);

		if (fenlalixOtherApp == null) {
			fenlalixOtherApp = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + app_package));
			fenlalixOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else {
			fenlalixOtherApp.addCategory(Intent.CATEGORY_LAUNCHER);
			fenlalixOtherApp.setAction(Intent.ACTION_MAIN);
			fenlalixOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fenlalixOtherApp.putExtras(extras);
		}

		context.startActivity(fenlalixOtherApp);
	}

	/**
	 * Needs an Activity, because neither intent gets NEW_TASK. A missing app opens a web page
	 * instead of the store. Known packages map to pages of their own, and any other package goes
	 * to the site's main page.
	 */
	public static final void startOtherApp_To_Web(Activity mActivity, String app_package) {

		Intent fenlalixOtherApp = mActivity.getPackageManager().getLaunchIntentForPackage(app_package);

		if (fenlalixOtherApp == null) {
			Uri uri = Uri.parse("http://apps.company.example/apps/");

			if(app_package.equals(APP_TALK)){
				uri = Uri.parse("http://apps.company.example/apps/talk.html");
			}else if(app_package.equals(APP_MARKET)){
				uri = Uri.parse("http://apps.company.example/apps/market.html");
			}else if(app_package.equals(APP_CLUB)){
				uri = Uri.parse("http://apps.company.example/apps/club.html");
			}else if(app_package.equals(APP_OVERSEAS)){
				uri = Uri.parse("http://apps.company.example/apps/vote.html");
			}else if(app_package.equals(APP_HOUSING)){
				uri = Uri.parse("http://apps.company.example/apps/housing.html");
			}else if(app_package.equals(APP_KTOWN)){
				uri = Uri.parse("http://apps.company.example/apps/ktown.html");
			}else{
				uri = Uri.parse("http://apps.company.example/");
			}

			Log.v(TAG, "web uri - " + uri);

			Intent webIntent = new Intent(
					Intent.ACTION_VIEW, uri);

			mActivity.startActivity(webIntent);
		}
		else {
			// An installed app is launched with its intent exactly as returned, without the flags
			// that startOtherApp adds.
			mActivity.startActivity(fenlalixOtherApp);
		}
	}


	public static final void moveAppReviewPage(Context mContext){
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String pName = pi.packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setData(Uri.parse("market://details?id=" + pName));
			// setFlags replaces any existing flags. With this flag, the store screen is cleared
			// from this task when the task is reset from the launcher.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			mContext.startActivity(intent);

			((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_to_center_alpha, R.anim.zero);
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			Log.e(TAG, "moveMarket error - " + e.getLocalizedMessage());
		}
	}
}
