/*
 * Reads typed values from org.json objects without throwing. Each getter tries the JSONObject
 * accessor and, on any exception such as a missing key or a wrong type, logs the key name through
 * showLog and returns a default ("", 0, an empty array or an empty object). Callers therefore
 * cannot tell a missing key from a real zero or empty value. Logging is governed by one static
 * flag shared by every caller.
 */
package com.fenlalix.library.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserUtils {

	private static final String TAG = "ParserUtils";
	
	/**
	 * On by default; setDebugLog changes it for all callers at once.
	 */
	private static boolean isDebugLog = true;
	
	public static void setDebugLog(boolean showLog) {
		isDebugLog = showLog;
	}
	
	public static String parserJSONtoString(JSONObject obj, String name) {
		String result = "";
		try{ result = obj.getString(name); } catch(Exception e) {showLog("error name - "+name+", "+e.getLocalizedMessage());}
		return result;
	}
	
	public static int parserJSONtoInteger(JSONObject obj, String name) {
		int result = 0;
		// org.json coerces numeric strings and truncates fractions, so "42" gives 42 and 3.9 gives
		// 3; "abc" falls to the default 0.
		try{ result = obj.getInt(name); } catch(Exception e) {showLog("error name - "+name+", "+e.getLocalizedMessage());}
		return result;
	}
	
	/**
	 * Reads a double and narrows it to float, losing precision past about seven significant
	 * digits.
	 */
	public static float parserJSONtoFloat(JSONObject obj, String name) {
		double result = 0;
		try{ result = obj.getDouble(name); } catch(Exception e) {showLog("error name - "+name+", "+e.getLocalizedMessage());}
		return (float)result;
	}
	
	public static double parserJSONtoDouble(JSONObject obj, String name) {
		double result = 0;
		try{ result = obj.getDouble(name); } catch(Exception e) {showLog("error name - "+name+", "+e.getLocalizedMessage());}
		return result;
	}
	
	public static long parserJSONtoLong(JSONObject obj, String name) {
		long result = 0;
		try { result = obj.getLong(name); } catch(Exception e) {showLog("error name - "+name+", "+e.getLocalizedMessage());}
		return result;
	}
	
	public static JSONArray parserJSONArray(JSONObject obj, String name) {
		JSONArray objArr = new JSONArray();
		try{ objArr = obj.getJSONArray(name); } catch(Exception e) {showLog("error jsonarray - "+name+", "+e.getLocalizedMessage());}
		return objArr;
	}
	
	public static String[] parserJSONArray_String(JSONObject obj, String name) {
		String[] stringArr = new String[0];
		try{ 
			JSONArray objArr = obj.getJSONArray(name); 
			// The array is sized before the loop, so if an element read throws part-way, the
			// returned array keeps its full length with nulls from that index on.
			stringArr = new String[objArr.length()];
			for(int i=0; i<objArr.length(); i++) {
				stringArr[i] = objArr.getString(i);
			}
		} catch(Exception e) {showLog("error jsonarray - "+name+", "+e.getLocalizedMessage());}
		return stringArr;
	}
	
	public static JSONObject parserJSONObject(JSONObject obj, String name) {
		JSONObject objObj = new JSONObject();
		try{ objObj = obj.getJSONObject(name); } catch(Exception e) {showLog("error jsonObject - "+name+", "+e.getLocalizedMessage()); }
		return objObj;
	}
	
	private static void showLog(String error) {
		if(isDebugLog) Log.e(TAG, error);
	}
}
