/*
 * An abstract horizontal layout that shows a grid of image slots backed by one list of image URI
 * strings, with subclasses choosing the column count and the most images allowed. Every mutator
 * edits that list, then usually tells the change listener and refreshes the adapter, which reads
 * the list directly. In edit mode every slot up to the limit is shown, and tapping one opens a
 * menu to take a photo, pick from the gallery, move the image to the first slot or delete it.
 * Outside edit mode, tapping launches the image pager on the whole list. A picked image comes back
 * through resultSelectPicture, which restarts loader 0 with its URI and hands this object over as
 * the loader callbacks.
 */
package com.fenlalix.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlalix.library.R;
import com.fenlalix.library.common.camera.CameraHelpper;
import com.fenlalix.library.image.transform.CircleTransform;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class CEditGridView2 extends LinearLayout implements LoaderManager.LoaderCallbacks<String> {
    private static final String TAG = CEditGridView2.class.getSimpleName();

    public static final int ADD_PICTURE = 110;
    public static final String EXTRA_LOADER_IMAGE_URI = "uri";

    ExpandableHeightGridView mGridView;
    EditGridViewAdapter mAdapter;
    /**
     * The single data store for the grid; the adapter's own ArrayAdapter storage stays empty and
     * every count and bind reads this list.
     */
    ArrayList<String> mImageURIs = new ArrayList<>();
    Context context;
    OnChangeItemListener onChangeItemListener;
    Fragment fragment;

    /**
     * Slot last tapped in edit mode; the dialog actions and the camera or gallery request tag all
     * read it rather than their own argument.
     */
    int mSelectPosition = 0;
    /**
     * Unboxed in the click handler and in getCount, so it must not be set to null.
     */
    Boolean isEditMode = false;

    public CEditGridView2(Context context) {
        super(context);
        initView(context);
    }

    public CEditGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CEditGridView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CEditGridView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        initView();
    }

    public void setFragment(Fragment f) {
        fragment = f;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Changes only the flag; the slot count switches between the limit and the list size only
     * after the next notifyDataSetChanged.
     */
    public void setEditMode(Boolean flag) {
        isEditMode = flag;
    }

    /**
     * Used both as the grid's column count and to derive square slot heights; it is first called
     * while the base constructor is still running.
     */
    protected abstract int setColumnCount();
    /**
     * Serves as the slot count in edit mode and as the cap that addImageUrls trims the list to.
     */
    protected abstract int setMaxImageSize();

    private void initView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // add grid view
        mGridView = new ExpandableHeightGridView(context);
        mGridView.setExpanded(true);
        mGridView.setDrawSelectorOnTop(true);
        mGridView.setSelector(getResources().getDrawable(R.drawable.selectable_item_white));
        mGridView.setNumColumns(setColumnCount());
        mGridView.setLayoutParams(layoutParams);
        // The cell height cannot be derived until the grid has a measured width, so it is set from
        // a global layout callback.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(refreshGridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // A tap past the end of the list selects the next append index instead, so a
                    // new image never leaves a gap; with 2 images, tapping slot 4 selects 2.
                    if (mImageURIs.size() < position)
                        mSelectPosition = mImageURIs.size();
                    else {
                        mSelectPosition = position;
                        if (position < mImageURIs.size()) {
                        }
                    }
                    showSelectPictureDialog(mSelectPosition);
                } else {
                    // Outside edit mode the count equals the list size, so position always indexes
                    // an existing image; context must be an Activity here.
                    CImageViewPagerActivity.launcher(((Activity) context), mImageURIs, position);
                }
            }
        });
        mAdapter = new EditGridViewAdapter(context, R.layout.i_grid_image_slot);
        mGridView.setAdapter(mAdapter);

        addView(mGridView);
    }

    /**
     * Runs on each layout pass until the adapter has a column count, then unregisters itself and
     * makes slots square: a 900 px wide grid with 3 columns gets 300 px tall cells, with integer
     * division dropping any remainder.
     */
    ViewTreeObserver.OnGlobalLayoutListener refreshGridView = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(mAdapter.getNumColumns() == 0) {
                final int numColumns = setColumnCount();
                if(numColumns > 0) {
                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(refreshGridView);
                    final int columnWidth = mGridView.getWidth() / numColumns;
                    mAdapter.setNumColumns(numColumns);
                    mAdapter.setItemHeight(columnWidth);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void setOnChangeItemListener(OnChangeItemListener onChangeItemListener) {
        this.onChangeItemListener = onChangeItemListener;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removing shifts every later URI down one slot; an index outside the list throws.
     */
    public void delImageSlot(int position) {
        mImageURIs.remove(position);
        if (onChangeItemListener != null)
            onChangeItemListener.onChangeItem();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators, this does not call the change listener.
     */
    public void clearImageUrls() {
        mImageURIs.clear();
        mAdapter.notifyDataSetChanged();
    }

    public EditGridViewAdapter getAdapter() {
        return mAdapter;
    }

    public void addImageUrls(String url, int position) {
        addImageUrls(url, position, true);
    }

    /**
     * Null or empty URLs are ignored. Any position at or past the end appends, so position 5 on a
     * 2-item list stores at index 2. A smaller position replaces that slot.
     */
    public void addImageUrls(String url, int position, boolean hasChangeListener) {

        if (url != null && !url.equals("")) {

            if (position >= mImageURIs.size())
                mImageURIs.add(url);
            else
                mImageURIs.set(position, url);

            // Trims from the end so the remaining indexes stay valid; with a limit of 4 and 5
            // items, only index 4 is removed.
            if (mImageURIs.size() > setMaxImageSize()) {
                for (int i=mImageURIs.size() - 1; i>=setMaxImageSize(); i--) {
                    mImageURIs.remove(i);
                }
            }

            if (onChangeItemListener != null && hasChangeListener)
                onChangeItemListener.onChangeItem();

            mAdapter.notifyDataSetChanged();
        }
    }

    public String getImageUrl(int position) {
        return mImageURIs.get(position);
    }

    /**
     * Returns the live list, so changes made through it reach the grid without the listener being
     * told.
     */
    public ArrayList<String> getImageUrls() {
        return mImageURIs;
    }

    /**
     * Copies every element without trimming to the limit or skipping empties. Passing the list
     * from getImageUrls empties the grid, because the clear also empties the source.
     */
    public void setImageUrls(ArrayList<String> urls) {
        mImageURIs.clear();
        for (int i = 0; i < urls.size(); i++)
            mImageURIs.add(urls.get(i));

        if (onChangeItemListener != null)
            onChangeItemListener.onChangeItem();

        mAdapter.notifyDataSetChanged();
    }

    public int size() {
        return mImageURIs.size();
    }

    public interface OnChangeItemListener {
        void onChangeItem();
    }

    /**
     * Reads "result_mode" and "result_uri" from the extras and starts loader 0 afresh with the uri,
     * replacing any earlier loader 0. It uses the fragment's loader manager when a fragment is set,
     * otherwise the activity's support loader manager.
     */
    public void resultSelectPicture(Intent data)
    {
        if (null != data)
        {
            Bundle extra = data.getExtras();
            String mode = extra.getString("result_mode");
            String imageString = extra.getString("result_uri");
            Log.v(TAG, "mode - " + mode + ", uri - " + imageString);

            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_LOADER_IMAGE_URI, imageString);
            if (fragment != null)
                fragment.getLoaderManager().restartLoader(0, bundle, this);
            else
                ((FragmentActivity)context).getSupportLoaderManager().restartLoader(0, bundle, this);

        }
    }

    private void showSelectPictureDialog(int position) {
        String camera = context.getString(R.string.c_text_camera);
        String gallery = context.getString(R.string.c_text_gallery);
        String main_pick = context.getString(R.string.common_text_select_main);
        String delete = context.getString(R.string.c_text_delete);
        String[] menu = {camera, gallery};
        // Empty slots get only the camera and gallery entries; a filled slot adds the main-pick
        // and delete entries, and the switch indexes follow this menu order.
        if (mImageURIs.size() > mSelectPosition)
            menu = new String[]{camera, gallery, main_pick, delete};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog selectDialog = builder.setTitle(context.getString(R.string.c_text_select))
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            case 0:
                                // Tags the request with ADD_PICTURE and the selected slot index as
                                // text.
                                CameraHelpper.selectCamera(fragment, ADD_PICTURE, String.valueOf(mSelectPosition));
                                break;
                            case 1:
                                CameraHelpper.selectGallery(fragment, ADD_PICTURE, String.valueOf(mSelectPosition));
                                break;
                            // 대표 사진으로 선정
                            case 2:
                                try {
                                    // Swaps the selected image with slot 0; choosing slot 2 in [a,
                                    // b, c] gives [c, b, a]. Any exception is only logged.
                                    String tempMainUrl = mImageURIs.get(0).toString();
                                    String tempTargetUrl = mImageURIs.get(mSelectPosition).toString();

                                    mImageURIs.set(0, tempTargetUrl);
                                    mImageURIs.set(mSelectPosition, tempMainUrl);

                                    mAdapter.notifyDataSetChanged();
                                    onChangeItemListener.onChangeItem();
                                } catch (Exception e) {
                                    Log.e(TAG, "showSelectPictureDialog selectDialog3 error - " + e.getLocalizedMessage());
                                }
                                break;
                            // 사진 삭제
                            case 3:
                                try {
                                    delImageSlot(mSelectPosition);
                                } catch (Exception e) {
                                    Log.e(TAG, "showSelectPictureDialog selectDialog4 error - " + e.getLocalizedMessage());
                                }
                                break;
                            default:
                                break;

                        }
                    }
                }).create();
        selectDialog.show();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Caches a cell's child views in its tag so recycled cells skip the lookups.
     */
    private class EditGridItemViewHolder
    {
        public ProgressBar mProgressBar;
        public ImageView mImageView;
        public FrameLayout mSlotLayout;
    }

    /**
     * Sizes itself from the outer list and the edit flag rather than from items added to the
     * ArrayAdapter.
     */
    private class EditGridViewAdapter extends ArrayAdapter<String> {

        private final String TAG = this.getClass().getSimpleName();

        private LayoutInflater inflater;
        private int mListLayout;
        private int mItemHeight = 0;
        /**
         * Stays zero until the layout callback runs, which is how that callback knows sizing is
         * still pending.
         */
        private int mNumColumns = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;

        public EditGridViewAdapter(Context context, int list_layout) {
            super(context, list_layout);
            this.mListLayout = list_layout;
            // Cells start 0 px tall until setItemHeight replaces these params.
            this.mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Edit mode always shows the full limit, so empty slots can be tapped; list entries
            // beyond the limit are not shown then.
            return isEditMode ? setMaxImageSize() : mImageURIs.size();
        }

        public int getItemHeight() {
            return mItemHeight;
        }

        /**
         * Only builds new shared params; the caller must refresh the adapter for existing cells to
         * resize.
         */
        public void setItemHeight(int height) {
            if(height == mItemHeight) {
                return;
            }

            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
            Log.v(TAG, "setItemHeight - " + height);
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        public void setNumColumns(int numColumns) {
            this.mNumColumns = numColumns;
        }

        // Fills one grid slot with the image at this position, or with an empty frame
        // when there is no image for it.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EditGridItemViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(this.mListLayout, null, false);
                viewHolder = new EditGridItemViewHolder();
                assert view != null;
                viewHolder.mSlotLayout = (FrameLayout) view.findViewById(R.id.i_image_slot_layout);
                viewHolder.mImageView = (ImageView) view.findViewById(R.id.i_image_slot_image_image);
                viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.i_image_slot_image_progress);
                viewHolder.mProgressBar.setVisibility(View.GONE);

                view.setTag(viewHolder);
            }
            else {
                viewHolder = (EditGridItemViewHolder) view.getTag();
            }

            // Reapplied on every bind so that cells created before the height was known pick up
            // the current height.
            viewHolder.mSlotLayout.setLayoutParams(mImageViewLayoutParams);


            // Both slots past the list end and blank entries get a placeholder frame.
            if (position < mImageURIs.size()) {

                String image = mImageURIs.get(position);
                if (image != null && !image.isEmpty()) {
                    Picasso.with(context).load(image).transform(new CircleTransform()).into(viewHolder.mImageView);
                }
                else
                    setEmptyItemView(position, viewHolder);
            }
            else {
                setEmptyItemView(position, viewHolder);
            }


            view.invalidate();
            return view;
        }

        /**
         * Slots 0 and 1 get the frame_required_noborder drawable and later slots
         * frame_optional_noborder, all cropped to circles like loaded images.
         */
        private void setEmptyItemView(int position, EditGridItemViewHolder viewHolder) {
            viewHolder.mProgressBar.setVisibility(View.GONE);
            if (position == 0)
                Picasso.with(context).load(R.drawable.frame_required_noborder).transform(new CircleTransform()).into(viewHolder.mImageView);
            else if (position == 1) {
                Picasso.with(context).load(R.drawable.frame_required_noborder).transform(new CircleTransform()).into(viewHolder.mImageView);
            } else
                Picasso.with(context).load(R.drawable.frame_optional_noborder).transform(new CircleTransform()).into(viewHolder.mImageView);

        }
    }
}
