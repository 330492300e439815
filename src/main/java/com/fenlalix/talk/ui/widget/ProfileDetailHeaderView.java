/*
 * Profile header that shows a member's name, message and image grid, plus an edit button, and
 * passes most calls on to the grid. A caller fills it with setMemberData and switches editing with
 * setEditMode. For picture picking, the caller gives the grid the host fragment through
 * setTargetFragment, and later hands over the returned intent through setResultIntent.
 * getGridViewImageArray then reads back the grid's current image URLs.
 */
package com.fenlalix.talk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalix.talk.R;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

public class ProfileDetailHeaderView extends LinearLayout {
    private static final String TAG = LogUtils.makeLogTag(ProfileDetailHeaderView.class);

    private Context mContext;
    private TextView tvName, tvMessage, tvEdit;
    private ProfileEditGridView2 gvImages;

    public ProfileDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProfileDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // The layout is inflated without a parent and added by hand, so its layout params are set
        // after addView to make it fill the width and wrap its height.
        View view = inflate(mContext, R.layout.v_profile_detail_header, null);
        addView(view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvName = (TextView) view.findViewById(R.id.f_profile_detail_name);
        tvMessage = (TextView) view.findViewById(R.id.f_profile_detail_message);
        gvImages = (ProfileEditGridView2) view.findViewById(R.id.f_profile_detail_gridview);
        tvEdit = (TextView) view.findViewById(R.id.f_profile_detail_edit);
        // The edit button starts hidden, and only setEditMode(true) shows it.
        tvEdit.setVisibility(View.GONE);
    }

    /**
     * The member must be non-null; its image URLs go to the grid before the name and message text
     * are set.
     */
    public void setMemberData(DataMember mMemberData) {
        gvImages.setImageUrls(mMemberData.getImageUrls());
        tvName.setText(mMemberData.getName());
        tvMessage.setText(mMemberData.getMessage());
    }

    /**
     * Keeps the grid's edit mode and the edit button in step: true shows the button, false hides
     * it with GONE so it takes no space.
     */
    public void setEditMode(boolean value) {
        gvImages.setEditMode(value);
        if (value) {
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.GONE);
        }
    }

    public TextView getEditButton() {
        return tvEdit;
    }

    public void setEditButton_OnClickListener(OnClickListener listener) {
        tvEdit.setOnClickListener(listener);
    }

    public void setTargetFragment(Fragment f) {
        gvImages.setFragment(f);
    }

    /**
     * Passes a picture-selection result intent straight to the grid to handle.
     */
    public void setResultIntent(Intent intent) {
        gvImages.resultSelectPicture(intent);
    }

    public ArrayList<String> getGridViewImageArray() {
        return gvImages.getImageUrls();
    }


}
