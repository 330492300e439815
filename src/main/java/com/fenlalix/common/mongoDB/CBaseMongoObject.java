/*
 * Base for serializable objects that carry a MongoDB document id as a string. The id is read from
 * the nested "_id" then "$oid" entry of a JSON object, or set through setOID.
 */
package com.fenlalix.common.mongoDB;

import com.fenlalix.library.utils.ParserUtils;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CBaseMongoObject implements Serializable {

	public static final String _ID = "_id";
	public static final String STR_OID = "$oid";
	
	public static final String KEY_Y = "Y";
	public static final String KEY_N = "N";
	public static final String KEY_F = "F";
	public static final String KEY_KR = "kr";
	public static final String KEY_EN = "en";

	protected String mOid = "";
	public CBaseMongoObject() {}
	public void setOID(String o){
		mOid = o;
	}
	public String getOID(){
		return mOid;
	}
	public CBaseMongoObject(JSONObject jobj){
		try {
			// Any exception is dropped, so mOid keeps its empty-string default.
			mOid = ParserUtils.parserJSONtoString(ParserUtils.parserJSONObject(jobj, _ID), STR_OID);
		} catch (Exception e) {
		}
	}
}
