/*
 * Base class for network managers that need a context. It takes the shared Volley request queue,
 * reports outcomes to an optional OnConnectNetwork listener and checks the server's JSON for a
 * failed result. Subclasses call checkResult on each response. When the result is "false", the
 * listener is notified, the progress dialog is dismissed and a message is shown for the error
 * code. sendData and sendError always hide the progress dialog before they call the listener.
 * showErroMessageDialog uses a static flag shared by every manager instance, so only one such
 * alert is open at a time.
 */
package com.fenlalix.library.common.network.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

public abstract class cBaseManager {

    private final String TAG = cBaseManager.class.getSimpleName();

    // 컨텍스트 (예외처리 없이 바로 사용되는 경우가 없다. 모든 매니져들은 컨텍스트가 필요할 것이라고 예상하기 때문에..)
    protected Context mContext;


    // 리퀘스트 큐
    protected RequestQueue mRequestQueue;


    // 네트워크 리스너
    protected OnConnectNetwork mOnConnectNetwork;


    // 프로그레서바
    protected ProgressDialog mProgress;


    /**
     * The context is kept for the dialogs and string resources that checkResult and
     * showErroMessageDialog use.
     */
    public cBaseManager(Context context) {
        mContext = context;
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
    protected void shownProgress(boolean isShown) {
        if (mProgress != null) {
            if (isShown) mProgress.show();
            else mProgress.dismiss();
        }
    }





    // ====================================================================================================
    // 에러체크
    // ====================================================================================================
    protected boolean checkResult(JSONObject json) {

        boolean isSuccess = true;

        // Only the exact string "false" under "result" counts as a failure; every other value is
        // treated as success.
        String result = ParserUtils.parserJSONtoString(json, "result");

        if (result.equals("false")) {

            // 실패한 경우 send error시키기
            isSuccess = false;

            // An exception thrown while notifying the listener or showing the dialog is swallowed,
            // and false is still returned.
            try {

                // The listener receives the literal "false" rather than the error code, and the
                // progress dialog is dismissed before the error dialog appears.
                sendError("false");

                String error_code = ParserUtils.parserJSONtoString(json, "error_code");

                // 에러메세지 만들고 보여주기
                cFenlalixNetworkErrorMsgDialog errorDialog = new cFenlalixNetworkErrorMsgDialog();
                errorDialog.showErrorMessage(mContext, error_code);                 // 여기서는 간단하게만 메세지를 처리한다.

            } catch (Exception e) {

            }
        }

        return isSuccess;
    }







    // ERROR Message Part ---------------------------------------------------------------------------------------------------------------------
    protected static boolean isShowLoginErrorFlag = false;
    protected void showErroMessageDialog(String title, String msg) {
        try {
            // The flag is static, so while one manager's alert is open, calls from any manager are
            // ignored. The flag is cleared only when the close button is pressed.
            if (isShowLoginErrorFlag == false) {
                isShowLoginErrorFlag = true;
                AlertDialog.Builder mLogoutErrorDialog = new AlertDialog.Builder(mContext);
                if (title != null) {
                    mLogoutErrorDialog.setTitle(title);
                }
                if (msg != null) {
                    mLogoutErrorDialog.setMessage(msg);
                }

                mLogoutErrorDialog.setPositiveButton(mContext.getString(R.string.c_text_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        isShowLoginErrorFlag = false;
                    }
                });
                mLogoutErrorDialog.show();
            }


        } catch (Exception e) {
            // Failures while building or showing the alert are only logged, so callers never see
            // an exception from this method.
            BaseLogger.e(TAG, "showErrorMessagDialog error - " + e.getLocalizedMessage());
        }

    }

}
