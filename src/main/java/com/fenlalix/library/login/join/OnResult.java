/*
 * Callback for the join flow: true when registration succeeded, false otherwise.
 */
package com.fenlalix.library.login.join;

public interface OnResult {
    void onResult(Boolean result);
}
