/*
 * Adapter that turns a list of HKAreaCode entries into rows of one layout, each showing the
 * entry's name and an arrow icon. Recycled rows reuse an AreaViewHolder kept in the view tag, so
 * the views are looked up only when a row is first inflated.
 */
package com.fenlalix.library.location.setLocation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.library.R;
import com.fenlalix.library.location.data.HKAreaCode;

import java.util.ArrayList;

public class cAreaCodeAdapter extends ArrayAdapter<HKAreaCode> {

	private Context mContext;
	private int mListLayout;
	private ArrayList<HKAreaCode> items;
    private LayoutInflater inflater;

	public cAreaCodeAdapter(Context context, int listLayout, ArrayList<HKAreaCode> _items) {
		super(context, listLayout, _items);

		mContext = context;
		items = _items;
		mListLayout = listLayout;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AreaViewHolder viewHolder;

        if (v == null) {
            // Attach is false because the list view adds the row itself.
            v = inflater.inflate(mListLayout, parent, false);

            viewHolder = new AreaViewHolder();
            viewHolder.title = (TextView) v.findViewById(R.id.area_item_name);
            viewHolder.arrow = (ImageView) v.findViewById(R.id.area_item_arrow);

            v.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder) v.getTag();
        }

        HKAreaCode item = items.get(position);
        if (item != null) {
            String name = item.getArea_name_Dynamic("en");
            // Both branches set the text and the typeface, so a recycled row never keeps the bold
            // style of an earlier "(All)" entry.
            if(item.chkAllItem()){
                viewHolder.title.setText(name + " (All)");
                viewHolder.title.setTypeface(null, Typeface.BOLD);
            }else{
                viewHolder.title.setText(name);
                viewHolder.title.setTypeface(null, Typeface.NORMAL);
            }

            viewHolder.arrow.setVisibility(View.GONE);
            // The arrow shows only when getChild_depth_flag() is true; setting it in both cases
            // keeps recycled rows from showing a stale arrow.
            if(item.getChild_depth_flag()){
                viewHolder.arrow.setVisibility(View.VISIBLE);
            }else{
                viewHolder.arrow.setVisibility(View.GONE);
            }
        }

        return v;

    }

    /**
     * Holds the two views of one row so that getView skips findViewById on reuse.
     */
    public class AreaViewHolder{
        public TextView title;
        public ImageView arrow;
    }

}
