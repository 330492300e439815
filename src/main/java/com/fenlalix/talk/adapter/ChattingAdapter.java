/*
 * Renders chat messages in a ListView as either the user's own bubble or the other participant's
 * bubble, choosing per row by comparing the message's user ID with the stored login ID. getView
 * recycles rows through a ChattingViewHolder tag, hides both bubble layouts, then calls
 * setMeBubble or setOtherBubble. Each of these fills the date, an optional image and optional
 * text. Image taps in either bubble share one listener, which reads the URL back from the view's
 * tag and opens an image viewer. The login ID and the other user's name are fixed at construction
 * from the DataTalk passed in.
 */
package com.fenlalix.talk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalix.library.common.component.utils.TimeUtils_v2;
import com.fenlalix.library.ui.CImageViewPagerActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.model.ChatMessage;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.DataTalkMessage;
import com.fenlalix.talk.preference.PrefChat;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.ui.OtherProfileDetailActivity;
import com.fenlalix.talk.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChattingAdapter extends ArrayAdapter<ChatMessage> {

    private final String TAG = ChattingAdapter.class.getSimpleName();

    private Context mContext;
    private int mListLayout;
    private final LayoutInflater inflater;

    private ArrayList<ChatMessage> talkItems = new ArrayList<ChatMessage>();
    /**
     * Used to look up the profile image URL for the sender of each message from the other side.
     */
    private DataTalk mDataTalk;

    private PrefChat mPrefChatMessage;

    private String mLoginID;
    private String otherUserName;

    public ChattingAdapter(Context context, int resource, ArrayList<ChatMessage> objects, DataTalk talk) {
        super(context, resource, objects);
        mContext = context;
        mListLayout = resource;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataTalk = talk;
        talkItems = objects;

        PrefLogin prefLogin = new PrefLogin(mContext);
        mLoginID = prefLogin.getLoginID();

        mPrefChatMessage = new PrefChat(mContext);
        // Computed once, so every other-side bubble shows this name whichever user ID sent the
        // message.
        otherUserName = talk.getOtherName(mLoginID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ChattingViewHolder viewHolder;
        // A new row inflates the layout and caches its views in a holder stored as the row's tag;
        // a recycled row reads that holder back, which avoids repeating the findViewById calls.
        if (v == null) {
            v = inflater.inflate(mListLayout, parent, false);

            viewHolder = new ChattingViewHolder();
            viewHolder.meLayout = (LinearLayout) v.findViewById(R.id.i_chatting_me_layout);
            viewHolder.meContentImage = (ImageView) v.findViewById(R.id.i_chatting_me_content_img);
            viewHolder.meContentText = (TextView) v.findViewById(R.id.i_chatting_me_content_text);
            viewHolder.meDate = (TextView) v.findViewById(R.id.i_chatting_me_date);

            viewHolder.otherLayout = (LinearLayout) v.findViewById(R.id.i_chatting_other_layout);
            viewHolder.otherProfileImage = (ImageView) v.findViewById(R.id.i_chatting_other_img);
            viewHolder.otherContentImage = (ImageView) v.findViewById(R.id.i_chatting_other_content_img);
            viewHolder.otherName = (TextView) v.findViewById(R.id.i_chatting_other_nick);
            viewHolder.otherContentText = (TextView) v.findViewById(R.id.i_chatting_other_content_text);
            viewHolder.otherDate = (TextView) v.findViewById(R.id.i_chatting_other_date);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ChattingViewHolder) v.getTag();
        }

        // Both layouts are hidden first because a recycled row may still show the side used for
        // its previous message; the bubble method then shows exactly one of them.
        viewHolder.otherLayout.setVisibility(View.GONE);
        viewHolder.meLayout.setVisibility(View.GONE);

        DataTalkMessage talk = talkItems.get(position).getDataTalkMessage();

        if (talk.mUserID.equals(mLoginID)) {
            // Only the user's own messages take a send state, which decides what the date slot
            // shows.
            setMeBubble(viewHolder, talk, talkItems.get(position).getSendState());
        } else {
            setOtherBubble(viewHolder, talk);
        }
        return v;
    }

    private void setOtherBubble(final ChattingViewHolder viewHolder, final DataTalkMessage talk) {
        viewHolder.otherLayout.setVisibility(View.VISIBLE);

        viewHolder.otherName.setText(otherUserName);
        // mDate is multiplied by 1000L, so the product is computed as a long before conversion;
        // e.g., 1,400,000,000 times 1000 would not fit in an int.
        viewHolder.otherDate.setText(TimeUtils_v2.convUtcToLocal_String(TimeUtils_v2.DEFAULT_FORMAT_DATE_DATE, talk.mDate * 1000L));

        String profileImgUrl = mDataTalk.getProfileImage(talk.mUserID);
        // An empty profile URL skips loading, so the image view keeps whatever it showed for its
        // previous message.
        if (!profileImgUrl.isEmpty()) {
            Picasso.with(mContext).load(profileImgUrl).into(viewHolder.otherProfileImage);
        }
        viewHolder.otherProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException when the profile image is tapped.
                OtherProfileDetailActivity.launcher((Activity) mContext, talk.mUserID, false);
            }
        });

        String imgUrl = talk.mImageUrl;
        // Exceptions while setting the content image are logged and swallowed, so the message text
        // below is still bound.
        try {
            if (imgUrl.equals("")) {
                viewHolder.otherContentImage.setVisibility(View.GONE);
            } else {
                viewHolder.otherContentImage.setVisibility(View.VISIBLE);
                if (!imgUrl.isEmpty()) {
                    Picasso.with(mContext).load(imgUrl).fit().into(viewHolder.otherContentImage);
                }
                viewHolder.otherContentImage.setOnClickListener(onImageClickListener);
                // The URL is stored as the view's tag because onImageClickListener reads it back
                // from there on tap.
                viewHolder.otherContentImage.setTag(imgUrl);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setOtherBubble setImage error - " + e.getLocalizedMessage());
        }

        String message = talk.getMessage();
        // An empty message hides the text view, which leaves an image-only bubble.
        if (message.equals("")) {
            viewHolder.otherContentText.setVisibility(View.GONE);
        } else {
            viewHolder.otherContentText.setVisibility(View.VISIBLE);
            viewHolder.otherContentText.setText(message);
        }
    }

    private void setMeBubble(final ChattingViewHolder viewHolder, final DataTalkMessage talk, int sendState) {
        viewHolder.meLayout.setVisibility(View.VISIBLE);

        // send state: 2 = sent, -1 = failed, otherwise still sending
        if (sendState == ChatMessage.STATE_SEND_COMPLETE) {
            viewHolder.meDate.setText(TimeUtils_v2.convUtcToLocal_String(TimeUtils_v2.DEFAULT_FORMAT_DATE_DATE, talk.mDate * 1000L));
        } else if (sendState == ChatMessage.STATE_SEND_ERROR) {
            viewHolder.meDate.setText("Fail");
        } else {
            viewHolder.meDate.setText("Sending");
        }

        String imgUrl = talk.mImageUrl;
        try {
            if (imgUrl.equals("")) {
                viewHolder.meContentImage.setVisibility(View.GONE);
            } else {
                viewHolder.meContentImage.setVisibility(View.VISIBLE);
                if (!imgUrl.isEmpty()) {
                    Picasso.with(mContext).load(imgUrl).fit().into(viewHolder.meContentImage);
                }
                viewHolder.meContentImage.setOnClickListener(onImageClickListener);
                viewHolder.meContentImage.setTag(imgUrl);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setMeBubble setImage error - " + e.getLocalizedMessage());
        }

        String message = talk.getMessage();
        if (message.equals("")) {
            viewHolder.meContentText.setVisibility(View.GONE);
        } else {
            viewHolder.meContentText.setVisibility(View.VISIBLE);
            viewHolder.meContentText.setText(message);
        }
    }

    /**
     * One listener shared by all content images: it wraps the tapped URL in a one-item list, sets
     * the start position to 0 and opens CImageViewPagerActivity.
     */
    View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String imgUrl = (String) v.getTag();
            ArrayList<String> arrayImgUrls = new ArrayList<String>();
            arrayImgUrls.add(imgUrl);
            Intent intentImageviewer = new Intent(mContext, CImageViewPagerActivity.class);
            intentImageviewer.putExtra("bundle_image_position", 0);
            intentImageviewer.putExtra("bundle_imageUrls", arrayImgUrls);
            mContext.startActivity(intentImageviewer);
        }
    };

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        // Only delegates to ArrayAdapter; while notify-on-change is true, ArrayAdapter's add,
        // insert, remove and clear call notifyDataSetChanged themselves.
        super.setNotifyOnChange(notifyOnChange);
    }

    /**
     * Caches one row's views for both bubble sides, so a recycled row can be rebound without new
     * lookups.
     */
    private static class ChattingViewHolder {
        public TextView sectionText;

        //me
        public ImageView meContentImage;
        public TextView meContentText;
        public TextView meDate;
        public LinearLayout meLayout;

        //other
        public ImageView otherContentImage;
        public ImageView otherProfileImage;
        public TextView otherName;
        public TextView otherContentText;
        public TextView otherDate;
        public LinearLayout otherLayout;
    }
}
