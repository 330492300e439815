/*
 * Base fragment that swaps a loading view and a content view with fade animations: shown true
 * fades the loading view in and the content view out, and false does the reverse. The content view
 * may be null and is then left alone, but the loading view must be given. getActivity() must be
 * non-null so the animations can be loaded.
 */
package com.fenlalix.library.location.setLocation.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;

public class LoadingFragment extends Fragment {
      
    public void showLoadingProgress(boolean shown, View loadingView, View contentView) {
    	if(shown) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            loadingView.setVisibility(View.VISIBLE);
            // contentView may be null
            if (contentView !=null) {
	            contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
	            contentView.setVisibility(View.GONE);
            }
        } else {
            loadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            loadingView.setVisibility(View.GONE);
            if (contentView !=null) {
	            contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
	            contentView.setVisibility(View.VISIBLE);
            }
        }
    }
}
