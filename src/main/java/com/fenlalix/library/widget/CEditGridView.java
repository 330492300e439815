/*
 * A grid of photo slots. It is a LinearLayout wrapping a GridView whose adapter shows
 * MAX_IMAGE_SIZE slots in edit mode, or only the stored images otherwise. The URL list and the
 * edit flag are static, so every instance and the static adapter share them. In edit mode, tapping
 * a filled slot or the first empty slot opens a dialog with camera, gallery, make-main and delete
 * options. Outside edit mode, a tap opens an image pager. Picked images come back through
 * resultSelectPicture, which restarts a loader on the host fragment. This class implements only
 * onLoaderReset, so creating and finishing that load is left to subclasses.
 */
package com.fenlalix.library.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlalix.library.R;
import com.fenlalix.library.common.camera.CameraHelpper;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class CEditGridView extends LinearLayout implements LoaderManager.LoaderCallbacks<String> {
	private final String TAG = CEditGridView.class.getSimpleName();

	public interface OnChangeItemListener {
		public void onChangeItem(String url, int position);
	}

	private Context mContext;
	private static final int ADD_PICTURE = 110;
	public static final String EXTRA_LOADER_IMAGE_URI = "uri";
	/**
	 * Sets the number of slots shown in edit mode and the cap that addImageUrls trims the list to.
	 */
	public static int MAX_IMAGE_SIZE = 6;
	/**
	 * Sets the number of columns, and is also the divisor for the square slot size.
	 */
	public static int GRID_ROW_IMAGE_SIZE = 4;
	/**
	 * This list is shared by all instances. Each initEditGridView replaces it with a new empty
	 * list, so building another grid empties what an existing grid shows.
	 */
	private static ArrayList<String> mImageURIs = new ArrayList<String>();
	/**
	 * Because this flag is static, setEditMode on one grid changes what every grid's adapter
	 * counts and how its taps behave.
	 */
	private static boolean isEditMode = false; // Edit에서만 동작함

	/**
	 * Placeholders, static and therefore shared. getView uses the required frame for slots 0 and 1
	 * and the optional frame for the rest.
	 */
	private static int mRequestImageRes = R.drawable.frame_required;
	private static int mOptionalImageRes = R.drawable.frame_optional;

	private OnChangeItemListener onChangeItemListener;
	private EditGridViewAdapter mAdapter;
	private GridView mGridView;
	/**
	 * Holds the slot last tapped in edit mode. The dialog's actions read it, and it is passed as a
	 * string with the camera and gallery requests.
	 */
	private int mSelectPosition = 0;
	protected Fragment fragment;

	/**
	 * While this is true, onMeasure asks for the full content height instead of the parent's
	 * limit.
	 */
	private boolean expanded = true;
	private int mBlankImageRes = R.drawable.frame_blank;
	/**
	 * Controls whether the dialog offers to move the chosen image into slot 0.
	 */
	private boolean hasMoveMainSlot = true;

	public CEditGridView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditGridView(context, true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CEditGridView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditGridView(context, true);
	}

	/**
	 * The two XML constructors always start in edit mode; this one lets the caller choose.
	 */
	public CEditGridView(final Context context, final boolean editMode) {
		super(context);
		initEditGridView(context, editMode);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// Calculate entire height by providing a very large height hint. But do not use the highest 2
			// bits of this integer; those are reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// The measured full height is written into the layout params so the parent gives the
			// grid all of its rows. This needs layout params to be set already.
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The change reaches every grid, because the flag is static. Rebinding makes the adapter
	 * re-read getCount.
	 */
	public void setEditMode(boolean value) {
		isEditMode = value;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static, so the change applies to every grid on its next getView.
	 */
	public void setSlotImage_Request(int imgRes) {
		mRequestImageRes = imgRes;
	}

	public void setSlotImage_Option(int imgRes) {
		mOptionalImageRes = imgRes;
	}

	public void setMoveMainSlotInGridView(boolean value) {
		hasMoveMainSlot = value;
	}

	/**
	 * The GridView is created and added here, but its adapter and listeners wait until
	 * initGridView, which must run before any method that notifies mAdapter.
	 */
	private void initEditGridView(final Context context, final boolean editMode) {
		mContext = context;
		isEditMode = editMode;
		mImageURIs = new ArrayList<String>();

		// createGridView
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mGridView = new GridView(context);
		mGridView.setDrawSelectorOnTop(true);
		mGridView.setNumColumns(GRID_ROW_IMAGE_SIZE);
		mGridView.setLayoutParams(layoutParams);
		addView(mGridView);

	}

	public void initGridView() {

		// ViewTreeObserver - listener for view's tree states.
		// OnGlobalLayoutListener - executes when view tree renders, gets fired even view visibility changed.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A column count of 0 means the slots are not sized yet. This listener stays
				// registered, but after the first sizing it does nothing. For example, an 800 px
				// wide grid with 4 columns gets 200 px tall slots, so the slots are square.
				if (mAdapter.getNumColumns() == 0) {
					final int numColumns = GRID_ROW_IMAGE_SIZE;
					if (numColumns > 0) {
						final int columnWidth = mGridView.getWidth() / numColumns;
						mAdapter.setNumColumns(numColumns);
						mAdapter.setItemHeight(columnWidth);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isEditMode) {
					// Only filled slots and the first empty one react. With 2 images, positions 0
					// to 2 open the dialog and positions 3 to 5 do nothing, which keeps the list
					// free of gaps.
					if (mImageURIs.size() >= position) {
						mSelectPosition = position;
						if (position < mImageURIs.size()) {
							// 이미 경로가 있을때 dialog 출력
						}
						showSelectPictureDialog(mSelectPosition);
					}
				} else {
					// In view mode, the tapped index and the whole list go to the viewer activity
					// as Intent extras.
					Intent intentImageviewer = new Intent(mContext, CImageViewPagerActivity.class);
					intentImageviewer.putExtra("bundle_image_position", position);
					intentImageviewer.putExtra("bundle_imageUrls", mImageURIs);
					mContext.startActivity(intentImageviewer);
				}
			}
		});

		// mAdapter stays null until this line, and the layout listener above dereferences it, so
		// this must run before the first layout pass.
		mAdapter = new EditGridViewAdapter(mContext);
		mGridView.setAdapter(mAdapter);
	}

	public void setOnChangeItemListener(final OnChangeItemListener onChangeItemListener) {
		this.onChangeItemListener = onChangeItemListener;
	}

	/**
	 * Later URLs shift left by one. The listener gets an empty string at the removed position.
	 */
	public void delImageSlot(int position) {

		mImageURIs.remove(position);
		if (onChangeItemListener != null) {
			onChangeItemListener.onChangeItem("", position);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void clearImageUrls() {
		mImageURIs.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void setFragment(Fragment f) {
		this.fragment = f;
	}

	public EditGridViewAdapter getAdapter() {
		return mAdapter;
	}

	public void addImageUrls(String url, int position) {
		addImageUrls(url, position, true);
	}

	/**
	 * Null or empty URLs are ignored. A position at or past the end appends: position 5 with 2
	 * images lands at index 2, yet the listener still receives 5. Any other position overwrites
	 * that slot.
	 */
	public void addImageUrls(String url, int position, boolean hasChangeListener) {
		if (url == null || url.equals("")) {
			return;
		}
		if (position >= mImageURIs.size()) {
			mImageURIs.add(url);
		} else {
			mImageURIs.set(position, url);
		}

		// For example, with 6 images and a cap of 6, an append makes 7 entries and index 6 is
		// removed again.
		if (mImageURIs.size() > MAX_IMAGE_SIZE) {
			for (int i = MAX_IMAGE_SIZE; i < mImageURIs.size(); i++)
				mImageURIs.remove(i);
		}

		// Passing false lets a caller fill slots, for example while restoring data, without the
		// listener hearing about it.
		if (onChangeItemListener != null && hasChangeListener) {
			onChangeItemListener.onChangeItem(url, position);
		}

		mAdapter.notifyDataSetChanged();
	}

	public String getImageUrl(int position) {
		return mImageURIs.get(position);
	}

	/**
	 * Returns the shared list itself, so the caller's edits change the grid without notifying the
	 * adapter.
	 */
	public ArrayList<String> getImageUrls() {
		return mImageURIs;
	}

	/**
	 * Copies the URLs into the shared list instead of replacing the reference, so the static
	 * adapter keeps reading the same object.
	 */
	public void setImageUrls(ArrayList<String> tempImgUrls) {
		mImageURIs.clear();
		for (String url : tempImgUrls) {
			mImageURIs.add(url);
		}
		mAdapter.notifyDataSetChanged();
	}

	public int size() {
		return mImageURIs.size();
	}

	/**
	 * A null Intent does nothing. Otherwise only the URI extra is passed on, under
	 * EXTRA_LOADER_IMAGE_URI, and the given fragment must be non-null to reach its LoaderManager.
	 */
	public void resultSelectPicture(Fragment f, Intent data) {
		fragment = f;
		if (data != null) {
			final Bundle extra = data.getExtras();

			final String mode = extra.getString("result_mode");
			final String imageString = extra.getString("result_uri");

			Log.v(TAG, "mode - " + mode + ", uri - " + imageString);

			final Bundle bundle = new Bundle();
			// restartLoader replaces any existing loader of the fixed id 0, so every pick loads its
			// own uri.
			bundle.putString(EXTRA_LOADER_IMAGE_URI, imageString);
			// Loader 호출
			fragment.getLoaderManager().restartLoader(0, bundle, this);
		}
	}

	/**
	 * No loader data is held here, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

	/**
	 * The options vary with hasMoveMainSlot and with whether the slot holds an image (main and
	 * delete only then), so the click handler matches choices by their text rather than by index.
	 */
	private void showSelectPictureDialog(final int position) {

		// create the dialog box and set its properties.
		final String camera = mContext.getString(R.string.c_text_camera);
		final String gallery = mContext.getString(R.string.c_text_gallery);
		final String main_pick = mContext.getString(R.string.common_text_select_main);
		final String delete = mContext.getString(R.string.c_text_delete);
		final ArrayList<String> mSelectItems = new ArrayList<String>();
		mSelectItems.add(camera);
		mSelectItems.add(gallery);
		// For example, on slot 1 with 3 images and the main option enabled, the list is camera,
		// gallery, main, delete. The first empty slot offers only camera and gallery.
		if (hasMoveMainSlot && position < mImageURIs.size()) {
			mSelectItems.add(main_pick);
		}
		if (position < mImageURIs.size()) {
			mSelectItems.add(delete);
		}

		final ArrayAdapter<String> selectAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item,
				mSelectItems);

		final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle(R.string.c_text_select);
		ab.setAdapter(selectAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String select = mSelectItems.get(which);
				if (select.equals(camera)) {// camera
					if (fragment != null) {
						// Without a fragment, mContext is cast to Activity, so the grid must then
						// live in an Activity context.
						CameraHelpper.selectCamera(fragment, CEditGridView.ADD_PICTURE, String.valueOf(mSelectPosition));
					} else {
						CameraHelpper.selectCamera((Activity) mContext, CEditGridView.ADD_PICTURE,
								String.valueOf(mSelectPosition));
					}
				} else if (select.equals(gallery)) {// gallery
					if (fragment != null) {
						CameraHelpper.selectGallery(fragment, CEditGridView.ADD_PICTURE, String.valueOf(mSelectPosition));
					} else {
						CameraHelpper.selectGallery((Activity) mContext, CEditGridView.ADD_PICTURE,
								String.valueOf(mSelectPosition));
					}
				} else if (select.equals(main_pick)) {// 대표이미지 변경(첫번째 자리)
					// Swaps slot 0 with the selected slot. For example, [a,b,c] with slot 2
					// selected becomes [c,b,a], and the listener gets (c,0) and then (a,2).
					final String tempMainUrl = mImageURIs.get(0).toString();
					final String tempTargetUrl = mImageURIs.get(mSelectPosition).toString();
					// Main url ChangeImageUrls
					mImageURIs.set(0, tempTargetUrl);
					mImageURIs.set(mSelectPosition, tempMainUrl);

					if (onChangeItemListener != null) {
						onChangeItemListener.onChangeItem(tempTargetUrl, 0);
						onChangeItemListener.onChangeItem(tempMainUrl, mSelectPosition);
					}
					mAdapter.notifyDataSetChanged();
				} else if (select.equals(delete)) {// 삭제하기
					delImageSlot(mSelectPosition);
				} else {
					Log.e(TAG, "dialog select error");
				}
			}
		});
		// Back or an outside touch dismisses the dialog without changing anything.
		final AlertDialog abDialog = ab.create();
		abDialog.setCanceledOnTouchOutside(true);
		abDialog.setCancelable(true);
		abDialog.show();
	}

	public int getSelectPosition() {
		return this.mSelectPosition;
	}

	/**
	 * A static adapter that ignores ArrayAdapter's own items. Its count and contents come from the
	 * outer static list and edit flag.
	 */
	public static class EditGridViewAdapter extends ArrayAdapter<String> {

		private final String TAG = getClass().getSimpleName();

		private Context mContext;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private int mListLayout;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private LayoutInflater inflater;

		public EditGridViewAdapter(final Context context) {
			super(context, R.layout.i_grid_image_slot);
			mContext = context;
			mListLayout = R.layout.i_grid_image_slot;
			// Slots are 0 px tall until the layout listener calls setItemHeight.
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return isEditMode ? MAX_IMAGE_SIZE : mImageURIs.size();
		}

		public int getItemHeight() {
			return mItemHeight;
		}

		/**
		 * An unchanged height returns early, so repeated layout passes do not rebind. Otherwise a
		 * new params object is built and the views are invalidated so every slot picks up the new
		 * height.
		 */
		public void setItemHeight(final int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			Log.v(TAG, "setItemHeight - " + height);
			notifyDataSetInvalidated();
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public void setNumColumns(final int numColumns) {
			mNumColumns = numColumns;
		}

		/**
		 * 화면 셋팅
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			final ViewHolder viewHolder;

			if (v == null) {
				v = inflater.inflate(mListLayout, parent, false);

				viewHolder = new ViewHolder();
				assert v != null;
				viewHolder.mSlotLayout = (FrameLayout) v.findViewById(R.id.i_image_slot_layout);
				viewHolder.mImageView = (ImageView) v.findViewById(R.id.i_image_slot_image_image);
				viewHolder.mProgressBar = (ProgressBar) v.findViewById(R.id.i_image_slot_image_progress);
				viewHolder.mProgressBar.setVisibility(View.GONE);
				v.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			// Make sure we set anything that we may have changed in the layout as default.
			viewHolder.mSlotLayout.setLayoutParams(mImageViewLayoutParams);
			// A recycled slot may still have a load in flight for its old position. Cancelling it
			// stops that image from landing in this slot.
			Picasso.with(mContext).cancelRequest(viewHolder.mImageView);
			viewHolder.mProgressBar.setVisibility(View.GONE);
			// The placeholder is set first, so it shows until the image loads, and it stays in
			// place of an image that fails to load.
			if (position == 0 || position == 1) {
				viewHolder.mImageView.setImageResource(mRequestImageRes);
			} else {
				viewHolder.mImageView.setImageResource(mOptionalImageRes);
			}

			if (position < mImageURIs.size()) {
				String image = mImageURIs.get(position);
				// The spinner stays visible until Picasso reports either success or an error.
				viewHolder.mProgressBar.setVisibility(View.VISIBLE);

				final ViewHolder holder = viewHolder;
				Picasso.with(mContext).load(image).into(viewHolder.mImageView, new Callback() {
					@Override
					public void onSuccess() {
						holder.mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						holder.mProgressBar.setVisibility(View.GONE);
					}
				});
			}
			return v;
		}

		/**
		 * Caches the slot's child views on the row's tag, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public FrameLayout mSlotLayout;
			public ImageView mImageView;
			public ProgressBar mProgressBar;
		}

	}
}
