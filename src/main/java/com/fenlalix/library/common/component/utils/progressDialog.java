/*
 * Wraps one ProgressDialog created in the constructor and reuses it. Each show variant sets the
 * title, message and spinner style, makes the dialog non-cancelable and shows it, so a new call
 * overwrites the previous message. cancelShow adds a cancel button that also finishes the
 * Activity, and dismiss hides the dialog.
 */
package com.fenlalix.library.common.component.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 로딩바 처리하는 클래스
 *
 */


public class progressDialog {
    private ProgressDialog mProgress;

    Context mContext;
    Activity mActivity;

    public progressDialog(Context context) {
        mContext = context;
        mProgress = new ProgressDialog(mContext);
    }

    public void show(String msg) {
        mProgress.setTitle("알림");
        mProgress.setMessage(msg);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cannot close the dialog, so the caller must call dismiss.
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.show();

    }

    public void show(int msgId) {

        mProgress.setTitle("알림");
        mProgress.setMessage(mContext.getString(msgId));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.show();

    }

    public void cancelShow(String msg) {

        mProgress.setTitle("알림");
        mProgress.setMessage(msg);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
        // Requires mContext to be an Activity, because the button's handler casts it to finish
        // that Activity.
        mProgress.setButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 취소하면 다이얼로그와 함께 화면도 닫는다
                dialog.cancel();
                ((Activity)mContext).finish();
            }
        });
        mProgress.setProgress(0);
        mProgress.show();
    }

    public void dismiss(){
        mProgress.dismiss();
    }
}
