/*
 * Sends block-list changes to the message endpoint as fire-and-forget POSTs. reject first asks for
 * confirmation in a dialog and only then adds its parameters. removeReject adds its parameters
 * without asking. Both append name/value pairs to a shared list, and send turns that list into the
 * form body.
 */
package com.fenlalix.library.data.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements FenlaLixWebMessage only to reach URL_MESSAGE.
 */
public class FenlaLixWebMessageUtils implements FenlaLixWebMessage {

    private boolean isProgressShow = true;

    private Context mContext;
    private String urlMsg;
    /**
     * Each reject or removeReject call appends two pairs, and the list is never emptied here;
     * getParams folds it into a map where a later pair overwrites an earlier one with the same
     * name, so after reject("a") then removeReject("b") the four pairs send mode=removereject and
     * rejectid=b.
     */
    private ArrayList<NameValuePair> param;
    private final String TAG = getClass().getSimpleName();
    private static final int MODE_REJECT = 0;
    private static final int MODE_REMOVE = 1;
    private int mode = MODE_REJECT;


    public FenlaLixWebMessageUtils(Context context) {
        mContext = context;
        urlMsg = URL_MESSAGE;
        param = new ArrayList<NameValuePair>();
    }

    public void reject(final String id) {
        // mContext must be able to show a dialog, since the builder shows one directly from it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mContext.getString(R.string.c_text_alert));
        // The id is substituted into the string resource's format placeholder so the user sees who
        // will be blocked.
        String msg = String.format(mContext.getString(R.string.common_msg_add_block_user_list), id);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(mContext.getString(R.string.c_text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Parameters are added only on Yes; Cancel leaves the list untouched and sends
                // nothing.
                mode = MODE_REJECT;
                param.add(new BasicNameValuePair("mode", "reject"));
                param.add(new BasicNameValuePair("rejectid", id));
                send();
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void removeReject(String id) {
        mode = MODE_REMOVE;
        param.add(new BasicNameValuePair("mode", "removereject"));
        param.add(new BasicNameValuePair("rejectid", id));
        send();
    }

    private void send() {
        // Both listeners are null, so the response and any error are ignored. The parameters are
        // read when the request body is built, not when it is queued.
        RequestManager.getRequestQueue().add(new StringRequest(Request.Method.POST, urlMsg, null, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<String, String>();
                for (NameValuePair v : param) p.put(v.getName(), v.getValue());
                return p;
            }
        });
    }

}
