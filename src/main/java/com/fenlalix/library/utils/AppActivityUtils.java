/*
 * Tells whether the app, or a given activity class, is at the top of one of the running tasks. It
 * asks ActivityManager for up to ten tasks and checks each task's top activity.
 */
package com.fenlalix.library.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;

import java.util.List;

public class AppActivityUtils {

	/**
	 * Returns true when any examined task's top activity belongs to this app's package; activities
	 * lower in a task are not checked.
	 */
	public static boolean detechAppLauncher(Context c) {
		final String myPackage = c.getPackageName();
		ActivityManager mActivityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
    	List< RunningTaskInfo > taskInfo = mActivityManager.getRunningTasks(10);
    	
        for(int i=0; i<taskInfo.size(); i++) {
        	RunningTaskInfo info = taskInfo.get(i);
        	
        	ComponentName topActivity = info.topActivity;
        	BaseLogger.v("detechAppLauncher", "task "+ i +" - " + topActivity.getPackageName());
            BaseLogger.v("detechAppLauncher", "task "+ i +" - " + topActivity.getClassName());
            
            if(topActivity.getPackageName().equals(myPackage)) 
            {
            	return true;
            }
        }
        return false;
	}

	/**
	 * Matches by fully qualified class name, so the target only counts when it is the top activity
	 * of a task: with Main under Detail in one task, passing Main.class gives false.
	 */
	public static boolean detechAppLauncher(Context c, Class targetActivity) {
		BaseLogger.v("detechAppLauncher", "target  - "+targetActivity.getName());
		
		ActivityManager mActivityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List< RunningTaskInfo > taskInfo = mActivityManager.getRunningTasks(10);
		
		for(int i=0; i<taskInfo.size(); i++) {
			RunningTaskInfo info = taskInfo.get(i);
			
			ComponentName topActivity = info.topActivity;
			BaseLogger.v("detechAppLauncher", "task "+ i +" - " + topActivity.getPackageName());
			BaseLogger.v("detechAppLauncher", "task "+ i +" - " + topActivity.getClassName());
			
			if(topActivity.getClassName().equals(targetActivity.getName())) 
			{
				return true;
			}
		}
		return false;
	}
}
