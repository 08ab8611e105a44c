/*
 * Receives Firebase Cloud Messaging pushes and turns chat data messages into tappable
 * notifications while the app is not in the foreground. onMessageReceived filters by payload and
 * foreground state, and handleDataMessage moves the work to the main thread. notifyChatMessage
 * then builds a ChatUser from the data map and hands showNotification an Intent for
 * UserChatActivity. On Android O and later, showNotification creates the channel, posts through
 * NotificationManagerCompat and plays the default sound itself; on older releases it delegates to
 * NotificationHelper. Notification-payload messages are only logged.
 */
package com.selveno.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selveno.R;
import com.selveno.activity.UserChatActivity;

import app.chat.model.ChatListResponse;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Channel id and name are shared by createNotificationChannel and the O+ builder, so the
     * builder posts on the channel just created.
     */
    private String channelId = "100XX";
    private String channelName = "CricStar";

    private void showNotification(Context ctx, String title, String body, Intent notificationIntent) {
        try {

            // Only this branch creates the channel and plays the sound directly; the else branch
            // leaves both to NotificationHelper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();

                // The request code is the current time cut to an int, so calls in different
                // milliseconds get distinct PendingIntents and FLAG_UPDATE_CURRENT does not
                // overwrite the extras of an earlier notification's intent.
                PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_noti_ok);

                }
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText((CharSequence) body);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationBuilder.setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                // notificationId is a unique int for each notification that you must define
                notificationManager.notify(randomNotificationId(), notificationBuilder.build());
                playNotificationSound();
            } else {
                NotificationHelper notificationHelper = new NotificationHelper(ctx);

                // NotificationHelper.showMessageNotification calls setFlags with CLEAR_TOP and
                // SINGLE_TOP before building its PendingIntent, which replaces these flags.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationHelper.showNotification(title, body, System.currentTimeMillis() + "", notificationIntent);
            }
        } catch (Exception e) {
            // Any failure while building or posting is printed here and does not propagate out of
            // this method.
            e.printStackTrace();
        }

    }

    /**
     * Posts a chat notification unless a chat screen is on top. It reads the keys username,
     * userId, toUser, app and message; for data {username=A, app=2, message=hi} the title is the
     * fixed prefix followed by A and the text is hi.
     */
    private void notifyChatMessage(Map<String, String> data) {
        try {
            ActivityManager taskInfo = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top activity of the most recent task is checked; if its class name contains
            // UserChatActivity, the message is dropped.
            List<ActivityManager.RunningTaskInfo> taskInfos = taskInfo.getRunningTasks(1);

            if (!taskInfos.get(0).topActivity.getClassName().contains("UserChatActivity")) {
                ChatListResponse.ChatUser chatUser = new ChatListResponse.ChatUser();
                chatUser.setUsername(data.get("username"));
                chatUser.setFromUser(data.get("userId"));
                chatUser.setToUser(data.get("toUser"));
                // A missing or non-numeric app value makes parseInt throw; the catch below
                // swallows it and nothing is shown.
                chatUser.setApp(Integer.parseInt(data.get("app")));

                // Only app value 2 produces a notification; for other values the ChatUser is built
                // and discarded.
                if (Integer.parseInt(data.get("app")) == 2) {
                    Intent notificationIntent = new Intent(this, UserChatActivity.class);
                    // The ChatUser travels as the Object extra, and OnBack is passed as the string
                    // 1.
                    notificationIntent.putExtra("Object", chatUser);
                    notificationIntent.putExtra("OnBack", "1");
                    showNotification(this, "Recived a Message From " + data.get("username"), data.get("message"), notificationIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts notifyChatMessage to the main looper, so the notification work runs on the UI thread
     * rather than on the messaging callback's thread.
     */
    private void handleDataMessage(final RemoteMessage remoteMessage) {
        final Map data = remoteMessage.getData();
        Log.e(" data ", "" + data.toString());
        if (remoteMessage.getData() != null) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChatMessage(data);
                }
            });
        }
    }

    /**
     * Called before every O+ post so the channel exists before notify uses channelId;
     * IMPORTANCE_HIGH lets the notification appear as heads-up.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            // Configure the notification channel.
            channel.setDescription(channelName);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * nextInt(8999) yields 0 to 8998, so ids range from 1000 to 9998.
     */
    private int randomNotificationId() {
        Random rnd = new Random();
        return rnd.nextInt(8999) + 1000;
    }


    /**
     * Data messages are handled only while the app is in the background; in the foreground they
     * are logged and go no further.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(" onMessageReceived ", "" + remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0 && !isAppInForeground(this)) {
            handleDataMessage(remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Notification payloads are only logged; no notification is built from them here.
            Log.e("MyFirebaseMessagingServ", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Plays the default notification ringtone once; any exception is printed and ignored.
     */
    public void playNotificationSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
