/*
 * Shows a swipeable, zoomable full-screen gallery of images given as a list of URL strings, opened
 * at a chosen index. launcher packs the list and the start index into the Intent. onCreate reads
 * them back into the static mImgUrls and mSelectPosition, then wires a ViewPager to the inner
 * adapter and a circle page indicator. The adapter reads mImgUrls for its page count and for each
 * page's URL. Each page loads its image with Picasso, showing a spinner until the load ends and an
 * error icon if it fails.
 */
package com.fenlalix.library.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.DebugUtils;
import com.fenlalix.library.widget.HackyViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class CImageViewPagerActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	
	public final static String KEY_POSITION = "bundle_image_position";
	public final static String KEY_IMAGE_URLS = "bundle_imageUrls";
	
	private static ArrayList<String> mImgUrls = new ArrayList<String>();
	private static int height = 0;
	private static int width = 0;
	private int mSelectPosition = 0;
	private ViewPager mViewPager;
	

	public static void launcher(Activity activity, ArrayList<String> _imgUrls, int _position) 
	{
		Intent intentImageviewer = new Intent(activity, CImageViewPagerActivity.class);
		intentImageviewer.putExtra(KEY_POSITION, _position);
		intentImageviewer.putExtra(KEY_IMAGE_URLS, _imgUrls);
		
		activity.startActivity(intentImageviewer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework only accepts window features
		// requested before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//액션바 없애기
		// setSystemUiVisibility needs API 11, so the low-profile call that dims the system bars is
		// made only behind this version check.
		if(DebugUtils.hasHoneycombMR1()) setUiVisiblility();
		
		setContentView(R.layout.a_image_viewpager);

		Intent intent = getIntent();

		try {
			// If the list extra is absent this returns null and size() below throws, so the catch
			// shows a toast and closes the activity before any view is wired.
			mImgUrls = intent.getStringArrayListExtra(KEY_IMAGE_URLS);
			for(int i=0; i<mImgUrls.size(); i++) {
				Log.v(TAG, "image item - " +mImgUrls.get(i));
			}
		} catch (Exception e) {
			Log.e(TAG, "onCreate error - " + e.getLocalizedMessage());
			Toast.makeText(CImageViewPagerActivity.this, "이미지 주소가 잘못되었습니다.\n관리자에게 문의 부탁드립니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		try {
			mSelectPosition = intent.getIntExtra(KEY_POSITION, 0);
		} catch (Exception e) {
			Log.e(TAG, "onCreate error - " + e.getLocalizedMessage());
			mSelectPosition = 0;
		}
		
		mViewPager = (HackyViewPager) findViewById(R.id.a_image_viewpager_viewpager);
		mViewPager.setBackgroundColor(Color.BLACK);
		// The adapter is set before setCurrentItem and before the indicator binds, since both rely
		// on the page count it reports.
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(mSelectPosition);

		PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.a_image_viewpager_indicator);
		mIndicator.setViewPager(mViewPager);
	}


	@TargetApi( Build.VERSION_CODES.HONEYCOMB ) 
	private void setUiVisiblility() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
	
	/**
	 * Each page is a FrameLayout built on demand that also serves as the page's key object. That
	 * is why isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
	        params.gravity = Gravity.CENTER;

			FrameLayout layout = new FrameLayout(container.getContext());

			PhotoView photoView = new PhotoView(container.getContext());
			final ProgressBar spinner = new ProgressBar(container.getContext(), null,android.R.attr.progressBarStyleLarge);
			spinner.setLayoutParams(params);
			spinner.setVisibility(View.VISIBLE);

			final ImageView errorView = new ImageView(container.getContext());
			errorView.setVisibility(View.GONE);
			errorView.setLayoutParams(params);
			errorView.setImageResource(R.drawable.ic_error_grey600_48dp);
			
			layout.addView(spinner);
			layout.addView(errorView);
			// The PhotoView is added last so it draws above the spinner and the error icon, which
			// stay centered beneath it.
			layout.addView(photoView);

			final String imgUrl = mImgUrls.get(position);
			
			// An empty URL starts no load, so that page keeps its spinner visible and never shows
			// the error icon.
			if(!imgUrl.equals("")) {
				// Images larger than 1200 on either side are shrunk to fit inside 1200x1200
				// keeping aspect ratio, e.g. 2400x1600 becomes 1200x800; onlyScaleDown leaves an
				// 800x600 image at its own size.
				Picasso.with(CImageViewPagerActivity.this)
						.load(imgUrl)
						.resize(1200, 1200)
						.onlyScaleDown()
						.centerInside()
						.into(photoView, new Callback() {
							@Override
							public void onSuccess() {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onError() {
								spinner.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
							}
						});
			}
			

			// Added with MATCH_PARENT so the centered children sit in the middle of the full page.
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
