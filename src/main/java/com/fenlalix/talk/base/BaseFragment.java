/*
 * Base fragment that subscribes itself to the default EventBus while resumed and provides
 * fade-animated helpers for swapping a loading view with content. Subclasses opt into sticky
 * delivery through isStickyAvailable and receive events by overriding onEvent. Registering in
 * onResume and unregistering in onPause keeps each fragment subscribed once per resumed period.
 */
package com.fenlalix.talk.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {
	
	private final static String TAG = BaseFragment.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The default answer is false, so the fragment does not handle back presses unless a subclass
	 * overrides this.
	 */
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * The body is empty and does not call super, so activity results that reach a fragment are
	 * ignored unless a subclass overrides this.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * When this returns true, onResume uses registerSticky, which also delivers the latest sticky
	 * events already posted.
	 */
	protected boolean isStickyAvailable() {
		return false;
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume");
		if(isStickyAvailable()) {
			EventBus.getDefault().registerSticky(this);
		} else {
			EventBus.getDefault().register(this);	
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.v(TAG, "onPause");
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	// To Subclass
	public void onEvent(Object event) {
		
	}
	
	/**
	 * When hidden, the loading view becomes GONE, while the content only turns INVISIBLE, so the
	 * content keeps its layout space during loading.
	 */
	protected void showLoading(boolean hasVisible, View loading, View content) {
		if (hasVisible) {
			loading.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in));
			loading.setVisibility(View.VISIBLE);
			content.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_out));
			content.setVisibility(View.INVISIBLE);
		} else {
			loading.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_out));
			loading.setVisibility(View.GONE);
			content.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in));
			content.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showLoading(boolean hasVisible, View loading) {
		if (hasVisible) {
			loading.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in));
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_out));
			loading.setVisibility(View.GONE);
		}
	}
}
