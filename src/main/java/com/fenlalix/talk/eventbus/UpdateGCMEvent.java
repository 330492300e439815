/*
 * Event that wraps one PushMessageData, stored by the constructor and returned unchanged by
 * getPushMessage, so a push payload can be passed to subscribers.
 */
package com.fenlalix.talk.eventbus;

import com.fenlalix.talk.service.gcm.model.PushMessageData;

public final class UpdateGCMEvent {
    private PushMessageData mPushMessage;

    public UpdateGCMEvent(final PushMessageData msg) {
        mPushMessage = msg;
    }

    public PushMessageData getPushMessage() {
        return mPushMessage;
    }
}
