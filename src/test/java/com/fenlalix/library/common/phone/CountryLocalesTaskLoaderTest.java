/*
 * Runs CountryLocalesTaskLoader through the support LoaderManager and checks the country list it
 * hands back, then spot-checks single phone codes from CountryCodeUtils. The list arrives in
 * onLoadFinished, which stores it in a field that the test polls.
 */
package com.fenlalix.library.common.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CountryLocalesTaskLoaderTest {
    private ArrayList<Locale> countries;

    @Test
    public void countriesWithPhoneCodes() throws Exception {
        final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<ArrayList<Locale>>() {
            @Override public Loader<ArrayList<Locale>> onCreateLoader(int id, Bundle args) { return new CountryLocalesTaskLoader(a); }
            @Override public void onLoadFinished(Loader<ArrayList<Locale>> loader, ArrayList<Locale> data) { countries = data; }
            @Override public void onLoaderReset(Loader<ArrayList<Locale>> loader) { }
        });
        // The main looper is idled in turns with 20 ms sleeps, at most 1000 times (about 20
        // seconds), until the callback has stored a list.
        for (int i = 0; i < 1000 && countries == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Five countries are pinned to the top in this fixed order, ahead of the rest.
        assertEquals(Arrays.asList(Locale.KOREA, Locale.US, Locale.UK, Locale.CANADA, Locale.CHINA), countries.subList(0, 5));
        List<Locale> rest = countries.subList(5, countries.size());
        assertTrue(rest.contains(Locale.TAIWAN));
        Set<String> names = new HashSet<>();
        Collator collator = Collator.getInstance();
        // In the rest each display name appears once, each country has a non-empty phone code, and
        // the names are in Collator order for the default locale.
        for (int i = 0; i < rest.size(); i++) {
            assertTrue(names.add(rest.get(i).getDisplayCountry()));
            assertFalse(CountryCodeUtils.getInstance().getCountryNumber(rest.get(i)).isEmpty());
            if (i > 0) assertTrue(collator.compare(rest.get(i - 1).getDisplayCountry(), rest.get(i).getDisplayCountry()) <= 0);
        }

        CountryCodeUtils codes = CountryCodeUtils.getInstance();
        assertEquals("82", codes.getCountryNumber(Locale.KOREA));
        // Canada shares code 1, and a language-only locale such as ENGLISH has no country, so it
        // gets an empty string rather than null.
        assertEquals("1", codes.getCountryNumber(Locale.CANADA));
        assertEquals("886", codes.getCountryNumber(Locale.TAIWAN));
        assertEquals("", codes.getCountryNumber(Locale.ENGLISH));
    }
}
