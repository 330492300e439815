/*
 * Supplies phone-related locale data through a singleton that is created eagerly. It provides a
 * fixed list of five leading locales and the international calling code of a locale's country,
 * which is looked up from libphonenumber's example numbers. CountryLocalesTaskLoader uses both of
 * these to filter and order its country list.
 */
package com.fenlalix.library.common.phone;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeUtils {

    private final String TAG = CountryCodeUtils.class.getSimpleName();

    private static ArrayList<Locale> mLocaleArrayMajor;             // 국가별 메이저 ISO(KR, US, UK, CA, CN)

    private PhoneNumberUtil mPhoneUtils = PhoneNumberUtil.getInstance();

    public static final String DIVIDER = "//";


    private static CountryCodeUtils instance = new CountryCodeUtils();

    public static CountryCodeUtils getInstance() {
        return instance;
    }







    public ArrayList<Locale> getCountryLocales_Major() {

        // The list is built on the first call and cached in a static field, so every caller gets
        // the same list in the order Korea, US, UK, Canada, China.
        if (mLocaleArrayMajor == null) {

            mLocaleArrayMajor = new ArrayList<Locale>();

            mLocaleArrayMajor.add(Locale.KOREA);                 // KO
            mLocaleArrayMajor.add(Locale.US);                    // US - English
            mLocaleArrayMajor.add(Locale.UK);                    // UK - Great Britain
            mLocaleArrayMajor.add(Locale.CANADA);                // Canada
            mLocaleArrayMajor.add(Locale.CHINA);                 // Simplified Chinese
        }

        return mLocaleArrayMajor;
    }






    // =========================================================================================================
    // Get Info
    // =========================================================================================================
    public String getCountryNumber(Locale targetLocale) {

        String countryNumber = "";

        try {

            // The calling code comes from the region's example number; for example, Locale.KOREA
            // gives region "KR" and code 82. Any exception here, such as one from a region with no
            // example, is logged and the empty string is returned.
            PhoneNumber pn = mPhoneUtils.getExampleNumber(targetLocale.getCountry());

            int countryCode = pn.getCountryCode();

            countryNumber = String.valueOf(countryCode);

        } catch (Exception e) {
            Log.e(TAG, "getCountryNumber Error - " + e.getLocalizedMessage());
        }


        return countryNumber;
    }




}
