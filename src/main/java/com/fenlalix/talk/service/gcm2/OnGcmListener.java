/*
 * Callback contract for GCM registration results.
 */
package com.fenlalix.talk.service.gcm2;

public interface OnGcmListener {
    void onDeliverRegistrationId(String registrationId, boolean isNew);
    void onRegisterFailed();
}
