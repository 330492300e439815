/*
 * Base class for network managers that takes the shared Volley request queue when it is
 * constructed and reports each outcome to an optional OnConnectNetwork listener. Subclasses add
 * requests to mRequestQueue and finish through sendData or sendError. Both of these first hide the
 * optional progress dialog and then notify the listener if one is set. The dialog and the listener
 * come from setters, so either one may be null.
 */
package com.fenlalix.library.common.network.manager;

import android.app.ProgressDialog;

import com.android.volley.RequestQueue;
import com.fenlalix.library.manager.RequestManager;

/**
 *  - 네트워크 매니저들의 최상위 틀
 */

public abstract class CBaseManager2 {

    private final String TAG = CBaseManager2.class.getSimpleName();


    // 리퀘스트 큐
    protected RequestQueue mRequestQueue;


    // 네트워크 리스너
    protected OnConnectNetwork mOnConnectNetwork;


    // 프로그레서바
    protected ProgressDialog mProgress;


    public CBaseManager2() {
        mRequestQueue = RequestManager.getRequestQueue();
    }






    // ====================================================================================================
    // OnConnectNetwork Control
    // ====================================================================================================
    public void setOnConnectNetwork(OnConnectNetwork listener) {
        mOnConnectNetwork = listener;
    }


    protected void sendData(Object data) {
        shownProgress(false);
        if (mOnConnectNetwork != null) mOnConnectNetwork.onComplete(data);
    }

    protected void sendError(String errMsg) {
        shownProgress(false);
        if (mOnConnectNetwork != null) mOnConnectNetwork.onError(errMsg);
    }




    // ====================================================================================================
    // Progress Controller
    // ====================================================================================================
    public void setProgressDialog(ProgressDialog pd) {
        mProgress = pd;
    }

    protected void shownProgress(boolean isShown) {
        // Any exception from show or dismiss, for example when the dialog's window is no longer
        // attached, is swallowed, so the listener is still notified afterwards.
        try {
            if (mProgress != null) {
                if (isShown) mProgress.show();
                else mProgress.dismiss();
            }
        } catch (Exception e) {

        }
    }

}
