/*
 * Returns an id string for the device, taking the platform's ANDROID_ID when it has one and
 * otherwise a generated value persisted on first use, so later calls return the same string.
 */
package com.fenlalix.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREF_NAME = "fenlalix_device";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * A stable id of this device: Settings.Secure.ANDROID_ID, or else a random UUID made once and
     * kept in SharedPreferences.
     */
    public static String getDeviceUUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored UUID.
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        id = pref.getString(KEY_DEVICE_UUID, null);
        // Only the first call without ANDROID_ID generates a UUID; later calls read it back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is saved before it is returned.
            pref.edit().putString(KEY_DEVICE_UUID, id).commit();
        }
        return id;
    }
}
