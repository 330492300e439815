package com.fenlalix.library.service.gcm.interfaces;

/**
 * Use FruityGcmClient.start().
 */
public interface FruityGcmListener {
    /**
     * GoogleGCMStartup shows the same dialog whatever didPlayHandleError is.
     */
    void onPlayServiceNotAvailable(boolean didPlayHandleError);

    /***
     * Insert codes of your logics here asynchronously
     * @param regId is the key registered on GCM server.
     */
    void onDeliverRegistrationId(String regId, boolean isNew);
    void onRegisterFailed();
}
