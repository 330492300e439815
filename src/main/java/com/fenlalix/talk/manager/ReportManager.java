/*
 * Sends a user report about another member to the report server. send shows a blocking progress
 * dialog and fills a ReportItem with the reporter, the reported user, URL-encoded content, the
 * current time in seconds and fixed defaults. It then POSTs the item's JSON form on the request
 * queue inherited from cBaseManager. Success dismisses the dialog and shows a confirmation toast;
 * a network failure dismisses it and reports through sendError.
 */
package com.fenlalix.talk.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenlalix.library.common.network.manager.cBaseManager;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.model.DataTalk;
import com.fenlalix.talk.model.InterTalk;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 사용자 신고 내용을 Server에 등록하기 위해서 연결하는 Module (기존 cBaseManager를 상속)
 *
 */
public class ReportManager extends cBaseManager implements InterTalk {
    private static final String TAG = LogUtils.makeLogTag(ReportManager.class);

    private Context mContext;
    private String URL = AppConstants.getUrlReport();
    private static final ArrayList<DataTalk> mPrivateChatItems = new ArrayList<DataTalk>();


    public ReportManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Holds one report's fields. getJsonObject writes them under the KEY_ names and returns null
     * if building the JSON fails.
     */
    class ReportItem {
        String complainant;
        String defendant;
        long date;
        String imageURL;
        String content;
        String solve;

        public JSONObject getJsonObject() {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put(KEY_complainant, complainant);
                object.put(KEY_content, content);
                object.put(KEY_date, date);
                object.put(KEY_defendant, defendant);
                object.put(KEY_imageURL, imageURL);
                object.put(KEY_solve, solve);
            } catch (Exception e) {
                object = null;
            }

            return object;
        }

        public static final String KEY_complainant = "complainant";
        public static final String KEY_defendant = "defendant";
        public static final String KEY_date = "date";
        public static final String KEY_imageURL = "imageURL";
        public static final String KEY_content = "content";
        public static final String KEY_solve = "solve";
    }

    public void send(final String complainant, final String defendant, String content) {

        // A new dialog is created for each call. It cannot be cancelled and is closed only by the
        // request's response or error listener.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(mContext.getString(R.string.common_text_waiting));
        dialog.show();

        ReportItem report = new ReportItem();
        report.complainant = complainant;
        report.defendant = defendant;
        // Content is URL-encoded before it goes into the JSON, so the request carries the encoded
        // text rather than the raw input.
        report.content = StringUtils.urlEncode_plus(content);
        // Milliseconds divided by 1000, giving whole seconds.
        report.date = (0l+System.currentTimeMillis())/1000;
        report.imageURL = "";
        // Every new report starts with solve set to "N" and an empty image URL.
        report.solve = "N";

        try {
            String url = URL;
            url += ("?apiKey=" + AppConstants.getApiKey());
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, report.getJsonObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialog.dismiss();
                    LogUtils.LOGV(TAG, "sendOnServer result - " + response.toString());

                    // Success only shows a toast; sendComplete is not called on this path.
                    Toast.makeText(mContext, "정상등록되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    sendError("network error");
                }
            });

            mRequestQueue.add(jr);
        } catch (Exception e) {
            Log.e(TAG, "error - " + e.getLocalizedMessage());
        }
    }

}
