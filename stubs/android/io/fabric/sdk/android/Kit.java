// Stand-in for Fabric's io.fabric.sdk.android.Kit (the base of a Fabric kit such as Crashlytics).
package io.fabric.sdk.android;

public abstract class Kit {
}
