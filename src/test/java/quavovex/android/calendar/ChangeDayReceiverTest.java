/*
 * Drives ChangeDayReceiver directly and reads what it posted through Robolectric's notification
 * and alarm shadows. With "NOTY_ICON_KEY_CHECKE" on, a boot broadcast should post today's date as
 * an ongoing notification on "noti_channel_daily" and arm an RTC alarm for the next midnight. That
 * alarm's intent must name the same receiver, and replaying it must post the notice again. With
 * the key unset, nothing is posted and no alarm is armed.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ChangeDayReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	@Test
	public void bootPostsTodayAndArmsMidnight() {
		SharePrefs.putBoolean(app, "NOTY_ICON_KEY_CHECKE", true);
		new ChangeDayReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		Calendar c = Calendar.getInstance();
		Notification n = shadowOf(nm).getNotification(R.string.AppFullName);
		// MONTH is zero-based, hence the +1; DAY_OF_WEEK runs from 1 for Sunday to 7, hence the -1
		// to index the weekday characters.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
				+ "日 (" + "日月火水木金土".charAt(c.get(Calendar.DAY_OF_WEEK) - 1) + "曜日)",
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("noti_channel_daily", n.getChannelId());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Day + 1 at 0:00:00; Calendar rolls the overflow, so day 31 of a 31-day month becomes day
		// 1 of the next month, and a year end rolls the year.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		ShadowAlarmManager.ScheduledAlarm a = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, a.getType());
		assertEquals(c.getTimeInMillis(), a.getTriggerAtMs());

		nm.cancelAll();
		// The alarm's saved intent is replayed as the midnight tick would deliver it, after
		// clearing the first notice.
		Intent fired = shadowOf(a.operation).getSavedIntent();
		assertEquals(ChangeDayReceiver.class.getName(), fired.getComponent().getClassName());
		new ChangeDayReceiver().onReceive(app, fired);
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void offPostsAndArmsNothing() {
		// The notice key is never set in this test, so the receiver must stay silent.
		new ChangeDayReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, shadowOf(nm).size());
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
