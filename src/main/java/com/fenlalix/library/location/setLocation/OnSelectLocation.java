/*
 * Callback delivering a selected area together with a selection-mode code and a change flag.
 */
package com.fenlalix.library.location.setLocation;

import com.fenlalix.library.location.data.HKAreaCode;

public interface OnSelectLocation {
    int SELECT_LIST_IMPORT = 1;
    int SELECT_LIST_ALL = 2;
    int SELECT__MAP = 3;

    void onSelect(int selectMode, HKAreaCode obj, boolean isChangeArea);
}
