/*
 * Turns a push message's data map into a posted system notification. notificationBuilder copies
 * every data entry into intent extras and reads "message" and "title", using "---" for any that
 * are missing. If "img_url" is present it loads a picture, then picks what a tap opens: the store
 * page, a given "url", or SplashActivity. The notification is posted under one fixed id.
 * getInstance returns a stateless singleton that the static method never uses.
 */
package utils;

import activity.splash.SplashActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import ir.azarbilit.R;

import java.util.concurrent.ExecutionException;

public class FirebaseManager {

    private static FirebaseManager firebaseManager;

    private FirebaseManager (){}

    /**
     * Creates the instance on the first call and returns the same object after that.
     */
    public static FirebaseManager getInstance(){
        if (firebaseManager == null){
            firebaseManager = new FirebaseManager();
        }
        return firebaseManager;
    }

    /**
     * Used both as the PendingIntent request code and as the notification id, so each new push
     * replaces the notification still on screen.
     */
    private final static int AZARBELIT_NOTIF_REQUEST_ID = 100;


    public static void notificationBuilder(final Context context , RemoteMessage remoteMessage){
        Bundle extras = new Bundle();
        // Every payload value is copied as a string, so the opened activity receives the whole
        // payload, including keys this method never reads.
        for (String key : remoteMessage.getData().keySet()) {
            extras.putString(key, remoteMessage.getData().get(key));
        }

        // The app name string serves as both the channel id and the channel's visible name.
        String channelId = context.getString(R.string.app_name);

        String message = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        String imgUrl = remoteMessage.getData().get("img_url");

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context , channelId);

        if (message != null){
            notificationBuilder.setContentText(message);
        }else {
            notificationBuilder.setContentText("---");
        }

        if (title != null){
            notificationBuilder.setContentTitle(title);
        }else {
            notificationBuilder.setContentTitle("---");
        }


        // The Glide load blocks until the image arrives, so this call must not run on the main
        // thread.
        if (imgUrl != null)
            setImageToNotif(context, notificationBuilder, imgUrl);


        Intent intent;

        if (remoteMessage.getData().get("market") != null){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + "ir.azarbilit"));

        }else {
            if (remoteMessage.getData().get("url") != null){
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(remoteMessage.getData().get("url")));
            }else {
                intent = new Intent(context, SplashActivity.class);
            }

        }


        // For SplashActivity, a running instance already on top receives the intent instead of a
        // new one being created, and activities above it in the task are cleared.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        // The extras go on whichever intent was chosen, including ACTION_VIEW intents that other
        // apps handle.
        intent.putExtras(extras);

        // The request code is fixed and the intent is one-shot, so a tap fires it only once. A
        // newer push replaces the extras of one still waiting.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                AZARBELIT_NOTIF_REQUEST_ID,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // On Android 8 and later the sound comes from the channel's settings, so this setting only
        // affects older versions.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setSound(soundUri);

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 a notification on a channel that doesn't exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every push. Creating a channel whose id already exists does not reset
            // the importance the user chose.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }

        manager.notify(AZARBELIT_NOTIF_REQUEST_ID, notificationBuilder.build());
    }



    // Loads the image synchronously; a failed load leaves the big picture empty.
    private static  void setImageToNotif(Context context ,NotificationCompat.Builder notificationBuilder ,String url){
        Bitmap bitmap;
        try {
            // Asks Glide for a 100×100 bitmap, and get() waits on the calling thread until it is
            // ready or fails.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(100 , 100).get();


        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmap = null;
        }

        notificationBuilder.setStyle(
                new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
        );
    }

}
