/*
 * Lists nearby members in a RecyclerView from a caller-owned DataMember list and passes each
 * tapped member to an OnItemClickListener. Each row shows the name, message, distance, a
 * one-letter gender, birthday, elapsed time, a circular profile image and a favorite marker. A
 * section header appears above the first member of each run of equal section titles.
 */
package com.fenlalix.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.talk.R;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.model.DataMember;

import java.util.ArrayList;

public class NearMemberListAdapter2 extends RecyclerView.Adapter<NearMemberListAdapter2.MemberListViewHolder> {
    private final String TAG = NearMemberListAdapter2.class.getSimpleName();


    private Context mContext;
    private ArrayList<DataMember> memberItems = new ArrayList<DataMember>();
    private final OnItemClickListener mOnItemClickListener;

    public NearMemberListAdapter2(Context context, ArrayList<DataMember> objects, OnItemClickListener listener) {
        mContext = context;
        memberItems = objects;
        mOnItemClickListener = listener;
    }

    @Override
    public MemberListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.i_member_list, viewGroup, false);
        final MemberListViewHolder holder = new MemberListViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have been rebound to
                // another member since it was created.
                mOnItemClickListener.onItemClick(v, memberItems.get(holder.getPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberListViewHolder viewHolder, int position) {
        DataMember member = memberItems.get(position);
        viewHolder.bindItem(member, position);
    }


    public class MemberListViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public ImageView mProfileImage;
        public ImageView mProfileFavorite;
        public TextView mSectionText;
        public TextView mName;
        public TextView mDistance;
        public TextView mMemo,mGender,mBirth,mPast;

        public MemberListViewHolder(View v) {
            super(v);
            view = v;
            mProfileImage = (ImageView) v.findViewById(R.id.i_member_list_profile_img);
            mProfileFavorite = (ImageView) v.findViewById(R.id.i_member_list_profile_favorite);
            mSectionText = (TextView) v.findViewById(R.id.i_member_section_text);
            mName = (TextView) v.findViewById(R.id.i_member_list_name);
            mDistance = (TextView) v.findViewById(R.id.i_member_list_distance);
            mMemo = (TextView) v.findViewById(R.id.i_member_list_message);
            mGender = (TextView) v.findViewById(R.id.i_member_list_gender);
            mBirth = (TextView) v.findViewById(R.id.i_member_list_birth);
            mPast = (TextView) v.findViewById(R.id.i_member_list_past);
        }

        public void bindItem(DataMember item, int position){
            // Hiding the header first matters for recycled holders, which may still show a header
            // from an earlier position.
            mSectionText.setVisibility(View.GONE);
            // show the section header on the first item of each section
            if (position == 0) {
                mSectionText.setVisibility(View.VISIBLE);
                mSectionText.setText(item.getSectionText());
            } else {
                // Headers assume the list is grouped by mSectionTitle; e.g., titles A, A, B, A
                // give headers at positions 0, 2 and 3, so an ungrouped list shows a section's
                // header more than once.
                DataMember previousMember = memberItems.get(position - 1);
                if (!previousMember.mSectionTitle.equals(item.mSectionTitle)) {
                    mSectionText.setVisibility(View.VISIBLE);
                    mSectionText.setText(item.getSectionText());
                }
            }
            mName.setText(item.getName());
            mMemo.setText(item.getMessage());
            mDistance.setText(item.getDistance());
            // Only the exact string male gives M; any other value, including a different letter
            // case, shows W.
            if (item.getGender().equals("male")) {
                mGender.setText("M");
            } else {
                mGender.setText("W");
            }
            mBirth.setText(item.getBirthDay());
            // The elapsed time is formatted with the adapter's context, not the row's context.
            mPast.setText(item.getPastTime(mContext));

            String imgUrl = item.getDefaultImageUrl();
            ImageManager.getInstance().setCircleImageUrl(mContext, mProfileImage, imgUrl);

            // Reset to GONE before the check so that a row recycled from a favorite member does
            // not keep the icon.
            mProfileFavorite.setVisibility(View.GONE);
            if (item.getFavorite()) {
                mProfileFavorite.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return memberItems.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, DataMember member);
    }
}
