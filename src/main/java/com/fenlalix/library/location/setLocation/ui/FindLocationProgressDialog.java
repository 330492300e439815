/*
 * Provides a title-less dialog with a transparent background that shows the find-current-location
 * layout; getInstance keeps one static reference to it. Each getInstance call dismisses the
 * previous dialog before creating a new one for the given context. show() displays the dialog only
 * when it is not already showing and ignores any exception raised while showing it.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.fenlalix.library.R;

public class FindLocationProgressDialog extends Dialog  {

	private static FindLocationProgressDialog mDialog_SearchMyLocation;

	public static FindLocationProgressDialog getInstance(Context context) {
		if (mDialog_SearchMyLocation != null)
			mDialog_SearchMyLocation.dismiss();
		mDialog_SearchMyLocation = new FindLocationProgressDialog(context);
		return mDialog_SearchMyLocation;
	}
	
	private FindLocationProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_location_find_current_location);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void show() {
        try {
            if (!isShowing())
                super.show();
        } catch (Exception e){
        }
	}

}
