/*
 * Saves a talk's chat messages to the local database. Each DataTalkMessage becomes a TalkMessage
 * tied to the talk's OID and is inserted through the session's TalkMessageDao.
 */
package com.fenlalix.talk.utils;

import android.content.Context;

import com.fenlalix.talk.dao.DaoManager;
import com.fenlalix.talk.dao.DaoSession;
import com.fenlalix.talk.dao.TalkMessage;
import com.fenlalix.talk.dao.TalkMessageDao;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.DataTalkMessage;
import com.fenlalix.talk.preference.PrefLogin;

import java.util.ArrayList;

public class ChattingMessageUtil {
    private static final String TAG = LogUtils.makeLogTag(ChattingMessageUtil.class);

    public static final void SetChattingMessages(Context context, DataTalk talk) {
        try {
            new PrefLogin(context).getLoginID();

            ArrayList<DataTalkMessage> items = talk.getChatMessages();
            DaoSession daoSession = new DaoManager(context).getDaoSession();
            TalkMessageDao dao = daoSession.getTalkMessageDao();

            // Messages are inserted in list order, each as a separate insert.
            for (int i = 0; i < items.size(); i++) {
                TalkMessage message = new TalkMessage(talk.getOID(), items.get(i));
                dao.insert(message);
            }
        } catch (Exception e) {
            // Any failure stops the loop and is only logged; nothing is thrown to the caller.
            LogUtils.LOGE(TAG, "setLocal db error - " + e.getLocalizedMessage());
        }
    }

}
