/*
 * Gives current times in UTC, US/Eastern and the device zone, converts Eastern server strings to
 * UTC or local time, finds today's local midnight and noon as epoch milliseconds, and builds
 * localized "time ago" text from Android string resources. Most conversions set the zone on the
 * SimpleDateFormat or work on real epoch values, so they produce true instants. ConvertEstToUtc
 * and convEtcToUTC instead shift by the Eastern offset like TimeUtils does.
 * getTime_StartTimeOfDay_UTC feeds the noon value and both threshold checks, and parse failures
 * return 0 or an empty string.
 */
package com.fenlalix.library.common.component.utils;

import android.content.Context;
import android.util.Log;

import com.fenlalix.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class TimeUtils_v2 {

	public static String DEFAULT_FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
	public static String DEFAULT_FORMAT_DATE_DATE = "yyyy-MM-dd";
	public static String DEFAULT_FORMAT_DATE_TIME = "HH:mm:ss";
	public static String DEFAULT_FORMAT_DATE_LONG = "yyyyMMddHHmmss";
	public static String DEFAULT_FORMAT_DATE_TIME_SIMPLE = "HH:mm";
	/**
	 * Day lengths; ONE_DAY_MS is the modulus for finding local midnight and HALF_DAY_MS the step
	 * from there to noon.
	 */
	public static long HALF_DAY_MS = 43200000;
	public static long HALF_DAY_SEC = 43200;
	public static long ONE_DAY_MS = 86400000;
	public static long ONE_DAY_SEC = 86400;

	private static final String TAG = "timeUtils";
	private static final String KEY_UTC = "UTC";
	private static final String KEY_EASTERN = "US/Eastern";
	private static final String KEY_EST = "EST";

	
	// 현재 타임존에 해당하는 현재 시간
	public final static String getTime_LOCAL_String(String format) {
		// Formats now with the caller's pattern in the device zone; an invalid pattern makes the
		// SimpleDateFormat constructor throw.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getDefault());
		String localTime = sdf.format(new Date());
		return localTime;
	}
	

	// 표준시 현재 시간
	public final static String getTime_UTC_String() {
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT_DATE);
		   
		sdf.setTimeZone(TimeZone.getTimeZone(KEY_UTC));
	  
		String utcTime = sdf.format(new Date());
		return utcTime;
	}
	
	/**
	 * Same as the no-argument version with a caller-chosen pattern.
	 */
	public final static String getTime_UTC_String(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(KEY_UTC));
		String utcTime = sdf.format(new Date());
		return utcTime;
	}

	
	/**
	 * Parses with the caller's pattern in the default zone and adds the default offset, so the
	 * wall time moves from UTC to device time: "12:00" UTC becomes "21:00" in a +9h zone. The
	 * English locale makes name fields in the pattern read and write in English whatever the
	 * device language. Returns an empty string on failure.
	 */
	public final static String convUtcToLocal_String(String format, String utcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);   // 날짜 입력 포맷
		String localTime = "";
		
		try {
			Date dateUtcTime = dateFormat.parse(utcTime);
			long longUtcTime = dateUtcTime.getTime();
			
			// The convert to daylight savings time depending on local settings.
			TimeZone zone = TimeZone.getDefault();
			int offset = zone.getOffset(longUtcTime);
			
			long longLocalTime = longUtcTime + offset;
			
			Date dateLocalTime = new Date();
			dateLocalTime.setTime(longLocalTime);
			localTime = dateFormat.format(dateLocalTime);
		
		} catch (Exception e) {
		}
		
		return localTime;
	}
	
	
	/**
	 * No offset is added: the value is taken as a real epoch instant, and the formatter's default
	 * zone alone gives device wall time.
	 */
	public final static String convUtcToLocal_String(String format, long utcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);   // 날짜 입력 포맷
		String localTime = "";
		
		try {
			Date dateLocalTime = new Date();
			dateLocalTime.setTime(utcTime);
			localTime = dateFormat.format(dateLocalTime);
		
		} catch (Exception e) {
		}
		
		return localTime;
	}
	
	
	/**
	 * Real epoch milliseconds rather than a formatted UTC string, followed by a random 0 to 99999
	 * with no padding.
	 */
	public final static String getTime_UTC_addRandom() {
		long now = System.currentTimeMillis();
		String stringDate = String.valueOf(now);

		Random generator = new Random();
		int n = generator.nextInt(100000);
		stringDate += String.valueOf(n);

		return stringDate;
	}


	/**
	 * 이스턴시간을 UTC타임으로 변환
	 */
	public static long ConvertEstToUtc(String etcTime) {
		long UtcTime = 0;
		// US/Eastern follows daylight saving, so the offset is -5 or -4 hours by date: winter
		// "12:00:00" yields a value whose default-zone format reads "17:00:00", summer "16:00:00".
		// Returns 0 on failure.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT_DATE);   // 날짜 입력 포맷

		try {
			Date dateEtcTime = dateFormat.parse(etcTime);

			long longEtcTime = dateEtcTime.getTime();

			TimeZone z = TimeZone.getTimeZone(KEY_EASTERN);
			z.getDSTSavings();

			int offset = z.getOffset(longEtcTime);

			UtcTime = longEtcTime - offset;

		} catch (Exception e) {
			Log.e(TAG, "ConvertEtcToUtc error - " + e.getLocalizedMessage());
		}

		return UtcTime;
	}
	
	
	/**
	 * The formatter itself works in US/Eastern, so parse returns the true instant with daylight
	 * saving applied; returns 0 on failure.
	 */
	public static long ConvertEstToUtc_v2(String etcTime) {
		long UtcTime = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT_DATE);   // 날짜 입력 포맷
		dateFormat.setTimeZone(TimeZone.getTimeZone(KEY_EASTERN));

		try {
			Date dateEtcTime = dateFormat.parse(etcTime);

			long longEtcTime = dateEtcTime.getTime();
			
			UtcTime = longEtcTime; 

		} catch (Exception e) {
			Log.e(TAG, "ConvertEtcToUtc error - " + e.getLocalizedMessage());
		}

		return UtcTime;
	}


	/**
	 * 서버시간을 기기시간으로 변경
	 */
	public final static String convEtcToLocal_v2(String etcTime) {
		// Formatting the true instant in the default zone prints device wall time, so Eastern
		// winter "12:00:00" prints as "02:00:00" in a +9h zone. A failed parse prints the epoch in
		// that zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT_DATE);   // 날짜 입력 포맷

		long UtcTime = ConvertEstToUtc_v2(etcTime);
		
		Date dateUtlTime = new Date();
		dateUtlTime.setTime(UtcTime);
		String time = dateFormat.format(dateUtlTime);
		
		return time;
	}


	/**
	 * 서버시간을 기기시간으로 변경
	 */
	public final static String convEtcToUTC(String etcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT_DATE);   // 날짜 입력 포맷

		// Relies on the Eastern-offset shift from ConvertEstToUtc, so the output reads as UTC wall
		// time.
		long UtcTime = ConvertEstToUtc(etcTime);
		
		Date dateUtlTime = new Date();
		dateUtlTime.setTime(UtcTime);
		String time = dateFormat.format(dateUtlTime);
		
		return time;
	}

	/**
	 * Finds the epoch millis of today's local midnight by shifting to local wall time, cutting off
	 * the remainder of a day and shifting back. With +9h at 06:00 UTC, the local value reads
	 * 15:00, so diff is 15h and start reads 00:00. Subtracting 9h then gives 15:00 UTC of the
	 * previous day. The offset used is the one in force now.
	 */
	public static long getTime_StartTimeOfDay_UTC() {
		TimeZone z = TimeZone.getDefault();
		long offset = z.getOffset(System.currentTimeMillis());

		long localLongTime = System.currentTimeMillis() + offset;
		long diff = localLongTime % ONE_DAY_MS;
		long startTime = localLongTime - diff;

		long currentTime = startTime - offset;

		return currentTime;
	}

	/**
	 * Local noon, 12 hours after local midnight, as epoch millis.
	 */
	public static long getTime_MiddleTimeOfDay_UTC_v2() {
		long currentTime = getTime_StartTimeOfDay_UTC();
		return (currentTime + HALF_DAY_MS);
	}
	
	public static boolean chkOverStartTime() {
		TimeZone z = TimeZone.getDefault();
		long offset = z.getOffset(System.currentTimeMillis());

		long localLongTime = System.currentTimeMillis() + offset;
		// Both sides carry the same offset, so this compares the current instant with local
		// midnight.
		long startTime = getTime_StartTimeOfDay_UTC() + offset;
		
		if (localLongTime >= startTime)
			return true;
		else 
			return false;
	}

	public static boolean chkOverMiddleTime() {
		TimeZone z = TimeZone.getDefault();
		long offset = z.getOffset(System.currentTimeMillis());

		long localLongTime = System.currentTimeMillis() + offset;
		// True from local noon until midnight, false in the morning.
		long middleTime = getTime_MiddleTimeOfDay_UTC_v2() + offset;
		
		if (localLongTime >= middleTime)
			return true;
		else 
			return false;
	}
	
	// utc -> localtime (기기 타임존 기준)
	public long convUtcToLocalTime_MilliscondUnit(long utc) {
		// The offset is the one in force now, not the one at the given instant.
		TimeZone z = TimeZone.getDefault();
		long offset = z.getOffset(System.currentTimeMillis());
		long localTime = utc + offset;
		return localTime;
	}
	
	// 현재 시간길이
	public static long getEstTimeNow_Long() {
		// The zone only changes Calendar fields; getTimeInMillis returns the same epoch value as
		// the system clock.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(KEY_EASTERN));
		long timeNow = cal.getTimeInMillis();
		return timeNow;
	}
	
	// 현재 시간 - String
	public static String getEstTimeNow() {
		// Current Eastern wall time as a string, daylight saving included.
		SimpleDateFormat dateFormat = new SimpleDateFormat(TimeUtils_v2.DEFAULT_FORMAT_DATE);   // 날짜 입력 포맷
		TimeZone tz = TimeZone.getTimeZone(KEY_EASTERN);
		dateFormat.setTimeZone(tz);
		return dateFormat.format(new Date());
	}

	// 입력 시간과 현재시간 비교를 통한 time lag string 리턴
	public static final String getStringToTimeLag(Context context, String utcStringFormat) {
		// The input is parsed in UTC, so the gap is true elapsed minutes, truncated. A parse
		// failure, or a null context failing inside gapTimeString, gives an empty string.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT_DATE);
		String s = "";
		try {
			dateFormat.setTimeZone(TimeZone.getTimeZone(KEY_UTC));
			Date currentDate = dateFormat.parse(utcStringFormat);
			long currentTime = currentDate.getTime();
			long timeNow = System.currentTimeMillis();
			
			// milisecond -> minute
			long gap = (timeNow - currentTime) / 60000;
			s = gapTimeString(context, gap);
		} catch (Exception e) {
		}
			
		return s;
	}
	
	/**
	 * Uses the same minute thresholds as TimeUtils.gapTimeString, with singular or plural resource
	 * strings filled in by String.format. 1 takes the singular minute text, 90 gives hour 1 with
	 * the singular hour text, and 3000 gives 2 days. Zero and negative minutes take the plural
	 * minute branch. The resource formats must accept a long for minutes and an int for the larger
	 * units.
	 */
	public static final String gapTimeString(Context context, long min) {
		
		String s = null;
		if (min == 1) { // 1분 전
			s = String.format(context.getString(R.string.c_timelag_minute), min);
		} else if (min < 60) {
			s = String.format(context.getString(R.string.c_timelag_minutes), min);
		} else if (min < 1440) { // hour
			int hour = (int) (min / 60);
			if (hour == 1) {
				s = String.format(context.getString(R.string.c_timelag_hour), hour);
			} else {
				s = String.format(context.getString(R.string.c_timelag_hours), hour);
			}
		} else if (min < 43200) { // day
			int day = (int) (min / 1440);
			if (day == 1) {
				s = String.format(context.getString(R.string.c_timelag_day), day);
			} else {
				s = String.format(context.getString(R.string.c_timelag_days), day);
			}
		} else if (min < 525600) { // month
			int month = (int) (min / 43200);
			if (month == 1) {
				s = String.format(context.getString(R.string.c_timelag_month), month);
			} else {
				s = String.format(context.getString(R.string.c_timelag_months), month);
			}
		} else { // year
			int year = (int) (min / 525600);
			if (year == 1) {
				s = String.format(context.getString(R.string.c_timelag_year), year);
			} else {
				s = String.format(context.getString(R.string.c_timelag_years), year);
			}
		}
		return s;
	}
		

}
