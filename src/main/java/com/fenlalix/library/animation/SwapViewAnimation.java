/*
 * Flips a container like a card between two child views, in two half turns around the Y axis.
 * startRotation waits 100 ms, then runs a first Rotate3dAnimation from start to end degrees (0 to
 * 90 by default). When that ends, its DisplayNextView listener posts SwapViews, which toggles the
 * visible child and runs a second rotation back to facing front. Both turns pivot on the
 * container's center.
 */
package com.fenlalix.library.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

public class SwapViewAnimation {

	/**
	 * No method here changes way, so SwapViews always takes the WAY_NORMAL branch.
	 */
	private int way = WAY_NORMAL;
	private ViewGroup viewGroup;
	private View view1;
	private View view2;

	public static final int WAY_NORMAL = 1;
	public static final int WAY_REVERSE = -1;

	private int start = 0;
	private int end = 90;

	private static final int DELAY_CARD_OPEN_TIME = 100;
	private static final int DURATION_CARD_OPEN = 300;
	
	public SwapViewAnimation(ViewGroup viewParent, View view1, View view2) {
		viewGroup = viewParent;
		this.view1 = view1;
		this.view2 = view2;
	}

	public void setRotate(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public void startRotation() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The size is read when the delayed runnable fires, not when startRotation is
				// called.
				final float centerX = viewGroup.getWidth() / 2.0f;
				final float centerY = viewGroup.getHeight() / 2.0f;
				Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
				rotation.setDuration(DURATION_CARD_OPEN);
				// Fill-after holds the end angle, 90 degrees by default, so the container stays
				// edge-on until the swap starts the next animation.
				rotation.setFillAfter(true);
				rotation.setInterpolator(new AccelerateInterpolator());
				rotation.setAnimationListener(new DisplayNextView(way, viewGroup, view1, view2));

				viewGroup.startAnimation(rotation);
			}
		}, DELAY_CARD_OPEN_TIME);
	}

	public class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float deptZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = deptZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// initialize runs before any transformation, so the Camera exists by the time
			// applyTransformation uses it.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// The angle is linear in interpolated time: going from 0 to 90, a time of 0.5 gives 45
			// degrees.
			float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			// In reverse the view moves away, with depth going from 0 to 310 over the run;
			// otherwise it comes forward from 310 to 0.
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the center to the origin before the camera matrix, and back after it, makes
			// the turn pivot on the center instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	public class DisplayNextView implements Animation.AnimationListener {
		private final int mWay;
		private final ViewGroup viewGroup;
		private final View beforeView;
		private final View afterView;

		private DisplayNextView(int way, ViewGroup viewParent, View view1, View view2) {
			mWay = way;
			viewGroup = viewParent;
			beforeView = view1;
			afterView = view2;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap on the container's thread in a later message, after the
			// listener returns.
			viewGroup.post(new SwapViews(mWay, viewGroup, beforeView, afterView));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	public class SwapViews implements Runnable {
		private ViewGroup mContainer;
		private View beforeView;
		private View afterView;
		private final int mWay;

		public SwapViews(int way, ViewGroup container, View before, View after) {
			mWay = way;
			mContainer = container;
			beforeView = before;
			afterView = after;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			if (mWay > -1) {
				beforeView.setVisibility(View.INVISIBLE);
				afterView.setVisibility(View.VISIBLE);
				afterView.requestFocus();
				// Turning from 270 to 360 looks like turning from -90 to 0, so the new view turns
				// in from edge-on to facing front.
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);

			} else {
				afterView.setVisibility(View.INVISIBLE);
				beforeView.setVisibility(View.VISIBLE);
				beforeView.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new OvershootInterpolator());

			mContainer.startAnimation(rotation);
		}
	}
}
