/*
 * Shows an ad page full-screen in a WebView, taking the URL and app name from the intent extras
 * that the static launcer method puts there. onCreate sets up the widgets before loading the page,
 * because showContent needs the WebView to exist. Every way of closing the screen goes through
 * finish. If the "don't show again" box is ticked at that point, the ad URL is saved under the app
 * name, and CheckAdvertiseItem reads that value to skip the same ad later.
 */
package com.fenlalix.library.service.AD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlalix.library.R;

public class AdvertiseDetailActivity extends FragmentActivity {

	private final String TAG = getClass().getSimpleName();

	private WebView webview;
	/**
	 * Both values are filled from the extras in showContent and read again in finish, where the
	 * URL is saved under the app name.
	 */
	private String mAdUrl, mAppName;

	private TextView mExit, mCheckText;
	private CheckBox mNotView;

	/**
	 * launcer writes the extras with these keys and showContent reads them back with the same
	 * keys.
	 */
	public static final String KEY_AD_URL = "adUrl";
	public static final String KEY_APP_NAME = "AppName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because the platform rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advertise_activity);

		initWidget();
		showContent();
	}

	private void initWidget() {
		mNotView = (CheckBox) findViewById(R.id.advertise_not_repeat_view);

		mCheckText = (TextView) findViewById(R.id.advertise_not_repeat_view_text);
		mCheckText.setOnClickListener(clickCheckText);

		mExit = (TextView) findViewById(R.id.advertise_exit);
		mExit.setOnClickListener(finishClick);

		webview = (WebView) findViewById(R.id.advertise_webview);

		// Overview mode together with a wide viewport zooms the page out so that it fits the
		// screen width.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
	}

	private void showContent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Expects the extras that launcer sets; without them, extras or mAdUrl is null and this
		// call throws.
		mAppName = extras.getString(KEY_APP_NAME);
		mAdUrl = extras.getString(KEY_AD_URL);

		// A URL with no scheme gets plain http put in front of it, so a value of "promo/page"
		// loads as that path over http.
		if (mAdUrl.startsWith("http://") || mAdUrl.startsWith("https://")) {
			webview.loadUrl(mAdUrl);			
		} else {
			webview.loadUrl("http://" + mAdUrl);
		}
	}

	@Override
	public void finish() {
		if (mNotView.isChecked()) {
			CheckAdvertiseItem.setPrefValue(this, mAppName, mAdUrl);
		}
		overridePendingTransition(R.anim.zero, R.anim.slide_center_to_right);
		super.finish();
	}

	/**
	 * Starts this screen from the given activity with a slide-in animation; a null or empty URL
	 * returns without starting anything.
	 */
	public static void launcer(Activity beforeActivity, String appName, String url) {
		if (url == null || url.isEmpty()) {
			new IllegalAccessException("url is null or empty.");
			return;
		}

		Intent intent = new Intent(beforeActivity, AdvertiseDetailActivity.class);
		intent.putExtra(KEY_APP_NAME, appName);
		intent.putExtra(KEY_AD_URL, url);
		beforeActivity.startActivity(intent);
		beforeActivity.overridePendingTransition(R.anim.slide_right_to_center, R.anim.zero);
	}

	/**
	 * Exit goes through onBackPressed rather than calling finish directly; both paths reach
	 * finish, so the checkbox is still honored.
	 */
	View.OnClickListener finishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	// Tapping the label toggles the checkbox.
	View.OnClickListener clickCheckText = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mNotView.setChecked(!mNotView.isChecked());
		}
	};
}
