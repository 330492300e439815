/*
 * Shows a ListView of profile fields as title and value rows, taken from a caller-owned list of
 * NameValuePair items. Each row has an edit view that is visible only in edit mode. setEditMode
 * changes the adapter-wide flag and refreshes the list, and getView reads that flag each time it
 * binds a row.
 */
package com.fenlalix.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlalix.talk.R;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ProfileDetailContentAdapter extends BaseAdapter {

    private static final String TAG = LogUtils.makeLogTag(ProfileDetailContentAdapter.class);

    private Context mContext;
    private ArrayList<NameValuePair> mItems = new ArrayList<NameValuePair>();
    private int mListLayout;
    private final LayoutInflater inflater;

    private boolean isEditMode = false;

    public ProfileDetailContentAdapter(Context context, ArrayList<NameValuePair> objects) {
        mContext = context;
        mListLayout = R.layout.i_profile_detail_content;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mItems = objects;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Refreshing makes every visible row rebind, so all edit views appear or disappear at
        // once.
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's stable-id default is false and is not overridden
        // here, so ListView does not rely on these ids.
        return 0;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MemberViewHolder viewHolder;
        // Row views are cached in a MemberViewHolder tag when the row is first inflated and are
        // reused for recycled rows.
        if (v == null) {
            v = inflater.inflate(mListLayout, parent, false);
            viewHolder = new MemberViewHolder();
            viewHolder.tvTitle = (TextView) v.findViewById(R.id.i_profile_detail_content_title);
            viewHolder.tvContent = (TextView) v.findViewById(R.id.i_profile_detail_content_content);
            viewHolder.tvEdit = (TextView) v.findViewById(R.id.i_profile_detail_content_edit);
            v.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) v.getTag();
        }

        NameValuePair item = (NameValuePair) getItem(position);
        // A null entry skips binding, so the row keeps the texts and edit visibility from whatever
        // it last showed.
        if (item != null) {
            viewHolder.tvTitle.setText(item.getName());
            viewHolder.tvContent.setText(item.getValue());
            if (isEditMode) {
                viewHolder.tvEdit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvEdit.setVisibility(View.GONE);
            }
        }
        return v;
    }

    public class MemberViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvEdit;
    }
}
