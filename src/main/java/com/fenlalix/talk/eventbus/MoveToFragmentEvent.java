/*
 * Event object that carries one Fragment, stored by the constructor and handed back unchanged by
 * getFragment.
 */
package com.fenlalix.talk.eventbus;

import android.support.v4.app.Fragment;

public class MoveToFragmentEvent {
    private Fragment mFragment;

    public MoveToFragmentEvent(Fragment _fragment) {
        mFragment = _fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
