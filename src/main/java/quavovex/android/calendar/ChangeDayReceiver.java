/*
 * Keeps an ongoing status-bar notification that shows today's date. Each time it runs, it re-arms
 * an alarm for the next midnight, whose PendingIntent targets this same receiver, so every
 * delivery schedules the following one. notyIcon does nothing, not even scheduling, unless the
 * NOTY_ICON_KEY_CHECKE preference is true. startNoAdNotification compares the stored KEY_NOAD_DAYS
 * time with now; once it has passed, it clears the time, sets KEY_NOAD_INFO and posts a one-off
 * notification. On API 26 and later, both notifications post to channel ids from Const, which
 * createNotificationChannel has to have registered for them to appear.
 */
package quavovex.android.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

import quavovex.android.calendar.scene.MainActivity;

@SuppressLint("Wakelock")
public class ChangeDayReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		notyIcon(context);

		final String action = intent.getAction();
		// The alarm intent carries no action, so action is null on the midnight run and the null
		// check is needed.
		if ( action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)){
			Intent startIntent = new Intent(context, MainActivity.class);
			context.startService(startIntent);
			notyIcon(context);
		}

		startNoAdNotification(context);
	}

	// Notification icon processing
	public static void notyIcon(Context context){
		if(!SharePrefs.getBoolean(context, "NOTY_ICON_KEY_CHECKE", false)) return;

		final Calendar cal = Calendar.getInstance();
		// These values feed the title and the small-icon level: (dotw - 1) * 31 + day, so Tuesday
		// (3) the 15th gives 2 * 31 + 15 = 77, and the range runs from 1 to 217.
		final int dotw = cal.get(Calendar.DAY_OF_WEEK);
		final int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence month + 1 in the title.
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DATE);

		// A fixed request code and an identical explicit intent yield the same PendingIntent each
		// time, so AlarmManager.set replaces the earlier alarm instead of adding another.
		final PendingIntent notificationSender = PendingIntent.getBroadcast(context, R.string.AppName, new Intent(context, ChangeDayReceiver.class), PendingIntent.FLAG_MUTABLE);
		// Resets to now after the date fields were read, then moves to the next midnight: 22:15 on
		// the 14th becomes 00:00:00.000 on the 15th.
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.DATE, 1); // Next day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm does not wake the device, so it fires at the first wake after midnight.
		alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), notificationSender);

		// Notification icon display
		showNotyIcon(context, year + context.getString(R.string.s_year) + (month+1) + context.getString(R.string.s_month) + day + context.getString(R.string.s_day) + " ("+ context.getString(Utils.getWeekNameFullStrRes(dotw)) + ")", ((dotw - 1) * 31) + day);
	}

	// Display on status bar
	@SuppressLint("InlinedApi")
	public static void showNotyIcon(Context context, String contentTitle, int iconID){

		// The app's full name serves as the content text under the date title.
		final String cs = context.getString(R.string.AppFullName);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_MUTABLE);

		// Resizing bitmap image
		final BitmapFactory.Options bmpo = new BitmapFactory.Options();
		bmpo.inPurgeable = true;
		Bitmap  tmpBitmap = null;
		// On OutOfMemoryError tmpBitmap stays null and is passed to setLargeIcon as is.
		try {
			tmpBitmap = Utils.resize(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_144, bmpo),
					context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
					context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
		} catch(OutOfMemoryError e) {
			System.gc();
		}

		// Branching depending on the Android version
		if (Build.VERSION.SDK_INT  < 26) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

			builder.setContentIntent(contentIntent);
			builder.setTicker(contentTitle);
			// iconID selects a level of the status drawable, so each weekday and date pair can
			// show its own image.
			builder.setSmallIcon(R.drawable.noty_status, iconID);
			builder.setContentTitle(contentTitle);
			builder.setContentText(cs);
			builder.setLargeIcon(tmpBitmap);
			builder.setWhen(System.currentTimeMillis());
			// Ongoing, so the user cannot swipe it away; the fixed id R.string.AppFullName makes
			// each day's post replace the previous one.
			builder.setOngoing(true);

			NotificationManager notyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notyMgr.notify(R.string.AppFullName, builder.build());
		} else {
			// Android 8.0 or later
			final Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext(), Const.NOTI_CHANNEL_DAILY);

			notificationBuilder.setContentIntent(contentIntent);
			notificationBuilder.setTicker(contentTitle);
			notificationBuilder.setSmallIcon(R.drawable.noty_status, iconID);
			notificationBuilder.setContentTitle(contentTitle);
			notificationBuilder.setContentText(cs);
			notificationBuilder.setLargeIcon(tmpBitmap);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setOngoing(true);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.string.AppFullName, notificationBuilder.build());
		}
	}

	// Start local Notification for paid version setting is less than current time
	public static void startNoAdNotification(Context ctx) {
		// Premium user ?
		if(Boolean.valueOf(SharePrefs.getBoolean(ctx, Const.SKU_PREMIUM, false)) )return;

		// Current time
		final Calendar cal = Calendar.getInstance();
		// Milliseconds since the epoch, the same unit as the stored KEY_NOAD_DAYS value.
		final long currentTime = cal.getTimeInMillis();

		// Paid version save expiration date
		final long payTime = SharePrefs.getLong(ctx, "KEY_NOAD_DAYS", 0);

		// Not stored information
		if(payTime == 0) return;

		// Paid version setting is less than current time
		if((payTime - currentTime) / 1000 < 0){
			// Clearing the time stops later broadcasts from posting again; KEY_NOAD_INFO is set to
			// true alongside.
			SharePrefs.putLong(ctx, "KEY_NOAD_DAYS", 0);
			SharePrefs.putBoolean(ctx, "KEY_NOAD_INFO", true);
			// Display Notification
			showNotyNoAd(ctx);
		}
	}

	// Notification Local information paid version setting is less than current time
	@SuppressLint("InlinedApi")
	public static void showNotyNoAd(Context context){
		// Unlike the date notification, this one is auto-cancelled and uses a fixed small icon.
		// Its id, R.string.InfoNotificationLocalTitle, keeps it separate from the ongoing date
		// notification.
		final String cs = context.getString(R.string.AppFullName);
		final String contentTitle = context.getString(R.string.InfoNotificationLocalTitle);
		final String contentText = context.getString(R.string.InfoNotificationLocalMessage);

		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_MUTABLE);

		// Resizing bitmap image
		final BitmapFactory.Options bmpo = new BitmapFactory.Options();
		bmpo.inPurgeable = true;
		Bitmap  tmpBitmap = null;
		try {
			tmpBitmap = Utils.resize(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_144, bmpo),
					context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
					context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
		} catch(OutOfMemoryError e) {
			System.gc();
		}

		// Branching depending on the Android version
		if (Build.VERSION.SDK_INT  < 26) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

			builder.setContentIntent(contentIntent);
			builder.setTicker(cs);
			builder.setSmallIcon(R.mipmap.icon_38);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setLargeIcon(tmpBitmap);
			builder.setWhen(System.currentTimeMillis());
			// Vibration, lights and sound are requested only on this pre-26 path; from API 26
			// those come from the message channel.
			builder.setDefaults(Notification.DEFAULT_VIBRATE| Notification.DEFAULT_LIGHTS |Notification.DEFAULT_SOUND);
			builder.setAutoCancel(true);

			NotificationManager notyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notyMgr.notify(R.string.InfoNotificationLocalTitle, builder.build());
		} else {
			// Android 8.0 or later
			final Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext(), Const.NOTI_CHANNEL_MESSAGE);

			notificationBuilder.setContentIntent(contentIntent);
			notificationBuilder.setTicker(cs);
			notificationBuilder.setSmallIcon(R.mipmap.icon_38);
			notificationBuilder.setContentTitle(contentTitle);
			notificationBuilder.setContentText(contentText);
			notificationBuilder.setLargeIcon(tmpBitmap);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setAutoCancel(true);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.string.InfoNotificationLocalTitle, notificationBuilder.build());
		}
	}

	/**
	 * Only valid on API 26 and later; calling it again with an existing channel id updates that
	 * channel rather than adding a second one.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
		NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(channel);
	}
}
