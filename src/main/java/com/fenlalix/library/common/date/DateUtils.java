/*
 * Formats a year, a zero-based month and a day of month as a zero-padded year-month-day string.
 */
package com.fenlalix.library.common.date;

public class DateUtils {

    public static final String convertBirthdayToString(int year, int monthOfYear, int dayOfMonth) {
        // 숫자 부분이 10보다 작으면 0을 맨 앞에 붙인다. (예 - 8 -> 08)
        String tempMonth = checkIntegerValue(monthOfYear + 1);
        String tempDay = checkIntegerValue(dayOfMonth);

        // For example, (1990, 7, 5) gives "1990-08-05", because month 7 becomes 8 before it is
        // padded.
        return year + "-" + tempMonth + "-" + tempDay;
    }


    private static String checkIntegerValue(int n) {
        String temp = String.valueOf(n);
        if (n < 10) temp = "0" + temp;

        return temp;
    }

}
