/*
 * Receives Firebase Cloud Messaging messages and forwards the data value "message" to PushHandler,
 * ignoring messages in which it is missing or empty.
 */
package com.talmelio.v2.basecal.service;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class TalmelioFCMListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);

        final String data = message.getData().get("message");
        if (!TextUtils.isEmpty(data)) {
            PushHandler.handlePushMessage(this, data);
        }
    }
}
