/*
 * Builds and posts one notification for a given title, body and Intent on a high-importance
 * channel, then plays the default notification sound. showNotification is the entry point used by
 * the messaging service on pre-O devices; it drops the timestamp and delegates to
 * showMessageNotification. The builder and manager fields are overwritten on every call, so they
 * only hold the objects of the most recent notification.
 */
package com.selveno.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selveno.R;

import java.util.Random;

public class NotificationHelper {

	private Context context;
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	public NotificationHelper(Context context) {
		this.context = context;
	}

	/**
	 * The range matches the service's id helper: 1000 to 9998.
	 */
	private int randomId() {
		Random rnd = new Random();
		return rnd.nextInt(8999) + 1000;
	}

	public void playSound() {
		try {
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, soundUri);
			r.play();
			// playing the default notification
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty body posts nothing.
	 */
	public void showMessageNotification(String message, String body, Intent notificationIntent) {
		if (TextUtils.isEmpty(body)) {
			return;
		}
		// setFlags replaces any flags already on the Intent, including those set by the caller.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the time as the request code keeps PendingIntents from different milliseconds
		// apart, so FLAG_UPDATE_CURRENT does not overwrite an earlier intent's extras.
		PendingIntent pintent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder = new NotificationCompat.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setSmallIcon(R.drawable.ic_noti_ok);
		}
		notificationBuilder.setContentTitle(message);
		notificationBuilder.setContentText((CharSequence) body);
		notificationBuilder.setAutoCancel(true);
		// The builder's sound applies below Android O, where the channel settings govern instead;
		// playSound below plays the ringtone in both cases.
		notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

		notificationBuilder.setContentIntent(pintent);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setSummaryText(body);

			/*Notification channel can only be created in API 26+*/
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Log.e(" IFFF ", " showNotificationMessage ");
			// The channel the builder posts on; creating it again with the same id changes nothing.
			NotificationChannel notificationChannel = new NotificationChannel("com.trackchat", "com.trackchat", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			// The pattern alternates off and on durations in milliseconds, starting with a 100 ms
			// wait.
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationBuilder.setChannelId("com.trackchat");
			notificationManager.createNotificationChannel(notificationChannel);
		}

		// Each call posts under a freshly drawn random id.
		notificationManager.notify(randomId() /* NOTIFY ID*/, notificationBuilder.build());

		playSound();
	}

	/**
	 * timestamp is accepted but not used.
	 */
	public void showNotification(String title, String message, String timestamp, Intent intent) {
		showMessageNotification(title, message, intent);
	}
}
