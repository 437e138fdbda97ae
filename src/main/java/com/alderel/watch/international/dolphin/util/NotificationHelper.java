/*
 * Posts system notifications with the launcher icons and the default notification sound, and
 * drives the vibrator. Each show method builds a NotificationCompat on channel "default", can
 * attach a PendingIntent that starts an activity in a new task, and posts it under an id. Reusing
 * an id replaces the earlier notification with that id. The PendingIntent request code is also the
 * notification id, which keeps pending intents for different ids apart.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.alderel.watch.international.dolphin.ui.activity.MainActivity;

import vn.masscom.gpskidwatch.R;

public class NotificationHelper {

	/**
	 * A SecurityException is printed and swallowed, so callers never see it.
	 */
	public static void cancelAll(Context ctx) {
		try {
			((NotificationManager) ctx
					.getSystemService(ctx.NOTIFICATION_SERVICE)).cancelAll();
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}

	/**
	 * Returns the user's current default sound for the given type, as stored in system settings.
	 */
	private static Uri defaultRingtoneUri(Context ctx, int type) {
		// type can either be RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION or TYPE_RINGTONE.
		return RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
	}

	public static void showNotification(Context ctx, int notificationId, String title, String content, Intent intent) {
		// On Android 8 and later a notification shows only on a channel that already exists; this
		// one uses the id "default".
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "default");
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.mipmap.ic_launcher_hero);
		builder.setLargeIcon(bitmap)
				.setSmallIcon(R.drawable.ic_stat_ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setSound(defaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
		// Without an intent, tapping the notification does nothing. With one, FLAG_UPDATE_CURRENT
		// replaces the extras of any earlier pending intent that has the same request code and a
		// matching intent.
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code is the notification id, so each notification keeps its own extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) ctx
			.getSystemService(ctx.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId,
				builder.build());
	}

	/**
	 * Opens activityClz on tab 0 and passes the chat type and both user ids as extras.
	 */
	public static void showTrackNotification(Context ctx, int notificationId,
			int chatType, long fromUid, long toUid, String title, String content, Class activityClz, boolean autoCancel) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "default");

		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher_hero);
		builder.setSmallIcon(R.drawable.ic_stat_ic_launcher)
				.setLargeIcon(bitmap)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setSound(defaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));

		Intent intent = new Intent(ctx, activityClz);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MainActivity.TAB_EXTRA_KEY, 0);
		intent.putExtra(MainActivity.EXTRA_CHAT_TYPE_TAB, chatType);
		intent.putExtra(MainActivity.EXTRA_TO_UID_TAB, toUid);
		intent.putExtra(MainActivity.EXTRA_FROM_UID_TAB, fromUid);
		// The request code is the notification id, so each notification keeps its own chat
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notificationId, intent,
			PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(ctx.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId,
				builder.build());
	}

	public static void showTrackNotification(Context ctx,
			int chatType,Long fromUid, long toUid,
			String title, String content, Class activityClz) {
		// Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
		// negative. Calls a millisecond or more apart get different ids. fromUid is unboxed here,
		// so a null value throws NullPointerException.
		int newNotificationId = (int) System.currentTimeMillis();
		showTrackNotification(ctx, newNotificationId, chatType,fromUid, toUid,
				title, content, activityClz, false);
	}

	/**
	 * lng and lat are added as the SOS extras only when an intent is given; with no intent the
	 * coordinates are not passed on.
	 */
	public static void showLocationNotification(Context ctx, int notificationId, String title, String content, double lng, double lat, Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "default");

		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.mipmap.ic_launcher_hero);
		builder.setLargeIcon(bitmap)
				.setSmallIcon(R.drawable.ic_stat_ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setSound(defaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(MainActivity.EXTRA_SOS_LON, lng);
			intent.putExtra(MainActivity.EXTRA_SOS_LAT, lat);
			PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) ctx
			.getSystemService(ctx.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId,
				builder.build());
	}

	public static void vibrateAlert(Context ctx) {
		// Vibrator patterns start with a delay and then alternate on and off times in ms: wait
		// 200, buzz 150, pause 200, buzz 150, about 700 ms in all.
		long[] pattern = { 200, 150, 200, 150 };
		boolean repeat = false;
		NotificationHelper.vibratePattern(ctx , pattern, repeat);
	}

	public static void vibratePattern(Context ctx, long[] pattern, boolean repeat) {
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// -1 plays the pattern once. 1 repeats from index 1, the first buzz, until the vibration
		// is cancelled, so the initial delay is played only on the first run.
		int repeatIndex = -1;
		if (repeat) repeatIndex = 1;
		v.vibrate(pattern, repeatIndex);
	}
}
