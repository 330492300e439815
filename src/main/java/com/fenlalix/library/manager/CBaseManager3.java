/*
 * Base for managers that report an async result through one stored Callback: subclasses set it,
 * then call sendComplete or sendError.
 */
package com.fenlalix.library.manager;

public abstract class CBaseManager3 {

    public interface Callback {
        void onGetData(Object object);

        void error(String errorMessage);
    }

    private Callback m_Callback;

    protected void setCallback(Callback _callback) {
        m_Callback = _callback;
    }

    protected void sendComplete(Object object) {
        if (m_Callback != null) {
            m_Callback.onGetData(object);
        }
        // Clearing here means a later sendComplete delivers nothing until setCallback is called
        // again, while sendError leaves the callback set.
        setCallback(null);
    }

    protected void sendError(String errorMessage) {
        if (m_Callback != null)
            m_Callback.error(errorMessage);
    }

}
