package com.selreza.salonmobileapps.core;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.ui.Menu.MainMenuActivity;

/**
 * Handles GCM intents passed on by GcmBroadcastReceiver. They run one at a time on the
 * IntentService worker thread, and each is turned into a notification.
 */
public class GcmIntentService extends IntentService {

	/**
	 * With a fixed id, each new notification replaces the last one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle posts nothing, but the wake lock below is still released.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message types not
			 * handled here are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					// Five 5-second sleeps delay the notification by about 25 s. This runs off the
					// main thread, and an interrupt only cuts one sleep short.
					Log.i("Debug",
							"Working... " + (i + 1) + "/5 @ "
									+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i("Debug",
						"Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				sendNotification("Received: " + extras.getString("default"));
				Log.i("Debug", "Received: " + extras.getString("default"));
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private NotificationManager mNotificationManager;

	/**
	 * The text after the first ": " becomes the body: "Received: Hi" gives "Hi". With no ": ",
	 * indexOf returns -1 and the body starts at index 1, so the first character is lost.
	 */
	private void sendNotification(String msg) {
		// Drops the "Received: ", "Send error: " or "Deleted messages on server: " prefix.
		String s = msg.substring(msg.indexOf(": ") + 2);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainMenuActivity.class), 0);

		Intent resultIntent = new Intent(this,
				MainMenuActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainMenuActivity.class);

		stackBuilder.addNextIntent(resultIntent);

		// The vibrate pattern alternates wait and buzz in milliseconds: wait 1000, buzz 1000, wait
		// 1000, buzz 1000, wait 1000.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.appstore_icon_60)
				.setContentTitle("Maple Studio")
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(s))
				.setContentText(s);

		// RingtoneManager.TYPE_NOTIFICATION gets the default Notification sound!
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		// open the main menu when the notification is clicked
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		 
		// This extra 500 ms buzz comes straight from the Vibrator, apart from the notification's
		// own pattern.
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500); 
	}

}
