/*
 * Formats current dates and times and converts server time strings in the "yyyy-MM-dd HH:mm:ss"
 * pattern between US/Eastern, UTC and the device zone, and turns elapsed minutes into Korean "ago"
 * labels. getUtcTimeNow subtracts the default zone offset from the clock, so formatting its value
 * in the default zone prints UTC wall time. ConvertEtcToUtc and ConvertStringToLongTime also parse
 * in the default zone, so their results sit on that same shifted scale and can be subtracted from
 * it. Failed parses are logged or swallowed and yield 0 or an empty string.
 */
package com.fenlalix.library.common.component.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class TimeUtils {

	/**
	 * Pattern used by the parse-and-format helpers below; only convertUtcToLocal_hideSecond and
	 * getTimeString_UTC_addRandom switch to another pattern for output.
	 */
	static String formDate = "yyyy-MM-dd HH:mm:ss";
	private static String formDate_simple = "yyyy-MM-dd";
	private static String formDate_noSeconde = "yyyy-MM-dd HH:mm";

	private static final String TAG = "timeUtils";

	/**
	 * Builds device-local current time from Calendar fields; MONTH is zero-based, hence the +1.
	 */
	public static String getUpdateTime() {
		final Calendar c = Calendar.getInstance();
		String dateToString = String.format("%04d-%02d-%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		String timeToString = String.format("%02d:%02d:%02d",
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));
		return dateToString + " " + timeToString;
	}

	/**
	 * Eight zero-padded digits, year then month then day, in the device zone.
	 */
	public static String getNowTime() {
		final Calendar c = Calendar.getInstance();
		String dateToString = String.format("%04d%02d%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		return dateToString;
	}

	/**
	 * Both values are on the shifted scale, so their difference in ms divided by 60000 is whole
	 * minutes, truncated toward zero. If parsing fails the input counts as 0, which gives a gap
	 * measured in years.
	 */
	public static String getTimeLag(String UtcTime) {
		long now = getUtcTimeNow();
		long currentTime = ConvertEtcToUtc(UtcTime);
		return gapTimeString((now - currentTime) / 60000);

	}

	/**
	 * Thresholds in minutes are 60 per hour, 1440 per day, 43200 per 30-day month and 525600 per
	 * 365-day year, each unit by integer division: 90 gives "1시간 전" and 2000 gives "1일 전".
	 * Negative gaps fall into the minutes branch.
	 */
	private static String gapTimeString(long gap) {
		return (gap < 60) ? gap + "분 전" : (gap < 1440) ? gap / 60 + "시간 전"
				: (gap < 43200) ? gap / 1440 + "일 전" : (gap < 525600) ? gap / 43200
						+ "달 전" : gap / 525600 + "년 전";
	}
	
	/**
	 * Same minute gap as getTimeLag, returned as a number; it needs an instance to be called.
	 */
	public long chkTimeGap_OneDay(String UtcTime) { //return minute 
		long now = getUtcTimeNow();
		long currentTime = ConvertEtcToUtc(UtcTime);
		return (now - currentTime) / 60000;
	}

	/**
	 * Subtracts the default zone's current offset from the clock. With a +9h zone, a clock at
	 * 12:00 UTC becomes the instant 03:00 UTC, which a default-zone formatter prints as 12:00.
	 * Callers here only format it in the default zone or subtract like-scaled values.
	 */
	private static long getUtcTimeNow() {
		long lt = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(lt);
	    long nowTime = System.currentTimeMillis() - offset;
		return nowTime;
	}
	
	/**
	 * Current wall time in US/Eastern, daylight saving included.
	 */
	public static String getETC_TimeNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷
		TimeZone tz = TimeZone.getTimeZone("US/Eastern");
		dateFormat.setTimeZone(tz);
		return dateFormat.format(new Date());
	}
	
	/**
	 * The string is parsed as default-zone wall time, then the US/Eastern offset at that instant
	 * is subtracted, putting the result on getUtcTimeNow's shifted scale. With a winter Eastern
	 * offset of -5h, "12:00:00" gives a value the default formatter shows as "17:00:00". Returns 0
	 * on a parse failure or null input.
	 */
	private static long ConvertEtcToUtc(String etcTime) {
		long UtcTime = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷

		try {
			Date dateEtcTime = dateFormat.parse(etcTime);
			
			long longEtcTime = dateEtcTime.getTime();
			
			TimeZone z = TimeZone.getTimeZone("US/Eastern");
			int offset = z.getOffset(longEtcTime);
			
			UtcTime = longEtcTime - offset;
		
		} catch (Exception e) {
			Log.e(TAG, "ConvertEtcToUtc error - " + e.getLocalizedMessage());
		}
		
		return UtcTime;
	}
	
	private void switchTime_KorTimeToServerTime() {
		long currentTime = System.currentTimeMillis();
	}

	/**
	 * 서버시간을 기기시간으로 변경
	 */
	public static String ConvertEtcToLocal(String etcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷

		// On failure this is 0, so the output is the epoch shown with the offset below.
		long UtcTime = ConvertEtcToUtc(etcTime);
		
		TimeZone z = TimeZone.getDefault();
		// Adding the default offset undoes the shifted scale and prints device wall time: in a +9h
		// zone, Eastern winter "12:00:00" becomes "02:00:00" on the next day.
		int offset = z.getOffset(UtcTime);
		
		long LocalTime = UtcTime + offset;
		
		Date dateUtlTime = new Date();
		dateUtlTime.setTime(LocalTime);
		String time = dateFormat.format(dateUtlTime);
		
		return time;
	}
	
	// 세계표준시(UTC) ->  Local Time
		private String convertUtcToLocal(String utcTime) {
			// Parses in the default zone and adds that zone's offset, so a UTC wall-time string
			// comes back as device wall time in the same pattern; returns an empty string on
			// failure.
			SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷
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
				Log.e(TAG, "convertUtcToLocal error - " + e.getLocalizedMessage());
			}
			
			return localTime;
		}
		
	public static final String trans24To12(String time) {
		
		String result = time;
		String mHour;
		String mMin;
		
		try {
			// The input needs at least "H:m". On any failure the input comes back unchanged. Hours
			// from 12 get PM: "15:05" becomes "PM 3 : 05" and "12:30" "PM 12 : 30", while "09:30"
			// becomes "AM 09 : 30" with the hour text kept as given, and "00:10" "AM 12 : 10".
			String[] tempTime = time.split(":");
			mHour = tempTime[0];
			mMin = tempTime[1];
			
			result = "AM " + mHour + " : " + mMin;
			int intHour = Integer.valueOf(mHour);
			if (intHour >= 12) {
				intHour = intHour > 12 ? intHour - 12 : intHour;
				result = "PM " + String.valueOf(intHour) + " : " + mMin;
			} else if (intHour == 0) {
				result = "AM 12 : " + mMin;
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Local calendar date 14 days ahead; Calendar.add rolls over month and year ends.
	 */
	public static final String getTwoWeeksLater() {
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 14);
		String dateToString = String.format("%04d-%02d-%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		return dateToString;
	}
	
	/**
	 * The double is cast to long milliseconds, dropping any fraction, and formatted in the default
	 * zone with a Korean date pattern.
	 */
	public static final String getTwoWeeksLater(double date) {
		 Date currentDate = new Date((long) date);
		 
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일 까지");
		 String stringDate = sdf.format(currentDate);
		 return stringDate;
	}
	
	/**
	 * Same as getTwoWeeksLater with any day count; negative counts go back in time.
	 */
	public static final String getAfterDate(int afterDay ) {
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, afterDay);
		String dateToString = String.format("%04d-%02d-%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		return dateToString;
	}

	/**
	 * Prints current UTC wall time by formatting the shifted value in the default zone.
	 */
	public static final String getTimeString_UTC() {
		 long now = getUtcTimeNow();
		 Date currentDate = new Date(now);
		 SimpleDateFormat sdf = new SimpleDateFormat(formDate);
		 String stringDate = sdf.format(currentDate);
		 return stringDate;
	}

	/**
	 * A twelve-digit UTC stamp followed by a random 0 to 99999 with no zero padding, so the result
	 * is 13 to 17 characters long.
	 */
	public static final String getTimeString_UTC_addRandom() {
		long now = getUtcTimeNow();
		String formDate = "yyMMddHHmmss";
		Date currentDate = new Date(now);
		SimpleDateFormat sdf = new SimpleDateFormat(formDate);
		String stringDate = sdf.format(currentDate);

		Random generator = new Random();
		int n = generator.nextInt(100000);
		stringDate += String.valueOf(n);

		return stringDate;
	}

	
	/**
	 * Round trip: takes the UTC string, parses it back onto the shifted scale and adds the default
	 * offset, giving current device wall time; empty if the parse fails.
	 */
	public static String getTimeString_Local() {
		 SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷
			String localTime = "";
			
			String utcTime = getTimeString_UTC();
			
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
				Log.e(TAG, "convertUtcToLocal error - " + e.getLocalizedMessage());
			}
			
			return localTime;
	}

	/**
	 * Parses as default-zone wall time, so a UTC string yields a value on getUtcTimeNow's scale;
	 * returns 0 if parsing fails or the input is null.
	 */
	public static long ConvertStringToLongTime(String time) {
		long longUtcTime = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷

			Date dateUtcTime = dateFormat.parse(time);
			longUtcTime = dateUtcTime.getTime();
			
		} catch (Exception e) {
			
		}
		
				
		return longUtcTime;
	}
	
	/**
	 * No Eastern conversion here, so the input is read as UTC wall time. An input three hours
	 * behind current UTC wall time gives 180 minutes and "3시간 전".
	 */
	public static String getGapTime_UTC(String UtcTime) {
		long now = getUtcTimeNow();
		long currTime = ConvertStringToLongTime(UtcTime);
		
		return gapTimeString((now - currTime) / 60000);
	}



	/**
	 * Converts like convertUtcToLocal, then formats with the minute pattern, so seconds are cut
	 * off, not rounded.
	 */
	public static String convertUtcToLocal_hideSecond(String utcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formDate);   // 날짜 입력 포맷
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

			//yyyy-MM-dd HH:mm 으로 convert
			dateFormat = new SimpleDateFormat(formDate_noSeconde); //convert to simple format
			localTime = dateFormat.format(dateLocalTime);

		} catch (Exception e) {
			Log.e(TAG, "convertUtcToLocal error - " + e.getLocalizedMessage());
		}

		return localTime;
	}
}
