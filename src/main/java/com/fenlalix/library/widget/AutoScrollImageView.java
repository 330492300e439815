/*
 * A banner widget. It inflates a layout holding a background image, a looping auto-scroll pager
 * and a circle page indicator. setImageUrls builds a new adapter over a list of image URLs, binds
 * the indicator to the pager and starts scrolling. The start and stop methods forward to the
 * pager. The nested adapter creates one ImageView per page, loads it with Picasso and reports taps
 * to an AdapterView listener with the page position.
 */
package com.fenlalix.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlalix.library.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class AutoScrollImageView extends FrameLayout {
	private static final String TAG = AutoScrollImageView.class.getSimpleName();

	private Context context;

	private ImageView vAdbannerBackground;
	private AutoScrollLoopViewPager vAdbannerViewpager;
	private CirclePageIndicator vAdbannerIndicator;

	private ArrayList<String> imgUrls;

	public AutoScrollImageView(Context context) {
		super(context);
		init(context);
	}

	public AutoScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoScrollImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here. The child views are found after inflating into this frame,
	 * so every later method depends on these ids existing in the layout.
	 */
	private void init(Context context) {
		this.context = context;

		View view = LayoutInflater.from(this.context).inflate(R.layout.v_ad_banner, this, true);
		vAdbannerBackground = (ImageView) view.findViewById(R.id.v_adbanner_background);

		vAdbannerViewpager = (AutoScrollLoopViewPager) view.findViewById(R.id.v_adbanner_viewpager);
		vAdbannerIndicator = (CirclePageIndicator) view.findViewById(R.id.v_adbanner_indicator);
		// The stroke color is fixed here and is not read from the attributes.
		vAdbannerIndicator.setStrokeColor(Color.parseColor("#97a4a6"));
	}

	/**
	 * Each call replaces the adapter and keeps the caller's list by reference. The indicator is
	 * bound after setAdapter so that it follows the new pages, and scrolling restarts on every
	 * call.
	 */
	public void setImageUrls(ArrayList<String> urls, AdapterView.OnItemClickListener listene) {
		imgUrls = urls;

		ADBannerAdapter adapter = new ADBannerAdapter(context, imgUrls);
		adapter.setOnItemClickListener(listene);
		vAdbannerViewpager.setAdapter(adapter);
		vAdbannerIndicator.setViewPager(vAdbannerViewpager);

		startAutoScroll();
	}

	/**
	 * Sets the image behind the pager, which shows through wherever pages do not cover it.
	 */
	public void setBackground(int imgRes) {
		vAdbannerBackground.setImageResource(imgRes);
	}

	public void startAutoScroll() {
		vAdbannerViewpager.startAutoScroll();
	}

	public void stopAutoScroll() {
		vAdbannerViewpager.stopAutoScroll();
	}

	/**
	 * Builds banner pages from the shared URL list. getCount reads the list's current size.
	 */
	public static class ADBannerAdapter extends PagerAdapter {
		@SuppressWarnings("unused")
		private static final String TAG = ADBannerAdapter.class.getSimpleName();

		private Context context;
		private ArrayList<String> items;
		private AdapterView.OnItemClickListener listener;

		public ADBannerAdapter(Context _context, ArrayList<String> _items) {
			this.context = _context;
			this.items = _items;
		}

		public void setOnItemClickListener(AdapterView.OnItemClickListener listene) {
			this.listener = listene;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's own ImageView as its key, so a plain identity
			// check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed in is the ImageView that instantiateItem added, so removing it
			// detaches exactly that page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// If the position is past the end of the list, a blank ImageView is still added, but
			// it gets no image and no click handler.
			if (items.size() > position) {
				String bannerImageUrl = items.get(position);
				Picasso.with(context).load(bannerImageUrl).into(imageView);

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// The listener gets a null parent, the page position as the position, and
						// the view's id as the id.
						listener.onItemClick(null, v, position, v.getId());
					}
				});

			}
			// The adapter adds its own page to the container before returning it.
			container.addView(imageView);
			return imageView;
		};
	}
}
