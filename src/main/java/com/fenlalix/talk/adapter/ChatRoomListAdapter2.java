/*
 * Shows a RecyclerView list of chat rooms from a caller-owned list of DataTalk items and sends
 * each row's tap and long press to an OnChatRoomItemClickListener. onBindViewHolder picks private
 * or public rendering from the room's talk mode. The view holder then fills the row's name, memo,
 * date, unread marker and image. The login ID and chat preferences are read in the constructor
 * into static fields that the holder methods use, so an adapter must be constructed before any row
 * is bound.
 */
package com.fenlalix.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.talk.R;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.preference.PrefChat;
import com.fenlalix.talk.preference.PrefLogin;

import java.util.ArrayList;

public class ChatRoomListAdapter2 extends RecyclerView.Adapter<ChatRoomListAdapter2.ChatRoomListViewHolder>{
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Holds the caller's list itself rather than a copy, so after adding or removing items the
     * caller must call a notify method on this adapter for the rows to match.
     */
    private ArrayList<DataTalk> talkItems = new ArrayList<DataTalk>();
    private Context mContext;
    private final OnChatRoomItemClickListener mOnItemClickListener;

    /**
     * These fields are static, so all instances share them, and each constructor call overwrites
     * them with values read through its own context.
     */
    private static PrefChat prefChat;
    private static String mLoginID;

    public ChatRoomListAdapter2(Context context, ArrayList<DataTalk> objects, OnChatRoomItemClickListener listener) {
        mContext = context;
        talkItems = objects;
        mOnItemClickListener = listener;
        PrefLogin pref = new PrefLogin(mContext);
        mLoginID = pref.getLoginID();
        prefChat = new PrefChat(mContext);
    }

    @Override
    public ChatRoomListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.i_chat_room_list, viewGroup, false);
        final ChatRoomListViewHolder holder = new ChatRoomListViewHolder(view);

        // The position is read from the holder at click time rather than captured here, because
        // the holder is rebound to other rows as the list scrolls.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, talkItems.get(holder.getPosition()));
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemLongClick(v, talkItems.get(holder.getPosition()));
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatRoomListViewHolder viewHolder, int position) {
        DataTalk talk = talkItems.get(position);
        Log.v(TAG, "onBindViewHolder" + position);
        // talk mode 0 is a private chat
        if (talk.getTalkMode() == DataTalk.TALK_MODE_PRIVATE) {
            viewHolder.bindPrivateMode(talk,position);
        } else {
            viewHolder.bindPublicMode(talk,position);
        }
    }

    @Override
    public int getItemCount() {
        return talkItems.size();
    }

    public interface OnChatRoomItemClickListener {
        void onItemClick(View view, DataTalk talk);

        void onItemLongClick(View view, DataTalk talk);
    }

    public class ChatRoomListViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private Context context;
        public ImageView mImage;
        public TextView mName, mMemo, mDate, mUnReadCnt;

        public ChatRoomListViewHolder(View v) {
            super(v);
            view = v;
            context = v.getContext();
            mImage = (ImageView) v.findViewById(R.id.i_chat_room_list_img);
            mName = (TextView) v.findViewById(R.id.i_chat_room_list_other_name);
            mMemo = (TextView) v.findViewById(R.id.i_chat_room_list_last_message);
            mDate = (TextView) v.findViewById(R.id.i_chat_room_list_date);
            mUnReadCnt = (TextView) v.findViewById(R.id.i_chat_room_list_chat_unread_count);
        }

        /**
         * Compares the room's last chat time, divided by 1000, with the last-read value stored for
         * this room's OID; e.g., 1,500,000 becomes 1,500, which counts as new against a stored
         * 1,499 but not against 1,500, since only a strictly later value counts.
         */
        private boolean checkNewFlag(DataTalk talk) {
            boolean flagNew = false;
            String oid = talk.getOID();
            long lastReadDate = prefChat.getLastReadMessageDate(oid);
            long chatLastDate = talk.getLastChatTime() / 1000;
            if (chatLastDate > lastReadDate) {
                flagNew = true;
            }
            return flagNew;
        }

        public void bindPrivateMode(DataTalk talk, int position) {
            // setting
            String chatName = talk.getChatRoomName(mLoginID);
            // The memo starts empty so that a reused row never keeps a previous room's text when
            // the last message has neither text nor an image URL.
            String chatMemo = "";
            String lastChatDate = talk.getLastChatTime_String();
            mName.setText(chatName);
            mDate.setText(lastChatDate);
            mMemo.setText(chatMemo);

            // memo(last message) setting
            String messageText = talk.getLastChatMessageText();
            if (!messageText.isEmpty()){
                mMemo.setText(messageText);
            } else {
                // When the last message has no text, a non-empty image URL puts a fixed label in
                // the memo instead.
                String imgUrl = talk.getLastChatMessage().mImageUrl;
                if (!imgUrl.isEmpty()){
                    mMemo.setText("(사진)");
                }
            }
            // The unread view is only shown or hidden; no count is written into it here.
            if (checkNewFlag(talk)) {
                mUnReadCnt.setVisibility(View.VISIBLE);
            } else {
                mUnReadCnt.setVisibility(View.GONE);
            }

            // image setting
            String defaultUrl = talk.getChatRoomImageUrl(mLoginID);
            ImageManager.getInstance().setCircleImageUrl(context, mImage, defaultUrl);
        }

        public void bindPublicMode(DataTalk talk, int position) {
            // setting
            mName.setText(talk.getLastChatMessageText());
            // Public rooms put the last message text in the name slot and show the chat-room-name
            // result, after a fixed prefix, in the memo slot.
            mMemo.setText("방장 : " + talk.getChatRoomName(mLoginID));
            int limitCnt = talk.getPublicTalkData().mInfoMemberLimitCount;
            int memberCnt = talk.getPublicTalkData().mInfoMember.length;
            // Shows the member count over the limit; e.g., three entries in mInfoMember and a
            // limit of 10 display 3/10 after the prefix.
            mDate.setText("인원 : "+memberCnt + "/" + limitCnt);
            // INVISIBLE keeps the unread view's space in the layout, unlike GONE in private mode,
            // so public rows keep the same spacing.
            mUnReadCnt.setVisibility(View.INVISIBLE);

            // image setting
            String defaultUrl = talk.getChatRoomImageUrl(mLoginID);
            // Unlike the circular image in private mode, this call passes the same empty-picture
            // drawable for both resource arguments.
            ImageManager.getInstance().setImageUrl(context, mImage,
                    defaultUrl, R.drawable.img_empty_picture_v2, R.drawable.img_empty_picture_v2);
        }
    }
}
