/*
 * Reports the default display size in pixels and converts between pixels, dp and sp using the
 * density values of a Context's resources. The width and height are captured once when an instance
 * is built and are not refreshed later, e.g. after rotation.
 */
package com.fenlalix.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSizeUtils {

	int mWidth = 0;
	int mHeight = 0;

	public ScreenSizeUtils(Activity activity) {

		Point size = new Point();
		WindowManager w = activity.getWindowManager();

		// getSize is used from API 13; older versions fall back to Display.getWidth and getHeight.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			w.getDefaultDisplay().getSize(size);
			mWidth = size.x;
			mHeight = size.y;
		}else{
			Display d = w.getDefaultDisplay();
			mWidth = d.getWidth();
			mHeight = d.getHeight();
		}
	}

	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}


	
	 /**
     * Converts dp to pixels.
     * @param context
     * @param dp
     * @return pixels
     */
	public static final int DpToPixel(Context context, int dp) {
		// densityDpi divided by the 160 dpi baseline gives the scale: at 480 dpi, 10 dp is
		// 480/160*10 = 30 px.
		final float scale = context.getResources().getDisplayMetrics().densityDpi;
		int px = Math.round(scale / 160 * dp);

		return px;
	}

	private static float getDensity(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		int densityDPi = outMetrics.densityDpi;
		float density = outMetrics.density;
		return density;
	}
	
	 /**
     * Converts pixels to dp.
     * @param context
     * @param pixel
     * @return dp
     */
	public static int PixelToDp(Context context, int pixel){
		final float scale = context.getResources().getDisplayMetrics().densityDpi;
		// Inverse of DpToPixel with rounding: at 480 dpi, 45 px gives 15 dp, and 10 px gives 3.33,
		// rounded to 3.
		int dp = Math.round(pixel /(scale/160));  
		return dp;
	}
	
	public static float PixelsToSp(Context context, float pixel){
		// scaledDensity includes the user's font-size setting, so both sp conversions change with
		// it.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return pixel / scaledDensity;
	}
	
	public static float SpToPixel(Context context, float sp){
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// E.g. with scaledDensity 3.3, 14 sp is 46.2 px; no rounding is applied, unlike the dp
		// methods.
		return sp * scaledDensity;
	}
}
