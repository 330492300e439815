/*
 * Thin wrapper over the private "analytic" SharedPreferences file that stores string values, here
 * the day of month the device event was last sent.
 */
package com.fenlalix.library.anaytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class prefAnalytics {
	
	public final String TAG = getClass().getSimpleName();
	
	public static final String COMMON_PREF = "analytic";
	private SharedPreferences common;
	
	private Context mContext;
	
	public prefAnalytics(Context context){
		mContext = context;
		common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
	}
	
	public void setData(String key, String value){
		SharedPreferences.Editor editor = common.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getData(String key){
		return common.getString(key, "");
	}

	
	//점검 - 날짜 중복 여부 검사
	private static final String KEY_DAILY = "daily";
	
	//일일 갱신일 체크
	public boolean chkDaily(){
		boolean hasUpdate = false;
		
		// A missing value reads as "" and becomes 0, which no Calendar.DATE (1 to 31) equals, so
		// the first check returns true.
		String upDay = getData(KEY_DAILY);
		if(upDay.equals(""))
			upDay = "0";
		
		int nowDay = Calendar.getInstance().get(Calendar.DATE);
		int updateDay = Integer.parseInt(upDay);
		
		// Only the day of month is compared: a stored "14" gives true on the 15th and false on the
		// 14th.
		if(nowDay != updateDay)
		{
			hasUpdate = true;
		}
		
		return hasUpdate;
	}
	public void setDaily(){
		setData(KEY_DAILY, String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
	}
}
