/*
 * Loads, off the main thread, a list of locales for countries that have a phone calling code. The
 * list is built once and cached in a static field that all loader instances share. onStartLoading
 * delivers the cache directly when it is not empty; otherwise it forces loadInBackground, which
 * builds the list through getAllLocales. CountryCodeUtils supplies both the calling-code filter
 * and the five leading locales.
 */
package com.fenlalix.library.common.phone;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CountryLocalesTaskLoader extends AsyncTaskLoader<ArrayList<Locale>> {

    private final String TAG = CountryLocalesTaskLoader.class.getSimpleName();

    private static ArrayList<Locale> mLocaleArray;                  // 폰번호를 가진 국가만 담은 Locale Array
    private Context mContext;
    private CountryCodeUtils codeUtils;


    public CountryLocalesTaskLoader(Context context) {
        super(context);
        mContext = context;
        codeUtils = CountryCodeUtils.getInstance();
    }

    @Override
    protected void onStartLoading() {
        if (mLocaleArray != null && mLocaleArray.size() > 0) {
            deliverResult(mLocaleArray);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // A reset only cancels a running load. The static cache survives it, so a new loader
        // delivers the cached list at once.
        onStopLoading();
    }

    @Override
    public ArrayList<Locale> loadInBackground() {
        return getAllLocales();
    }


    public ArrayList<Locale> getAllLocales() {



        if (mLocaleArray == null) {

            mLocaleArray = new ArrayList<Locale>();

            ArrayList<Locale> temp = new ArrayList<Locale>();

            Locale[] list = Locale.getAvailableLocales();

            for (Locale locale : list) {

                String country = locale.getCountry();
                String language = locale.getLanguage();

                // Locales that lack either a country or a language, such as a bare language locale
                // like "en", are skipped.
                if (country.equals("") || language.equals("")) continue;

                // 폰 전화번호를 받아올 수 있는 나라와 언어만 구해낸다.
                String countryCode = codeUtils.getCountryNumber(locale);
                if (countryCode.equals("")) continue;

                temp.add(locale);
            }



            // 대만은 따로 먼저 넣어준다.
            mLocaleArray.add(Locale.TAIWAN);



            // temp에 들어있는 Locale들 중에서 중복이 되지 않는 나라들끼리만 추가해서 넣기
            for (int i = 0; i < temp.size(); i++) {

                // Duplicates are judged by display country name in the default locale, so only the
                // first locale for each country name is kept; for example, only one of several
                // locales named "United States" survives. Taiwan is added first, so it wins over
                // other locales with the same name, and it is later sorted with the rest.
                boolean isDuplication = false;
                String tempCountryName = temp.get(i).getDisplayCountry();

                for (int n = 0; n < mLocaleArray.size(); n++) {

                    String mArrayTempCountryName = mLocaleArray.get(n).getDisplayCountry();

                    if (mArrayTempCountryName.equals(tempCountryName)) {
                        isDuplication = true;
                        break;
                    }
                }

                // 국가가 겹치지 않으면 추가하기
                if (!isDuplication) {
                    mLocaleArray.add(temp.get(i));
                }

            }


            // 국가 이름순으로 소팅하기
            Collections.sort(mLocaleArray, myComparator);




            // Korea, US, UK, Canada, China를 앞에 두기 위해서 넣어줌.
            ArrayList<Locale> tempMajorIso = codeUtils.getCountryLocales_Major();

            for (int i = 0; i < tempMajorIso.size(); i++) {
                // Inserting at indices 0 to 4 puts the five major locales at the top in their
                // fixed order. Nothing is removed, so any entry for the same country from the
                // sorted pass stays further down the list.
                mLocaleArray.add(i, tempMajorIso.get(i));
            }

        }

        return mLocaleArray;
    }








    private final Comparator<Locale> myComparator = new Comparator<Locale>() {

        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Locale object1, Locale object2) {
            // Country names are compared using the default locale's collation, so the order
            // follows the device language rather than raw string order.
            return collator.compare(object1.getDisplayCountry(), object2.getDisplayCountry());
        }

    };

}
