/*
 * Keeps a member profile assembled from a nearby-member JSON object, from positional JSON arrays
 * for relation and search data, and from individual setters. Raw values are stored as received and
 * turned into display text only by getters such as getLanguage, getRelation, getGender, getAge and
 * getDistance, which hand codes to transLanguage, transRelation and transGender. The image list
 * starts with one empty slot so that setMainImage can overwrite index 0, and the image setters
 * pass each URL through transHttp.addHTTPProtocal. Parse failures are logged, and fields assigned
 * before the failure keep their values.
 */
package com.fenlalix.talk.model.oldMember;

import static com.fenlalix.talk.utils.LogUtils.LOGE;
import static com.fenlalix.talk.utils.LogUtils.LOGV;

import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldMemberProfileData implements Serializable, Cloneable {

	private final String TAG = LogUtils.makeLogTag(OldMemberProfileData.class);

	protected String db_idx;
	
	protected String time = "";
	protected String distance = "";
	
	public boolean isRelationData_Set = false;
	public boolean isRelationData_Download = false;

	///////////////////////
	// 스트링을 직접 사용하지 않고 로컬 언어로 변환을 해야 함

	private String relation = "";
	private String nick;
	private String msg = "";
	private String aboutme = "";
	private String interest = "";
	private String occupation = "";
	private String learn = "";
	private String school = "";
	private String graduation = "";

	///////////////////
	
	public boolean isImageData_Set = false;
	public boolean isImageData_Download = false;
	
	protected ArrayList<String> mImageUrlList = new ArrayList<String>();
	
	public boolean isLanguageData_Set = false;
	protected String fId;

	protected List<String> languageList = new ArrayList<String>();

	///////////////////////
	// 스트링을 직접 사용하지 않고 로컬 언어로 변환을 해야 함	
	
	public boolean isUserSearchData_Set = false;
	public boolean isUserSearchData_Download = false;
	protected String usGender = "";
	protected String usYear = "";
	protected String usMonth = "";
	protected String usDay = "";
	protected String usEmail = "";
	
	///////////////////////

	public boolean isExtendDataDownload = false;
	protected String relation1, relation2, relation3;

	protected String currTime;
	
	protected String mUserId;
	
	protected String update_base_day;
	public void setUpdate_base_day(String update_base_day) {
		this.update_base_day = update_base_day;
	}
	
	protected String update_relation_day;
	public void setUpdate_relation_day(String update_relation_day) {
		this.update_relation_day = update_relation_day;
	}

	public OldMemberProfileData() {
		// Seeds slot 0 so that setMainImage, which uses set(0, ...), has an element to replace;
		// every other constructor calls this first.
		mImageUrlList.add("");
	}
	
	public OldMemberProfileData(String userId) {
		this();
		mUserId = userId;
	}

	public OldMemberProfileData(String userId, String name) {
		this();
		mUserId = userId;
		nick = name;
	}
	
	public OldMemberProfileData(JSONObject jsonObj) {
		this();
		 
		try {
			// The distance is multiplied by 1.609344, converting miles to kilometres, so "2"
			// becomes 3.218688. A failure at any step skips the later assignments, which leaves
			// mUserId null if "distance" is missing.
			float mKm = Float.parseFloat(jsonObj.getString("distance")) * 1.609344f;
			distance = String.valueOf(mKm);
			mUserId = jsonObj.getString("id");
			time = jsonObj.getString("time");
			setMainImage(jsonObj.getString("image"));
		} catch (Exception e) {
			LOGE(TAG, "nearMembeData 생성자 오류 - " + e.getLocalizedMessage());
		}
	}
	
	// 모든공백문자 제거
	private String removeSpace (String text) {
		// Only the ' ' character is removed; tabs and other whitespace stay.
		return text.replaceAll(" ", "");
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	///////////////////////////////////////////////////////////////////
	
	public ArrayList<String> getImageUrl() {
		// Returns the live list, so a caller's changes to it alter this profile.
		return mImageUrlList;
	}
	
	// NOTE:
	// 유효한 index가 아닌 경우 false 리턴 ( 오류로 간주 )
	public boolean removeImage(int position) {

		boolean mRtnVal = false;
		
		LOGV(TAG, "removeImage - size:" + mImageUrlList.size() + ", index:" + position);
		// Any index below the size counts as valid, so a list of size 3 accepts 0 to 2 and rejects
		// 3.
		if ( mImageUrlList.size() > position ) {
			mImageUrlList.remove(position);
			mRtnVal = true;
		}
		
		return mRtnVal;
	}

	// 숫자를 매개변수로 받고, 숫자 위치에 url을 삽입한다. 
	public void setImageUrl(int position, String url) {
		
		// For an existing index the old URL is removed and the new one inserted at the same place,
		// so the size stays the same; otherwise the URL is appended.
		if ( removeImage(position) ) {
			mImageUrlList.add(position, transHttp.addHTTPProtocal(url));
		} else {
			// 오류 처리
			mImageUrlList.add(transHttp.addHTTPProtocal(url));
		}
	}
	
	// 배열 그대로를 집어넣는다.
	public void setImageUrl(ArrayList<String> arrayList) {
		
		// NOTE: 명시적 객체 복사
		mImageUrlList = (ArrayList<String>) arrayList.clone();
		// The list is copied before its elements are rewritten, so the caller's list keeps its
		// original URLs.
		for ( int index = 0; index < mImageUrlList.size(); index++ ) {
			mImageUrlList.set(index, transHttp.addHTTPProtocal(mImageUrlList.get(index)));
		}
	}

	public void setImageUrl(String[] arr) {
		
		// Wrapping in a new ArrayList gives a resizable list, which removeImage and the appending
		// setImageUrl need.
		mImageUrlList = new ArrayList<String>(Arrays.asList(arr));
		for ( int index = 0; index < mImageUrlList.size(); index++ ) {
			mImageUrlList.set(index, transHttp.addHTTPProtocal(mImageUrlList.get(index)));
		}
	}

	///////////////////////////////////////////////////////////////////	
	
	public String getLanguage() {
		return convertLanguage();
	}

	public List<String> getLanguageArray() {
		return languageList;
	}

	public void setLanguage(String[] arr) {
		languageList = new ArrayList<String>(Arrays.asList(arr));
	}
	
	public void setLanguage(List<String> list) {
		// Stores the caller's list itself, so later changes to that list show up in getLanguage.
		languageList = list;
	}
	
	private String convertLanguage() {
		String mLang = "";
		int mCnt = 0;
		for( int i=0; i<languageList.size(); i++ ) {
			// Entries "0" and "" are skipped and the rest joined with ", ", so ["1","0","3"]
			// yields two converted names. A non-numeric entry makes parseInt throw out of
			// getLanguage.
			if ( !languageList.get(i).equals("0") && !languageList.get(i).equals("") ) {
				if ( mCnt > 0 )
					mLang += ", ";
				mLang += new transLanguage().IntegerToString(Integer.parseInt(languageList.get(i)));
				mCnt++;
			}
		}
		return mLang;
	}
	
	///////////////////////////////////////////////////////////////////

	public void setRelationData(JSONArray jsonResultArr) {

		try {
			// Fields are read by position, 0 to 8. A shorter array throws partway through, and the
			// fields set before the missing index keep their new values.
			relation = jsonResultArr.get(0).toString();
			nick = jsonResultArr.get(1).toString();
			msg = jsonResultArr.get(2).toString();
			aboutme = jsonResultArr.get(3).toString();
			interest = jsonResultArr.get(4).toString();			
			occupation = jsonResultArr.get(5).toString();
			learn = jsonResultArr.get(6).toString();
			school = jsonResultArr.get(7).toString();
			graduation = jsonResultArr.get(8).toString();
		} catch (Exception e) {
			LOGE(TAG, "setFriendData error - " + e.getLocalizedMessage());
		}
	}

	public String getNiceName() {
		
		// A null or empty nick falls back to the user id.
		if ( nick != null ) {
			if ( nick.equals("") ) {
				return mUserId;
			} else {
				return nick;
			}
		} else {
			return mUserId;
		}
	}	
	
	public String getMessage() {
		return msg;
	}

	public String getAboutMe() {
		return aboutme;
	}
	
	public String getInterest() {
		return interest;
	}
	
	public String getOccupation() {
		return occupation;
	}
	
	public String getLearn() {
		return learn;
	}
	
	public String getRelation_Original() {
		return relation;
	}
	
	// 친구관계
	public String getRelation() {

		String mRtnVal = "";
		try{
			// Spaces are stripped before parsing, so " 2 " parses as 2. Any failure is logged and
			// gives an empty string.
			String mTempA = relation.replaceAll(" ", "");
			LOGV(TAG, "getSingle - " + relation + " -> [" + mTempA + "]");
			mRtnVal = new transRelation().IntegerToString(Integer.parseInt(mTempA));			
		} catch (Exception e) {
			LOGE(TAG, "getRelation error - " + e.getLocalizedMessage());
		}
		return mRtnVal;
	}	
	
	// 출신학교
	public String getSchool() {
		
		// Both parts must be non-null and non-empty to produce school + ", " + graduation;
		// otherwise the result is an empty string.
		if ( school != null && graduation != null && !school.equals("") && !graduation.equals("") ) {
			return school+", "+graduation;
		} else {
			return "";
		}
	}
	
	public String getSchool_Original() {
		return school;
	}
	
	public String getGraduation_Original() {
		return graduation;
	}
	
	public void setNiceName(String str) {
		nick = str;
	}

	public void setMessage(String str) {
		msg = str;
	}

	public void setAboutMe(String str) {
		aboutme = str;
	}
	
	public void setInterest(String str) {
		interest = str;
	}
	
	public void setOccupation(String str) {
		occupation = str;
	}
	
	public void setLearn(String str) {
		learn = str;
	}
	
	public void setRelation(String str) {
		relation = str;
	}
	
	public void setGraduation(String str) {
		graduation = str;
	}
	
	public void setSchool(String str) {
		school = str;
	}
	
	///////////////////////////////////////////////////////////////////
	
	public void setUserSearchData(JSONArray jsonResultArr) {
		try {
			// Indices 0 and 1 are not read. Gender is taken as it is, while year, month, day and
			// email have spaces removed.
			usGender = jsonResultArr.get(2).toString();
			usYear = removeSpace(jsonResultArr.get(3).toString());
			usMonth = removeSpace(jsonResultArr.get(4).toString());
			usDay = removeSpace(jsonResultArr.get(5).toString());
			usEmail = removeSpace(jsonResultArr.get(6).toString());			
		} catch (Exception e) {
			LOGE(TAG, "setUserSearchData error - " + e.getLocalizedMessage());
		}
	}
	
	public String getYear() {
		return usYear;
	}
	public String getMonth() {
		return usMonth;
	}
	public String getDay() {
		return usDay;
	}	
	public String getEmail() {
		return usEmail;
	}
	public String getGender() {
		
		String mTempGender = "";
		
		if ( usGender != null ) {
			mTempGender = new transGender().valueToString(usGender);
		}
		return mTempGender;
	}

	public String getGender_original() {
		return usGender;
	}
	
	public String getAge() {
		
		try {
		
			// A year of "1900" or a month of "00" counts as unset. The age counts the birth year
			// as one, so a birth year equal to the current year gives 1. A non-numeric year or a
			// null month is caught and gives an empty string.
			if ( usYear == null || usYear.equals("") || usYear.equals("1900") || usMonth.equals("00") ) {
				return "";
			} else {
				Calendar cal = Calendar.getInstance();
				int nY = cal.get ( Calendar.YEAR );
				int bY = Integer.parseInt(usYear);
				int age = nY-bY+1;
				return String.valueOf(age);
			}
		} catch (Exception ex) {
			return "";
		}
	}
	
	public String getBirthDay() {
		
		try {
		
			// Uses the same unset markers as getAge and joins year, month and day with ". ". A
			// null month is caught and gives an empty string.
			if ( usYear == null || usYear.equals("1900") || usMonth.equals("00") || usYear.equals("") ) {
				return "";
			} else {
				return usYear+". "+usMonth+". "+usDay;
			}
		} catch (Exception ex) {
			return "";
		}
	}
	
	public void setGender(String str) {
		usGender = str;
	}
	public void setYear(String str) {
		usYear = str;		
	}
	public void setMonth(String str) {
		usMonth = str;		
	}	
	public void setDay(String str) {
		usDay = str;		
	}
	public void setEmail(String str) {
		usEmail = str;		
	}
	
	///////////////////////////////////////////////////////////////////
	
	public String getMainImage() {
		
		if ( mImageUrlList != null && mImageUrlList.size() > 0 ) {
			return mImageUrlList.get(0);
		} else {
			return "";
		}
	}
	
	public void setMainImage(String imagePath) {
		String tempUrl = transHttp.addHTTPProtocal(imagePath);
		// Needs at least one element, because set(0, ...) throws on an empty list, such as after
		// setImageUrl with an empty array. It also marks image data as downloaded.
		mImageUrlList.set(0, tempUrl);
		isImageData_Download = true;
	}
	
	///////////////////////////////////////////////////////////////////
	
	public String getRecentConnectTime() {
		return time;
	}
	
	public String getDistance() {
		
		// Null or empty gives null. Otherwise the value is shown with two decimals in the default
		// locale, so "3.218688" becomes "3.22".
		if ( distance == null || distance.equals("") ) {
			return null;
		} else {
			return String.format("%.2f", Float.parseFloat(distance));
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares mImageUrlList and languageList
		// with this profile.
		return super.clone();
	}
}
