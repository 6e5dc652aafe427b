/*
 * Shows push notifications and keeps the push token current. A message that carries data is passed
 * to FirebaseManager.notificationBuilder, and a new token is saved both in SharedPrefManager and
 * as the user id in UserData. The other callbacks call the superclass and then log.
 */
package services;

import android.util.Log;

import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.essetials.UserData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import utils.FirebaseManager;

public class AzarbelitNotifService extends FirebaseMessagingService{

    private final static String TAG = "AzarbelitNotifService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG , "onMessageReceived ");

        // Messages with an empty data map are not shown by this code, because notificationBuilder
        // reads every field it uses from the data map.
        if (remoteMessage.getData().size() > 0) {
            FirebaseManager.notificationBuilder(this , remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG , "onNewToken ");
        Log.d(TAG , token);

        // The same token goes to persistent preferences and to the in-memory UserData singleton,
        // so both hold the latest token after a refresh.
        new SharedPrefManager(this).setPushToken(token);
        UserData.getInstance().setUserId(token);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.d(TAG , "onMessageSent ");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(TAG , "onDeletedMessages ");

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Log.d(TAG , "onSendError ");
    }
}
