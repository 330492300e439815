/*
 * Static wrapper that reports app events to Google Analytics through one shared
 * GoogleAnalyticsTracker, using the context and test flag stored by init. createNode starts a
 * session, tracks one event whose category is the app name plus tag, dispatches it and logs it.
 * appLaunch and reLaunch send a version event and an "App Launch" event. They then send a device
 * brand and model event at most once per day of month, as judged by prefAnalytics.
 */
package com.fenlalix.library.anaytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;

public class AnalyticsClass_v2 {
	
	private static final String TAG = AnalyticsClass_v2.class.getSimpleName();
	private static Context mContext;
	private static String mAppName = null;
	private static String mUniqueTag = "_Android";

	private static final String KEY_FENLALIX = "YOUR_GA_TRACKING_ID";
	private static final String KEY_TEST = "YOUR_GA_TEST_TRACKING_ID";

	private static boolean hasTest = false;

	private static GoogleAnalyticsTracker tracker;
	
	/**
	 * Must run before any other call, because every method reads mContext or tracker.
	 * isTest selects the test tracking id and turns on toasts.
	 */
	public static void init(Context context, boolean isTest){
		mContext = context;

		hasTest = isTest;
		
		tracker = GoogleAnalyticsTracker.getInstance();
	}
	
	private static void startSession(){
		
		tracker.startNewSession(KEY_FENLALIX, mContext);

		// Test mode sends to the test tracking id instead of the main one.
		if(!hasTest)
	    	tracker.startNewSession(KEY_FENLALIX, mContext);
	    else
	    	tracker.startNewSession(KEY_TEST, mContext);
		
	}
	
	public static void setAppName(String appname){
		mAppName = appname;
	}
	public static void setUniqueTag(String tag){
		mUniqueTag = tag;
	}
	
	/**
	 * Builds the event category. With setAppName("Foo") and the default tag this gives
	 * "Foo_Android"; without a name set, the application's label resource is resolved through
	 * mContext.
	 */
	private static String getAppName(){
		String temp = "";
		if(mAppName != null){
			temp = mAppName + mUniqueTag;
		}else{
			final int stringId = mContext.getApplicationInfo().labelRes;
			temp = mContext.getString(stringId) + mUniqueTag;
		}
		
		return temp;
	}
	
	
	public static void createNode(String action, String label, int value)
	{		
		startSession();
		
		String appName = getAppName();
		
		tracker.trackEvent(appName, action, label, value);
		tracker.dispatch();

		showUploadAnalytics(appName, action);
	}
	
	private static void createCommonAppLaunch(String ver){
		startSession();
		
		String appName = getAppName();
		
		String category = "App Launch";
		
		// The fixed category "App Launch" holds launches, with the app name as action and the
		// version as label.
		tracker.trackEvent(category, appName, ver, 0);
		tracker.dispatch();
	}
	
	private static void stopSession(){
		tracker.stopSession();
		tracker.dispatch();
	}
	
	
	//실행시
	public static void appLaunch(){
		try
		{
			PackageInfo pi;
			// Flag 0 asks only for basic package info, which is enough to read versionName.
			pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			AnalyticsClass_v2.createNode("앱 실행", pi.versionName, 0);
			AnalyticsClass_v2.createCommonAppLaunch(pi.versionName);
			
			eventDevice();
			
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	//재실행시
	public static void reLaunch(){
		try 
		{
			PackageInfo pi;
			pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// The label is the version with a suffix, so "1.2" becomes "1.2_restart"; the common
			// launch event still gets the plain version.
			AnalyticsClass_v2.createNode("앱 실행", pi.versionName+"_restart", 0);
			AnalyticsClass_v2.createCommonAppLaunch(pi.versionName);
			
			eventDevice();
			
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	//device 정보 analytics 통계 - 1회/일
	private static void eventDevice()
	{
		prefAnalytics prefAnal = new prefAnalytics(mContext);
		// setDaily runs only after the device event has been sent and dispatched.
		if(prefAnal.chkDaily())
		{
			String model = Build.MODEL;
			String brand = Build.BRAND;
			
			createNode("device", brand + ", " + model, 0);

			prefAnal.setDaily();
		}
	}
	
	//전송 내용 로그, 테스트 모드에서는 토스트로도 표시
	private static void showUploadAnalytics(String appName, String action){
		// Exceptions are swallowed so that a failed log or toast cannot break the event call that
		// already ran.
		try{
			BaseLogger.v(TAG, "analytics - " + appName + ", " + action);
			if(hasTest)
				Toast.makeText(mContext, "Analytics - " + appName + ", " + action, Toast.LENGTH_SHORT).show();

		}catch(Exception e){}
	}
}
