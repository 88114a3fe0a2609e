/*
 * Checks the ad-free trial through the main activity and the day-change receiver, reading and
 * writing its state in shared preferences. A first launch should store a trial end three days
 * ahead and hide the ad view, and a later launch must not move that end. A launch after the end
 * should show the badge and the ads and reset the stored end to 0. The receiver should post one
 * notice for an expired trial and none on a second run, and after every test the "paid_app" key
 * must still be absent.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quavovex.android.calendar.scene.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdFreeTrialTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences written in one test do not
	 * reach the next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void neverPaid() {
		// Runs after every test in this class: "calendar_prefs", opened with mode 0 (private),
		// must not contain "paid_app" whichever path the test took.
		assertFalse(app.getSharedPreferences("calendar_prefs", 0).contains("paid_app"));
	}

	@Test
	public void firstLaunchGrantsThreeAdFreeDays() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		long until = SharePrefs.getLong(app, "KEY_NOAD_DAYS", 0);
		// 259200000 ms is 3 × 86,400,000, three days; the 5000 ms delta allows for the time spent
		// building and launching the activity.
		assertEquals(System.currentTimeMillis() + 259200000L, until, 5000);
		assertEquals(View.GONE, a.findViewById(R.id.tv_adview_calendar).getVisibility());
		// Only VISIBLE fails, so the badge may be either INVISIBLE or GONE while the trial runs.
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.tv_noads).getVisibility());
		Robolectric.buildActivity(MainActivity.class).setup();
		// A second launch must leave the stored end exactly as the first launch wrote it, with no
		// delta allowed.
		assertEquals(until, SharePrefs.getLong(app, "KEY_NOAD_DAYS", 0));
	}

	@Test
	public void expiredTrialShowsBadgeAndAds() {
		// Marks the first launch as done, so this launch is not treated as a first one that grants
		// a new trial.
		SharePrefs.putBoolean(app, "SP_FIRST_LUNCH", false);
		SharePrefs.putLong(app, "KEY_NOAD_DAYS", System.currentTimeMillis() - 1000);
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = a.findViewById(R.id.tv_noads);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// With the trial ended one second ago, the badge must read "1".
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_adview_calendar).getVisibility());
		// Read with a default of -1, so a missing key fails the check and only a stored 0 passes.
		assertEquals(0, SharePrefs.getLong(app, "KEY_NOAD_DAYS", -1));
	}

	@Test
	public void receiverNoticesExpiryOnce() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Only the receiver runs here, not the activity, with the trial ended two seconds ago.
		SharePrefs.putLong(app, "KEY_NOAD_DAYS", System.currentTimeMillis() - 2000);
		new ChangeDayReceiver().onReceive(app, new Intent());
		// The notice is looked up by the string resource id used as its notification id and must
		// be on channel "noti_channel_message".
		assertEquals("noti_channel_message",
				shadowOf(nm).getNotification(R.string.InfoNotificationLocalTitle).getChannelId());
		nm.cancelAll();
		// After cancelling, a second run on the same state must post nothing, so the receiver has
		// to note the expiry only once.
		new ChangeDayReceiver().onReceive(app, new Intent());
		assertEquals(0, shadowOf(nm).size());
	}
}
