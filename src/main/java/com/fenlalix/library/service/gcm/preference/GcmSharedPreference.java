/*
 * Gives callers a private SharedPreferences file named by GCM_PREF_NAME, along with the key names
 * used to read and write the sender id and registration ids in it.
 */
package com.fenlalix.library.service.gcm.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmSharedPreference {
    private static final String GCM_PREF_NAME = "fruity_gcm_pref";

    public static final String SENDER_ID = "sender_id";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String RECEIVER_REGISTRATION_ID = "receiver_registration_id";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(GCM_PREF_NAME, Context.MODE_PRIVATE);
    }
}
