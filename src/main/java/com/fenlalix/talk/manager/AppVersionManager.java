/*
 * Checks the installed app against a version record on the server and reports one result code to a
 * listener, sometimes only after the user presses a dialog button. checkVersion stores the
 * listener and queues a request for the android record. A network error reports
 * RESULT_FAIL_NETWORK, and a response goes to check. check reports RESULT_FAIL_NOT_FIND for an
 * empty array, shows the forced dialog when limit_version is above the installed versionCode,
 * shows the optional dialog when version_num is above it, and otherwise reports RESULT_PASS. Parse
 * errors report RESULT_FAIL_PARSER. Both dialogs are not cancelable, so a dialog result arrives
 * only on a button press.
 */
package com.fenlalix.talk.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.AppVersionUtils;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.R;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppVersionManager  {
    private static final String TAG = LogUtils.makeLogTag(AppVersionManager.class);

    /**
     * Result codes passed to onResult; the caller decides what each means, e.g. whether to close
     * the app.
     */
    public interface OnVersionCheckListener {
        public static final int RESULT_PASS = 0; // 검증 성공
        public static final int RESULT_FAIL_LIMIT = 1; // 연결 실패 (사용 제한됨)
        public static final int RESULT_FAIL_MOVE_STORE = 2; // 연결 실패 (스토어 이동)
        public static final int RESULT_FAIL_NETWORK = 3; // 네트워크 오류
        public static final int RESULT_FAIL_VERSION = 4;
        public static final int RESULT_FAIL_PARSER = 5; // 파싱 오류
        public static final int RESULT_FAIL_NOT_FIND = -1;

        public void onResult(int result);
    }

    private Context mContext;
    /**
     * Held in a field, so a second checkVersion call replaces it for any callback still pending.
     */
    private OnVersionCheckListener mOnVersionCheckListener;

    /**
     * Read once when the instance is created, not on each check.
     */
    private String URL = AppConstants.getUrlAppVersion();

    public AppVersionManager(final Context context) {
        mContext = context;
    }

    public void checkVersion(final OnVersionCheckListener listener) {
        mOnVersionCheckListener = listener;

        try {
            // The q parameter asks the server for the record whose os is android.
            String url = URL + "?apiKey=" + AppConstants.getApiKey() + "&q={\"os\":\"android\"}";
            StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    check(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_NETWORK);
                }
            });
            RequestManager.getRequestQueue().add(sr);
        } catch (Exception e) {

        }
    }

    /**
     * Worked cases with installed code 500: limit 510 shows the forced dialog; limit 400 and
     * version 520 show the optional one; version 500 passes, since both tests use strict
     * greater-than.
     */
    private void check(final String httpResult) {
        try {
            final int currentAppNum = AppVersionUtils.getAppVersionCode(mContext); //현재 앱 버전
            final JSONArray objArr = new JSONArray(httpResult);
            if (objArr.length() == 0) {
                mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_NOT_FIND);
            } else {
                final JSONObject obj = objArr.getJSONObject(0);

                // Compared as an integer against the installed versionCode.
                final int versionNum = ParserUtils.parserJSONtoInteger(obj, "version_num"); //서버상의 버전 넘버 (500 등과 같은 형태)
                final String versionText = ParserUtils.parserJSONtoString(obj, "version_text");
                final int limitNum = ParserUtils.parserJSONtoInteger(obj, "limit_version"); //사용 제한에 걸린 버전

                // The limit is tested first, so a forced update wins even when version_num is also
                // higher.
                if(limitNum > currentAppNum) {
                    showForceUpdateAlert(versionText);
                } else {
                    if(versionNum > currentAppNum) {
                        // 업데이트 필요
                        showUpdateAlert(versionText);
                    } else {
                        // 패스
                        mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_PASS);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or lookup failure, including from the version read, ends here with
            // RESULT_FAIL_PARSER.
            mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_PARSER);
        }
    }


    /**
     * Optional update: the store button opens the store and reports RESULT_FAIL_MOVE_STORE; the
     * other button reports RESULT_PASS.
     */
    private void showUpdateAlert(final String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // set title
        alertDialog.setTitle(mContext.getString(R.string.c_text_notification))
                .setMessage("변경된 사항.\n\n" + message)
                .setCancelable(false)
                .setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                moveAppPlayStore();

                                // Reported after starting the store, so the caller can stop its
                                // flow while the store opens.
                                mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_MOVE_STORE);
                            }
                        }
                ).setNegativeButton(mContext.getString(R.string.common_review_help_next),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 그냥 지나간다.
                        dialog.cancel();
                        mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_PASS);
                    }
                }
        );
        alertDialog.show();
    }

    /**
     * Forced update: the only other button is labelled with the "no" and "exit" strings joined by
     * a newline and reports RESULT_FAIL_LIMIT; it never reports RESULT_PASS.
     */
    private void showForceUpdateAlert(final String message) {
        String strNo = mContext.getString(R.string.c_text_no);
        String strExit = mContext.getString(R.string.common_text_exit_the_app);
        final String msg = strNo + "\n" + strExit;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // set title
        alertDialog.setTitle(mContext.getString(R.string.c_text_notification))
                .setMessage("변경된 사항.\n\n" + message)
                .setCancelable(false)
                .setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                moveAppPlayStore();

                                mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_MOVE_STORE);
                            }
                        }
                ).setNegativeButton(msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 종료
                        mOnVersionCheckListener.onResult(OnVersionCheckListener.RESULT_FAIL_LIMIT);
                        dialog.cancel();
                    }
                }
        );
        alertDialog.show();
    }

    /**
     * Tries the market: scheme first; if no activity handles it, ActivityNotFoundException sends
     * the user to the Play Store web page for the same package name.
     */
    private void moveAppPlayStore() {
        final String appPackageName = mContext.getPackageName();

        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
