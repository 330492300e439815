/*
 * Top bar fragment that shows either a centered image or a fading title, with left and right
 * frames that callers fill with small clickable views. onCreateView binds the views and gives the
 * title switcher its factory and fade animations, and onActivityCreated builds the shared layout
 * params. The expected order is initTopbar to set the title and empty both frames, then
 * createTextView or createImageView, then addViewInLeftLayout or addViewInRightLayout. The create
 * methods read linearParams, which stays null until onActivityCreated has run.
 */
package com.fenlalix.talk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class TopbarFragment extends Fragment implements ViewSwitcher.ViewFactory{
	
	private static final String TAG = "topFragment";

	private ImageView mCenterImageView;
	private TextSwitcher titleSwitcher;
	private FrameLayout llLeft, llRight;
	
	private LinearLayout.LayoutParams linearParams;
	/**
	 * Padding in pixels, as setPadding takes it: 10 at top and bottom, 25 on each side.
	 */
	private final int layoutPadding = 10;
	private final int layoutPaddingSide = 25;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.f_topbar, container, false);
		
		mCenterImageView = (ImageView) v.findViewById(R.id.top_title_image_center);
		
		titleSwitcher = (TextSwitcher) v.findViewById(R.id.top_title_textswitcher);
		// Set the ViewFactory of the TextSwitcher that will create TextView object when asked
	    titleSwitcher.setFactory(this);
		// Declare the in and out animations and initialize them
	    Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
	    Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		// set the animations to the TextSwitcher
	    titleSwitcher.setInAnimation(in);
	    titleSwitcher.setOutAnimation(out);
		
		llRight = (FrameLayout) v.findViewById(R.id.top_right_layout);
		llLeft = (FrameLayout) v.findViewById(R.id.top_left_layout);
		
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Wrap width and full height, shared by every view the create methods build.
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Called by the TextSwitcher to build its child TextViews, so each shares this bold, centered,
	 * single-line style cut off at the end.
	 */
	@Override
	public View makeView() {
	    // create a new TextView
		TextView t = new TextView(getActivity());
	    t.setGravity(Gravity.CENTER);
	    t.setTextSize(20.0f);
	    t.setSingleLine(true);
	    t.setEllipsize(TextUtils.TruncateAt.END);
	    t.setTypeface(null, Typeface.BOLD);
	    t.setTextColor(getResources().getColor(R.color.talk_light_gray));
	    
	    return t;
	}
	
	public void initTopbar(String title){

		// A null title shows the image and hides the text; a non-null title shows the text and
		// hides the image.
		if ( title != null ) {
			titleSwitcher.setText(title);
			titleSwitcher.setVisibility(View.VISIBLE);
			
			mCenterImageView.setVisibility(View.GONE);
		}else{
			titleSwitcher.setText("");
			titleSwitcher.setVisibility(View.GONE);
			
			mCenterImageView.setVisibility(View.VISIBLE);
		}
		
		// Both frames are emptied on every call, so side views must be added again after each
		// initTopbar.
		llRight.removeAllViewsInLayout();
		llLeft.removeAllViewsInLayout();
	}

	public void addViewInLeftLayout(View v){
		llLeft.addView(v);
	}
	
	public void addViewInRightLayout(View v){
		llRight.addView(v);
	}
	
	/**
	 * Builds a padded, bold, centered label with the list-item background and the given click
	 * listener; it is not added to a frame here.
	 */
	public TextView createTextView(Context context, String text, View.OnClickListener onClickListener ){
		
		TextView v;
		
		v = new TextView(context);
		v.setBackgroundResource(R.drawable.item_background_holo_light);
		v.setLayoutParams(linearParams);
		v.setPadding(layoutPaddingSide, layoutPadding, layoutPaddingSide, layoutPadding);
		
		v.setText(text);
		v.setTextColor(getResources().getColor(R.color.talk_light_gray));
		v.setGravity(Gravity.CENTER);
		v.setTypeface(null, Typeface.BOLD);
		
		v.setOnClickListener(onClickListener);
		
		return v;
	}
	
	/**
	 * Same setup as createTextView but with a drawable instead of text, returned as a plain View.
	 */
	public View createImageView(Context context, int drawableId, View.OnClickListener onClickListener ){

		ImageView v;
		
		v = new ImageView(context);
		v.setBackgroundResource(R.drawable.item_background_holo_light);
		v.setLayoutParams(linearParams);
		v.setPadding(layoutPaddingSide, layoutPadding, layoutPaddingSide, layoutPadding);
		
		v.setImageResource(drawableId);
		
		v.setOnClickListener(onClickListener);
	
		return v;
	}
	
}
