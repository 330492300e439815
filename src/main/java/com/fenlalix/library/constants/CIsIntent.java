/*
 * Groups integer codes for the four edges of an Activity, a request code for the
 * coordinate-picking screen, and an event name.
 */
package com.fenlalix.library.constants;

public class CIsIntent {

	/**
	 * Activity上下左右位置的代碼
	 */
	public static final int ACTIVITY_EMPTY_BOTTOM = 1;
	public static final int ACTIVITY_EMPTY_TOP = 2;
	public static final int ACTIVITY_EMPTY_RIGHT = 3;
	public static final int ACTIVITY_EMPTY_LEFT = 4;

	/**
	 * 要跳到「取得座標」Activity時所送出的requestCode。
	 */
	public static final int ACTIVITY_GET_GEOPOINT = 300;

	public static final String EVENT_CHANGE_LOCATION = "eventChangeLocation";

}
