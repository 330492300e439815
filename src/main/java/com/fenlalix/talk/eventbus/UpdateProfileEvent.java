/*
 * Event carrying an int mode, normally one of the three MODE constants (-1, 1 or 2). The
 * constructor stores any int without checking it.
 */
package com.fenlalix.talk.eventbus;

public final class UpdateProfileEvent {

    public static final int MODE_CANCEL = -1;
    public static final int MODE_UPDATE = 1;
    public static final int MODE_UPDATE_COMPLEATE = 2;

    private int mMode;

    public UpdateProfileEvent(int mode) {
        mMode = mode;
    }


    public int getMode() {
        return mMode;
    }
}
