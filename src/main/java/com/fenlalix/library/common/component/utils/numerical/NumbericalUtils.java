/*
 * Converts between dp, sp and pixels using the display metrics of the given context's resources,
 * and each result is truncated to int by its cast.
 */
package com.fenlalix.library.common.component.utils.numerical;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class NumbericalUtils {


	// dp를 px로 변경후 반환
	public static int dpToPixel(Context context, int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return px;
	}

	// sp를 px로 변경후 반환
	public static int spToPixel(Context context, int sp){
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
		return px;
	}


	// px를 dp로 변경후 반환
	public static int pixelToDP(Context context, int px) {
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		float density = displayMetrics.density;
		// Dividing by density reverses the dp conversion: with density 2.0, 15 px gives 7.5, which
		// is truncated to 7.
		int dp = (int) (px / density);
		return dp;
	}
}
