/*
 * Lets a component supply the RecyclerView scroll listener it wants attached.
 */
package com.fenlalix.talk.ui.inter;

import android.support.v7.widget.RecyclerView;

public interface ScrollCallbacks {
    RecyclerView.OnScrollListener getScrollListener();
}
