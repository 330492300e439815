/*
 * Decides when to ask the user for a store review and stores the outcome in a private preference
 * file. showDialogReview records the stored due time and the current time, then waits (20 seconds
 * by default) before chkReview runs. If no due time is stored, chkReview sets the first one a few
 * days ahead; otherwise it shows the dialog once that time has passed. "Write" marks the review
 * done and opens the store page, "next" leaves it pending and moves the due time forward, and the
 * neutral button marks it done without opening the store. The neutral button appears only from the
 * second showing on. Once the review is marked done, showDialogReview does nothing.
 */
package com.fenlalix.library.service.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.fenlalix.library.R;
import com.fenlalix.library.widget.CustomDialogTwoLineTitleView;

/** 리뷰 작성을 요청하는 다이얼로그를 보여줘준다.
 * 기본적으로 3일이 지나면 보여준다.
 * 다음으로 미루면 기본적으로 7일 뒤에 다시 띄워준다.
 * 
 * <br>* 기본적으로 사용 클래스<br><pre>{@code 
 * AppReview review = new AppReview(mContext);
 * review.showDialogReview(); / review.showLStyleDialogNow("L Dialog View.");
 * }</pre>
 * */
public class AppReview {

	public static final String COMMON_PREF = "appReview";

	/**
	 * Despite its name, this key holds the next due time in milliseconds, stored as the string
	 * form of a double.
	 */
	private static final String APP_INSTALL_DATE = "app_install_date";
	private static final String APP_REVIEW = "app_review_view";
	private static final String APP_REVIEW_FIRST_VIEW = "app_review_review";

	/**
	 * Day counts for the first prompt and for each postponed prompt; the int overload of
	 * showDialogReview overwrites them for this instance.
	 */
	private int DEFAULT_FIRST_DELAY = 3;
	private int DEFAULT_AFTER_DELAY = 7;
	/**
	 * Delay before chkReview runs: 20000 ms, which is 20 seconds.
	 */
	private long DEFAULT_DELAY_TIME = 20000;

	private final static String TAG = "";

	private Context mContext;
	private SharedPreferences common;

	/**
	 * Both are captured in showDialogReview, so delayReview counts from that moment and not from
	 * the button tap.
	 */
	private double now, date;

	public AppReview(Context context) {
		this.mContext = context;
		common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * Shows the list-style dialog at once, with no check of the due time or the done flag.
	 */
	public void showLStyleDialogNow(String message) {
		customDialog(message);
	}

	public void showDialogReview() {
		showDialogReview(DEFAULT_DELAY_TIME);
	}

	public void showDialogReview(long delayTime) {
		if (!getAppReviewPass()) {
			// When nothing is stored, the default "0" parses to 0.0, which chkReview treats as "no
			// due time yet".
			date = Double.parseDouble(getAppInstallDate());
			now = System.currentTimeMillis();

			new Handler().postDelayed(new Runnable() {
				public void run() {
					chkReview();
				}
			}, delayTime);
		}
	}

	/**
	 * Sets both day counts, then schedules the check with the default delay.
	 */
	public void showDialogReview(int first, int after) {
		DEFAULT_FIRST_DELAY = first;
		DEFAULT_AFTER_DELAY = after;
		showDialogReview();
	}

	private void chkReview() {
		if (date == 0) {
			// With 3 days this adds 3*24*60*60*1000 = 259,200,000 ms; the 24L keeps the product in
			// long arithmetic. This first run only stores the time, so the dialog appears on a
			// later call.
			double tempTime = now + DEFAULT_FIRST_DELAY * 24L * 60 * 60 * 1000;
			String futureTime = String.valueOf(tempTime);
			setShowViewDate(futureTime);
		} else if (now >= date) {
			showDialog();
		}
	}

	private void showDialog() {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle(mContext.getString(R.string.c_text_alert));
			alertDialog.setMessage(mContext.getString(R.string.common_review_help_text));

			alertDialog.setPositiveButton(mContext.getString(R.string.c_review_help_write), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setAppReviewPass(true);
					moveMarket();
					dialog.dismiss();
				}
			});

			alertDialog.setNegativeButton(mContext.getString(R.string.common_review_help_next), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setAppReviewPass(false);
					delayReview();
					dialog.dismiss();
				}
			});

			// The first-view flag defaults to true, so the neutral button is left out the first
			// time the dialog is shown.
			if (!getAppReviewFirstView()) {
				alertDialog.setNeutralButton(mContext.getString(R.string.common_review_help_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setAppReviewPass(true);
						dialog.dismiss();
					}
				});
			}
			// The dialog cannot be dismissed with the back key; the user must pick one of its
			// buttons.
			alertDialog.setCancelable(false);
			alertDialog.show();

			// Cleared after showing, so every later dialog includes the neutral button.
			setAppReviewFirstView(false);
		} catch (Exception e) {
		}
	}


	private void customDialog(String message) {
		String[] alertMenu = {  
				mContext.getString(R.string.c_review_help_write), 
				mContext.getString(R.string.common_review_help_next) };
		CustomDialogTwoLineTitleView titleLayout = new CustomDialogTwoLineTitleView(mContext);
		titleLayout.setTitle("App Review");
		titleLayout.setMessage(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCustomTitle(titleLayout).setCancelable(false).setItems(alertMenu , new DialogInterface.OnClickListener() {            
			@Override           
			public void onClick(DialogInterface dialog, int which) { 
				// Item index 0 is "write" and index 1 is "next", in the order of alertMenu.
				if (which == 0) {
					setAppReviewPass(true);
					moveMarket();
				} else if (which == 1) {
					setAppReviewPass(false);
					delayReview();
				} else {
					setAppReviewPass(true);
				}

				setAppReviewFirstView(false);
				dialog.dismiss();
			}       
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the store page for this app's own package. mContext must be an Activity; a missing
	 * store app or package name is only logged.
	 */
	public void moveMarket() {
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String pName = pi.packageName;
			String uri = "market://details?id=" + pName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			((Activity) mContext).startActivity(intent);

			((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_to_center_alpha, R.anim.zero);
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			Log.e(TAG, "moveMarket error - " + e.getLocalizedMessage());
		}
	}

	private void delayReview() {
		// With 7 days the next prompt comes 604,800,000 ms after the time captured in now.
		double tempTime = now + DEFAULT_AFTER_DELAY * 24L * 60 * 60 * 1000;
		String futureTime = String.valueOf(tempTime);
		setShowViewDate(futureTime);
	}

	public String getAppInstallDate() {
		return common.getString(APP_INSTALL_DATE, "0");
	}

	public void setShowViewDate(String date) {
		SharedPreferences.Editor editor = common.edit();
		editor.putString(APP_INSTALL_DATE, date);
		editor.commit();
	}

	/**
	 * True once the user has written a review or declined; false by default and after "next".
	 */
	public boolean getAppReviewPass() {
		return common.getBoolean(APP_REVIEW, false);
	}

	public void setAppReviewPass(boolean pass) {
		SharedPreferences.Editor editor = common.edit();
		editor.putBoolean(APP_REVIEW, pass);
		editor.commit();
	}

	public boolean getAppReviewFirstView() {
		return common.getBoolean(APP_REVIEW_FIRST_VIEW, true);
	}

	public void setAppReviewFirstView(boolean firstView) {
		SharedPreferences.Editor editor = common.edit();
		editor.putBoolean(APP_REVIEW_FIRST_VIEW, firstView);
		editor.commit();
	}
}
