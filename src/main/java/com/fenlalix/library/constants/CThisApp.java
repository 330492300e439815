/*
 * Application subclass that, at process start, records the app version code and enables the parser
 * helper's debug log. It then initializes the request manager and analytics, and turns the device
 * locale into a language string. The results live in static fields that other code can read once
 * onCreate has run.
 */
package com.fenlalix.library.constants;

import android.app.Application;

import com.fenlalix.library.anaytics.AnalyticsClass_v2;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.AppVersionUtils;
import com.fenlalix.library.utils.ParserUtils;

import java.util.Locale;

/**
 * 這支App所屬的Application，用來初始化各種App framework與plug-in。
 */
public abstract class CThisApp extends Application {

	private static final String TAG = CThisApp.class.getSimpleName();

	/**
	 * 是否為debug模式
	 */
	public static final boolean isDEBUG = true;

	
	/**
	 * 初始化Application容器用
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		/**
		 * App版本號
		 */
		this.appVersion = String.valueOf(AppVersionUtils.getAppVersionCode(this));
		
		/**
		 * 是否顯示Parse的debug log; Set whether Parse should print debug log.
		 */
		ParserUtils.setDebugLog(isDEBUG);

		/**
		 * Communication Framework：； Set Context used by Volley connectivity
		 */
		RequestManager.init(this);

		/**
		 * 初始化Analytics
		 */
		AnalyticsClass_v2.init(this, isDEBUG);

		/**
		 * 拿到手機目前使用的語言：如果為中文的話，再加工一下
		 */
		setLanguage();

	}

	/**
	 * Support for SIMPLIFIED_CHINESE and TRADITIONAL_CHINESE
	 */
	private void setLanguage() {

		// Only exact matches count: zh_CN maps to the simplified code and zh_TW to the traditional
		// one. Any other locale, including zh_HK, falls back to its bare language code, such as
		// "zh" or "en".
		Locale loCurrentLocale = this.getApplicationContext().getResources().getConfiguration().locale;
		if (loCurrentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			mLanguage = CAppConstants.LANGUAGE_SIMPLIFIED_CHINESE;
			BaseLogger.v(TAG, "language - SIMPLIFIED_CHINESE : " + mLanguage);
		} else if (loCurrentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			mLanguage = CAppConstants.LANGUAGE_TRADITIONAL_CHINESE;
			BaseLogger.v(TAG, "language - TRADITIONAL_CHINESE : " + mLanguage);
		} else {
			mLanguage = loCurrentLocale.getLanguage();
		}

	}

	/* 接收語言 */
	private static String mLanguage = "";
	public static String appVersion = "";

	/**
	 * Returns an empty string rather than null, and stays empty until onCreate has called
	 * setLanguage.
	 */
	public static String getLanguage() {
		return mLanguage != null ? mLanguage : "";
	}

	
}
