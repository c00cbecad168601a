/*
 * Receives Firebase Cloud Messaging callbacks and hands them to FirebaseWrapper, which stores them
 * and forwards them to Unity. Each incoming message is flattened into one JSON object holding its
 * metadata, every data-payload entry and the notification's string form. New registration tokens
 * are passed on unchanged.
 */
package com.drarotra.javaLibrary.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drarotra.javaLibrary.tool.JavaDebug;

import java.util.Map;

import org.json.JSONObject;

public class CrazyCoinMessagingService extends FirebaseMessagingService {
    private String TAG = CrazyCoinMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);
        if(message != null) {

            try {
                JSONObject json = new JSONObject();
                json.put("from", message.getFrom());
                json.put("to", message.getTo());
                json.put("messageId", message.getMessageId());
                json.put("messageType", message.getMessageType());
                json.put("collapseKey", message.getCollapseKey());
                json.put("priority", message.getPriority());
                json.put("originalPriority", message.getOriginalPriority());
                json.put("ttl", message.getTtl());

                // Data entries are put after the metadata keys, so a payload key such as "ttl"
                // overwrites the metadata value of the same name.
                if(message.getData() != null) {
                    Map<String, String> data = message.getData();
                    for(String key : data.keySet()) {
                        json.put(key, data.get(key));
                    }


                }

                if(message.getNotification() != null) {
                    // Stored as the notification object's toString text, not as nested JSON
                    // fields.
                    json.put("notification", message.getNotification().toString());
                }
                // FirebaseWrapper stores the message before its own guard check, so a message
                // arriving early can still be replayed when onJniInit runs.
                FirebaseWrapper.getInstance().sendCloundMessageToUnity(json.toString());
            } catch(Exception e) {
                JavaDebug.Log(TAG, "[" + CrazyCoinMessagingService.class.getSimpleName() + "] onMessageReceived error:" +
                        e.getMessage());
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        JavaDebug.Log(TAG, "[" + CrazyCoinMessagingService.class.getSimpleName() + "] onNewToken token:" +
                token);
        // FirebaseWrapper stores the token and, once JNI is ready, also hands it to the AIHelp and
        // Adjust wrappers.
        FirebaseWrapper.getInstance().sendTokenToUnity(token);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception ex) {
        super.onSendError(msgId, ex);
    }
}
