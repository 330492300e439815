/*
 * Holds one blocked user's id and name and converts it to and from a JSON object with the keys
 * user_id and name, the form DataMember uses for each entry of its block_list.
 */
package com.fenlalix.talk.model;

import android.util.Log;

import com.fenlalix.library.utils.ParserUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DataBlockUser implements Serializable{
	private static final String TAG = DataBlockUser.class.getSimpleName();
	
	private String userid = null;
	private String name = null;
	
	public DataBlockUser(String id, String name) {
		this.userid = id;
		this.name = name;
	}
	
	/**
	 * If reading either key throws, the error is logged and any field not yet set stays null.
	 */
	public DataBlockUser(JSONObject data) {
		try {
			userid = ParserUtils.parserJSONtoString(data, "user_id");
			name = ParserUtils.parserJSONtoString(data, "name");
		} catch (Exception e) {
			Log.e(TAG, "create error - " + e.getLocalizedMessage());
		}
	}
	
	public String getUserid() {
		return userid;
	}
	public String getName() {
		return name;
	}
	
	public JSONObject getJsonObject() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("user_id", userid);
			obj.put("name", name);
		} catch (Exception e) {}
		
		return obj;
	}
}
