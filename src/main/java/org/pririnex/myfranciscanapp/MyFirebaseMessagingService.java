package org.pririnex.myfranciscanapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONObject;

/**
 * Turns incoming push messages into tray notifications that open NotificationActivity with the
 * data payload.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Generate Map data
        Map<String, String> params = remoteMessage.getData();
        JSONObject object = new JSONObject(params);

        //Send Notification; a data-only message carries its title and text as message and message_description
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        sendNotification(notification != null ? notification.getTitle() : params.get("message"), notification != null ? notification.getBody() : params.get("message_description"),  object.toString());
    }

    private void sendNotification(String messageTitle, String messageBody,  String content) {
        UserSessionManager session = new UserSessionManager(getApplicationContext());
        // Nothing is shown unless the user is logged in and allow_notifications is exactly "1". A
        // missing entry throws.
        if (session.isUserLoggedIn() && session.getUserDetails().get("allow_notifications").equals("1")) {
            //Handle which activity user goes when clicks on notification from system tray
            Intent resultIntent = new Intent(this, NotificationActivity.class);
            resultIntent.setAction("firebase_push");
            resultIntent.putExtra("firebase_push", content);
            // The low 28 bits of the current time give a positive int. The same value is used for
            // the request code and the notification id, so each push gets its own PendingIntent
            // and does not replace earlier ones.
            resultIntent.putExtra("uuid", (int) (System.currentTimeMillis() & 0xfffffff));
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
// Adds the back stack
            stackBuilder.addParentStack(NotificationActivity.class);
// Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
// Gets a PendingIntent containing the entire back stack
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) (System.currentTimeMillis() & 0xfffffff), PendingIntent.FLAG_UPDATE_CURRENT);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            //Check SDK Version and get App related resources
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher_t);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher_t);
            }

            //App Theme Color
            int theme_color = 0xFF4E91CD;
            notificationBuilder.setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setColor(theme_color)
                    .setTicker(messageTitle)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);

            //Heads Up Notification
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            //For Lock Screen
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

// It is mandatory to use ID to send multiple Notification
            mNotificationManager.notify((int) (System.currentTimeMillis() & 0xfffffff), notificationBuilder.build());
        }
    }

}
