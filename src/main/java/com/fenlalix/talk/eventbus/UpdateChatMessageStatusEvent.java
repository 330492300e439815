/*
 * Marker event with no fields or methods; only its type carries meaning to subscribers.
 */
package com.fenlalix.talk.eventbus;

public final class UpdateChatMessageStatusEvent {
}
