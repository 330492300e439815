/*
 * Application class that sets app-wide state before any screen starts. The static block turns off
 * debug logging in Volley, the debug and logger utilities and greenDAO query logging from the
 * single isDEBUG flag. attachBaseContext installs MultiDex, then onCreate sets up the request
 * manager, analytics, the cached language code, tracker options and Crashlytics through Fabric.
 */
package com.fenlalix.talk;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.fenlalix.library.anaytics.AnalyticsClass_v2;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.common.component.utils.debug.DebugUtils;
import com.fenlalix.library.manager.RequestManager;

import de.greenrobot.dao.query.QueryBuilder;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class ThisApp extends MultiDexApplication
{
    private final String TAG = getClass().getSimpleName();
    public static final boolean isDEBUG = false;
    /**
     * Stays empty until onCreate runs setLanguage; other code reads it through getLanguage.
     */
    private static String mLanguage = "";
    public static String getLanguage() { return mLanguage; }

    static {

        VolleyLog.DEBUG = isDEBUG;
        DebugUtils.DEBUG = isDEBUG;
        BaseLogger.DEBUG = isDEBUG;

        QueryBuilder.LOG_SQL = isDEBUG;
        QueryBuilder.LOG_VALUES = isDEBUG;


    }



    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        RequestManager.init(this);
        initAnalytics();

        setLanguage();

        // Initialized before the three calls below fetch the APP tracker through getInstance.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).enableAdvertisingIdCollection(true);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).enableExceptionReporting(true);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).enableAutoActivityTracking(true);

        Fabric.with(this, new Crashlytics());


    }

    private void setLanguage(){
        try {
            mLanguage = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        }catch (Exception e){
            // If the locale lookup throws, the English language code is used instead.
            mLanguage = Locale.ENGLISH.getLanguage();
        }
    }

    public void initAnalytics(){
        AnalyticsClass_v2.init(this , isDEBUG);
        AnalyticsClass_v2.setAppName( getString(R.string.app_name2) );
    }



}
