/*
 * Bare Service with no behaviour of its own: onBind returns null, so it cannot be bound.
 */
package com.fenlalix.library.service.gps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GPSServiceV4 extends Service {

    public GPSServiceV4() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
