// Stand-in for Fabric's io.fabric.sdk.android.Fabric: takes the kits and does nothing else (no crash reporting here).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
