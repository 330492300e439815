/*
 * Models one chat member profile as stored on the server. It is built either with local defaults
 * for a new user or from a server JSON object, and is written back by toJSONObject under the same
 * keys, so a parsed member serializes to the same layout. Free-text fields such as the names,
 * message, job, interests, school name and location text are kept URL-encoded: setters encode with
 * urlEncode_plus and getters decode with urlDecode, so both the fields and the JSON hold the
 * encoded form. Timestamps are seconds since the epoch. Distance, favorite, block and section
 * title are local values that are never written to JSON.
 */
package com.fenlalix.talk.model;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.fenlalix.common.mongoDB.CBaseMongoObject;
import com.fenlalix.library.common.component.utils.TimeUtils_v2;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.library.service.gcm.FruityGcmClient;
import com.fenlalix.library.utils.AppVersionUtils;
import com.fenlalix.library.utils.DeviceUtils;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.ThisApp;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataMember extends CBaseMongoObject implements Serializable, Cloneable, InterMember {
	private final String TAG = LogUtils.makeLogTag(DataMember.class);

	// section title
	public String mSectionTitle = "일반";

	/**
	 * Local flags set and read through the InterMember overrides; toJSONObject does not include
	 * them.
	 */
	public boolean isFavorite = false;
	public boolean isBlock = false;

	/**
	 * member 서버 구조
	 */
	private String mAboutMe;
	private String mAppVersion;
	private int mBirthYear;
	private int mBirthMonth;
	private  int mBirthDay;
	/**
	 * These initializers keep the arrays and the list non-null when the JSON constructor stops
	 * before it reaches them.
	 */
	private ArrayList<DataBlockUser> mBlockList = new ArrayList<DataBlockUser>();
	private String mDebug;
	private String mDeleteApp;
	private String mEmail;
	private String[] mFavoriteFriends = new String[]{};
	private String mGender;
	private String[] mImageUrl = new String[]{};
	private String mInterests;
	private String mJob;
	private long mJoinDate;
	private String mLanguage;
	private String mLearn;
	private Double mLocation_Lat;
	private Double mLocation_Lon;
	private String mLocationText;
	private String mMessage;
	private String mNameFirst;
	private String mNameLast;
	private String mFullName;
	private long mOnlineDate;
	private String mOs;
	private String mRelationshipStatus;
	private String mSchoolName;
	private int mSchoolYear;
	private String mStatus;
	private String mToken;
	private String mUUID;
	private String mUserID;
	private String mWriteBasicProfile;

	// local field (km)
	private float mDistance;

	/**
	 * Builds a new profile from defaults: join and online dates are now in seconds, the location
	 * comes from the saved GPS preference, and the push token, device UUID and app version come
	 * from the context. If oid is null, mOid keeps whatever value the superclass gives it.
	 */
	public DataMember(Context context, String oid, String userID) {
		if (oid != null) {
			mOid = oid;
		}

		mDebug = "N";
		mDeleteApp = "N";
		mAboutMe = "";
		mAppVersion = String.valueOf(AppVersionUtils.getAppVersionCode(context));
		// The birthday defaults to 1998-07-20; the String setters for year, month and day fall
		// back to these same values on bad input.
		mBirthYear = 1998;
		mBirthMonth = 7;
		mBirthDay = 20;
		mBlockList = new ArrayList<DataBlockUser>();
		mEmail = "";
		mFavoriteFriends = new String[]{};
		mGender = "male";
		mImageUrl = new String[]{};
		mInterests = "";
		mJob = "";
		mJoinDate = System.currentTimeMillis() / 1000;
		mLanguage = ThisApp.getLanguage();
		mLearn = "";
		LocationGpsPreference locPref = new LocationGpsPreference(context);
		mLocation_Lat = locPref.getLatitude();
		mLocation_Lon = locPref.getLongitude();
		mLocationText = "";
		mMessage = "";
		mNameFirst = "";
		mNameLast = "";
		mFullName = "";
		mOnlineDate = System.currentTimeMillis() / 1000;
		mOs = "android";
		mRelationshipStatus = "";
		mSchoolName = "";
		mSchoolYear = 1998;
		// Y/N style flags; these defaults are what toJSONObject writes until a setter changes
		// them.
		mStatus = "Y";
		mToken = FruityGcmClient.getRegistrationId(context);
		mUUID = DeviceUtils.getDeviceUUID(context);
		mUserID = userID;
		mWriteBasicProfile = "N";
	}

	// json parser
	public DataMember(JSONObject result) {
		super(result);

		try {
			mAboutMe = ParserUtils.parserJSONtoString(result, "about_me");
			mAppVersion = ParserUtils.parserJSONtoString(result, "app_version");
			JSONObject objBirthday = ParserUtils.parserJSONObject(result, "birthday");
			mBirthYear = ParserUtils.parserJSONtoInteger(objBirthday, "year");
			mBirthMonth = ParserUtils.parserJSONtoInteger(objBirthday, "month");
			mBirthDay = ParserUtils.parserJSONtoInteger(objBirthday, "day");
			JSONArray blockList = ParserUtils.parserJSONArray(result, "block_list");
			mBlockList = new ArrayList<DataBlockUser>();
			for (int i=0; i < blockList.length(); i++) {
				mBlockList.add(new DataBlockUser(blockList.getJSONObject(i)));
			}
			mDebug = ParserUtils.parserJSONtoString(result, "debug");
			mDeleteApp = ParserUtils.parserJSONtoString(result, "delete_app");
			mEmail = ParserUtils.parserJSONtoString(result, "email");
			mFavoriteFriends = ParserUtils.parserJSONArray_String(result, "favorite_friends");
			mGender = ParserUtils.parserJSONtoString(result, "gender");
			mImageUrl = ParserUtils.parserJSONArray_String(result, "imageURL");
			mInterests = ParserUtils.parserJSONtoString(result, "interests");
			mJob = ParserUtils.parserJSONtoString(result, "job");
			mJoinDate = ParserUtils.parserJSONtoLong(result, "join_date");
			mLanguage = ParserUtils.parserJSONtoString(result, "language");
			mLearn = ParserUtils.parserJSONtoString(result, "learn");
			JSONObject objLocation = ParserUtils.parserJSONObject(result, "location");
			mLocation_Lat = ParserUtils.parserJSONtoDouble(objLocation, "latitude");
			mLocation_Lon = ParserUtils.parserJSONtoDouble(objLocation, "longitude");
			mLocationText = ParserUtils.parserJSONtoString(result, "location_text");
			mMessage = ParserUtils.parserJSONtoString(result, "message");
			JSONObject objName = ParserUtils.parserJSONObject(result, "name");
			mNameFirst = ParserUtils.parserJSONtoString(objName, "first_name");
			mNameLast = ParserUtils.parserJSONtoString(objName, "last_name");
			mFullName = ParserUtils.parserJSONtoString(objName, "full_name");
			mOnlineDate = ParserUtils.parserJSONtoLong(result, "online_date");
			mOs = ParserUtils.parserJSONtoString(result, "os");
			mRelationshipStatus = ParserUtils.parserJSONtoString(result, "relationship_status");
			JSONObject objSchool = ParserUtils.parserJSONObject(result, "school");
			mSchoolName = ParserUtils.parserJSONtoString(objSchool, "name");
			mSchoolYear = ParserUtils.parserJSONtoInteger(objSchool, "year");
			mStatus = ParserUtils.parserJSONtoString(result, "status");
			mToken = ParserUtils.parserJSONtoString(result, "token");
			mUserID = ParserUtils.parserJSONtoString(result, "user_id");
			mUUID = ParserUtils.parserJSONtoString(result, "uuid");
			mWriteBasicProfile = ParserUtils.parserJSONtoString(result, "write_basic_profile");
		} catch (Exception e) {}
	}

	public String getName_Original() {
		return mFullName;
	}
	/**
	 * Returns the decoded full name, or the stored encoded form if decoding throws.
	 */
	public String getName() {
		String result = null;

		try {
			result = StringUtils.urlDecode(mFullName);
		} catch (Exception e) {
			result = mFullName;
		}
		
		return result;
	}
	/**
	 * Returns the first image URL, or an empty string when the array is empty.
	 */
	public String getDefaultImageUrl() {
		String url = "";

		if (mImageUrl.length > 0) {
			url = mImageUrl[0];
		}

		return url;
	}
	/**
	 * Returns a fresh list, so changing it does not change the member; store changes with
	 * setImageUrls.
	 */
	public ArrayList<String> getImageUrls() {
		return new ArrayList<String>(Arrays.asList(mImageUrl));
	}
	/**
	 * Copies the list into a new array, so later changes to the list are not seen; a null list
	 * throws NullPointerException.
	 */
	public void setImageUrls(ArrayList<String> list) {
		mImageUrl = list.toArray(new String[list.size()]);
	}
	/**
	 * The message is stored encoded by setMessage and decoded on read; the other text getter and
	 * setter pairs below follow the same pattern.
	 */
	public String getMessage() { return StringUtils.urlDecode(mMessage); }
	public void setMessage(String message) {
		mMessage = StringUtils.urlEncode_plus(message);
	}
	public String getGender() {
		return mGender;
	}
	/**
	 * Stored lowercased, e.g. "Male" becomes "male", which matches the constructor default; a null
	 * argument throws NullPointerException.
	 */
	public void setGender(String gender) {
		mGender = gender.toLowerCase();
	}
	/**
	 * Builds "month, year" text with an English month abbreviation. For 1998 and 7 this gives
	 * "Jul, 1998"; a zero year gives "Jul", a zero month gives "1998", and both zero give an empty
	 * string. The day is set in the calendar but never shown.
	 */
	public String getBirthDay() {
		String result = null;

		try {
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so stored month 7 becomes index 6, which formats as
			// July.
			cal.set(mBirthYear, mBirthMonth-1, mBirthDay);

			String year = "";
			if (mBirthYear != 0) {
				year = String.valueOf(mBirthYear);
			}

			String month = "";
			if (mBirthMonth != 0) {
				month = String.format(Locale.US, "%tb", cal);
			}

			String space = "";
			if (!year.equals("") && !month.equals("")) {
				space = ", ";
			}

			result = month + space + year;
		} catch (Exception e) {
			Log.e(TAG, "getBirthDay error - " + e.getLocalizedMessage());
			result = "";
		}

		return result;
	}

	/**
	 * Converts the time since the online date to whole minutes before formatting it with
	 * TimeUtils_v2. For example, last online 600 seconds ago gives a gap of 10. Returns an empty
	 * string if formatting throws.
	 */
	public String getPastTime(Context context) {
		String result = "";
		try {
			long currentTime = System.currentTimeMillis() / 1000;
			long gap = currentTime - getOnlineDate();
			gap = gap / 60; // set min
			result = TimeUtils_v2.gapTimeString(context, gap);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "error - " + e.getLocalizedMessage());
		}

		return result;
	}

	/**
	 * Location.distanceBetween writes metres into curDist[0], and that value is then scaled to
	 * kilometres, e.g. 1534 m becomes 1.534. If a stored coordinate is null, unboxing throws and
	 * the distance becomes -1.
	 */
	public void setDistance(double latitude, double longitude) {
		try {
			float[] curDist = new float[1];
			Location.distanceBetween(latitude, longitude, this.mLocation_Lat, this.mLocation_Lon, curDist);
			mDistance = curDist[0];
			mDistance = mDistance / 1000; // meter to km
			
		} catch (Exception e) {
			mDistance = -1f;
		}
	}

	/**
	 * Formats to one decimal with a dot separator, e.g. 1.534 gives "1.5 km"; a distance of -1
	 * gives an empty string.
	 */
	public String getDistance() {
		String distanceText = "";

		if (mDistance != -1f) {
			Log.v(TAG, "distance - " + mDistance);
			distanceText = String.format(Locale.ENGLISH, "%.1f", mDistance);
			distanceText = distanceText + " km";
		}

		return distanceText;
	}

	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String status) {
		mStatus = status;
	}
	public String getRelationShip() {
		return mRelationshipStatus;
	}
	public void setRelationShip(String ship){
		mRelationshipStatus = ship;
	}
	public String getLocationText() {
		return StringUtils.urlDecode(mLocationText);
	}
	public void setLocationText(String text) {
		mLocationText = StringUtils.urlEncode_plus(text);
	}
	public String getInterests() {
		return StringUtils.urlDecode(mInterests);
	}
	public void setInterests(String interest) {
		mInterests = StringUtils.urlEncode_plus(interest);
	}
	public String getJob() {
		return StringUtils.urlDecode(mJob);
	}
	public void setJob(String job) {
		mJob = StringUtils.urlEncode_plus(job);
	}
	/**
	 * Joins the encoded school name and the year with ", " before decoding, e.g. the name "A" and
	 * the year 2010 give "A, 2010".
	 */
	public String getSchool() {
		return StringUtils.urlDecode(mSchoolName + ", " + mSchoolYear);
	}
	public String getSchoolName() {
		return StringUtils.urlDecode(mSchoolName);
	}
	public String getSchoolYear() {
		return String.valueOf(mSchoolYear);
	}
	/**
	 * A year that does not parse as an integer, including null, falls back to 1998.
	 */
	public void setSchool(String name, String year) {
		mSchoolName = StringUtils.urlEncode_plus(name);
		try {
			mSchoolYear = Integer.valueOf(year);
		} catch (Exception e) {
			mSchoolYear = 1998;
		}
	}
	public String getWantToLearn() {
		return StringUtils.urlDecode(mLearn);
	}
	public void setWantToLearn(String learn) {
		mLearn = StringUtils.urlEncode_plus(learn);
	}
	public String getAboutMe() {
		return StringUtils.urlDecode(mAboutMe);
	}
	public void setAboutMe(String aboutMe) {
		mAboutMe = StringUtils.urlEncode_plus(aboutMe);
	}
	public String getUserID() {
		return mUserID;
	}
	public String getLanguage() {
		return mLanguage;
	}
	public String getOS() {
		return mOs;
	}
	public String getToken() {
		return mToken;
	}
	public void setToken(String token) {
		this.mToken = token;
	}
	/**
	 * Each part is encoded separately, and the full name joins the two encoded parts with a plain
	 * space; getName decodes the whole joined string.
	 */
	public void setName(String first, String last) {
		mNameFirst = StringUtils.urlEncode_plus(first);
		mNameLast = StringUtils.urlEncode_plus(last);
		mFullName = mNameFirst + " " + mNameLast;
	}
	public String getNameFirst() {
		return StringUtils.urlDecode(mNameFirst);
	}
	public String getNameLast() {
		return StringUtils.urlDecode(mNameLast);
	}
	public int getDOB_Year() {
		return mBirthYear;
	}
	/**
	 * A parse failure, including a null string, resets the year to the constructor default.
	 */
	public void setDOB_Year(String n) {
		try {
			mBirthYear = Integer.valueOf(n);
		} catch (Exception e) {
			mBirthYear = 1998;
		}
	}
	public int getDOB_Month() {
		return mBirthMonth;
	}
	public void setDOB_Month(String n) {
		try {
			mBirthMonth = Integer.valueOf(n);
		} catch (Exception e) {
			mBirthMonth = 7;
		}
	}
	public int getDOB_Day() {
		return mBirthDay;
	}
	public void setDOB_Day(String n) {
		try {
			mBirthDay = Integer.valueOf(n);
		} catch (Exception e) {
			mBirthDay = 20;
		}
	}
	/**
	 * The int overloads store values unchecked; getBirthDay leaves out a zero month or year.
	 */
	public void setDOB_Year(int n) {
		mBirthYear = n;
	}
	public void setDOB_Month(int n) {
		mBirthMonth = n;
	}
	public void setDOB_Day(int n) {
		mBirthDay = n;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getFavoriteLists() {
		return mFavoriteFriends;
	}
	/**
	 * Returns the stored list itself, so changes made through it reach toJSONObject and
	 * getBlockListUserIds.
	 */
	public ArrayList<DataBlockUser> getBlockLists() {
		return mBlockList;
	}
	/**
	 * Returns user ids in block-list order; duplicates and null ids are kept.
	 */
	public ArrayList<String> getBlockListUserIds() {
		ArrayList<String> tempItems = new ArrayList<String>();
		for (int i=0; i<mBlockList.size(); i++) {
			tempItems.add(mBlockList.get(i).getUserid());
		}
		
		return tempItems;
	}
	public String getWriteBasicProfile() {
		return mWriteBasicProfile;
	}
	public void setWriteBasicProfile(String value) {
		mWriteBasicProfile = value;
	}
	public long getOnlineDate() {
		return mOnlineDate;
	}
	public void setOnlineDate(long date) {
		mOnlineDate = date;
	}
	/**
	 * Takes seconds as text; anything that does not parse as a long sets the date to now, in
	 * seconds.
	 */
	public void setmOnlineDate(String date) {
		try {
			mOnlineDate = Long.valueOf(date);
		} catch (Exception e) {
			mOnlineDate = System.currentTimeMillis() / 1000;
		}
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
	public long getJoinDate() {
		return mJoinDate;
	}
	public void setJoinDate(long date) {
		mJoinDate = date;
	}
	/**
	 * Replaces the coordinates used by setDistance and written by toJSONObject; a distance already
	 * stored is not recalculated.
	 */
	public void setLocation(double lat, double lon) {
		mLocation_Lat = lat;
		mLocation_Lon = lon;
	}

	/**
	 * get section text
	 */	
	@Override
	public String getSectionText() {
		return mSectionTitle;
	}
	@Override
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	@Override
	public boolean getFavorite() {
		return isFavorite;
	}
	@Override
	public void setBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}
	@Override
	public boolean getBlock() {
		return isBlock;
	}
	
/*******************************************************************************************************
 * Transform JSON
 */
	// to json
	public JSONObject toJSONObject() {
		JSONObject jsonAll = new JSONObject();

		try	{
			JSONObject jsonObjBirthday = new JSONObject();
			jsonObjBirthday.put("year", mBirthYear);
			jsonObjBirthday.put("month", mBirthMonth);
			jsonObjBirthday.put("day", mBirthDay);

			JSONObject jsonObjLocation = new JSONObject();
			jsonObjLocation.put("latitude", mLocation_Lat);
			jsonObjLocation.put("longitude", mLocation_Lon);

			JSONObject jsonObjName = new JSONObject();
			jsonObjName.put("first_name", mNameFirst);
			jsonObjName.put("last_name", mNameLast);
			jsonObjName.put("full_name", mFullName);

			JSONObject jsonObjSchool = new JSONObject();
			jsonObjSchool.put("name", mSchoolName);
			jsonObjSchool.put("year", mSchoolYear);

			JSONArray jsonArrFavoriteFriends = convStringArrayToJSONArray(mFavoriteFriends);
			JSONArray jsonArrImageURL = convStringArrayToJSONArray(mImageUrl);
			
			JSONArray jsonArrBlockList = new JSONArray();
			for (int i=0; i<mBlockList.size(); i++) {
				jsonArrBlockList.put(mBlockList.get(i).getJsonObject());
			}
			
			jsonAll.put("about_me", this.mAboutMe);
			jsonAll.put("app_version", this.mAppVersion);
			jsonAll.put("birthday", jsonObjBirthday);
			jsonAll.put("block_list", jsonArrBlockList);
			jsonAll.put("debug", this.mDebug);
			jsonAll.put("delete_app", this.mDeleteApp);
			jsonAll.put("email", this.mEmail);
			jsonAll.put("favorite_friends", jsonArrFavoriteFriends);
			jsonAll.put("gender", this.mGender);
			jsonAll.put("imageURL", jsonArrImageURL);
			jsonAll.put("interests", this.mInterests);
			jsonAll.put("job", this.mJob);
			jsonAll.put("join_date", this.mJoinDate);
			jsonAll.put("language", this.mLanguage);
			jsonAll.put("learn", this.mLearn);
			jsonAll.put("location", jsonObjLocation);
			jsonAll.put("message", this.mMessage);
			jsonAll.put("name", jsonObjName);
			jsonAll.put("online_date", this.mOnlineDate);
			jsonAll.put("os", this.mOs);
			jsonAll.put("relationship_status", this.mRelationshipStatus);
			jsonAll.put("school", jsonObjSchool);
			jsonAll.put("status", this.mStatus);
			jsonAll.put("token", this.mToken);
			jsonAll.put("user_id", this.mUserID);
			jsonAll.put("uuid", this.mUUID);
			jsonAll.put("write_basic_profile", this.mWriteBasicProfile);

			jsonAll.put("location_text", mLocationText);
		} catch (Exception e) {
			Log.e(TAG, "toJSONObject error - " + e.getLocalizedMessage());
			jsonAll = null;
		}

		return jsonAll;
	}

	// string array to JSON array
	private JSONArray convStringArrayToJSONArray(String[] target) {
		JSONArray array = new JSONArray();

		try {
			for (int i=0; i<target.length; i++) {
				array.put(target[i]);
			}
		} catch (Exception e) {}

		return array;
	}
	
	@Override
	public DataMember clone() throws CloneNotSupportedException {
		DataMember clone = null;
		
        try
        {
            clone = (DataMember)super.clone();
            clone.mSectionTitle = mSectionTitle;
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return clone;
    }
}
