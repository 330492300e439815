/*
 * Marker event with no state; only its type carries meaning, and its one method has an empty body.
 */
package com.fenlalix.talk.eventbus;

public final class UpdateNearListEvent {
    public void UpdateChatList() {

    }
}
