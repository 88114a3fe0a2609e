/*
 * Tests the rate prompt kept by DialogShareIntent: appLaunched counts launches and compares the
 * first-launch time, and the main activity shows a dialog tagged "dialog" once both thresholds are
 * met. Rate opens the store page and ends prompting, Later resets the count so asking starts over,
 * and No ends prompting even with the thresholds far behind.
 */
package quavovex.android.calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static quavovex.android.calendar.DialogShareIntent.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quavovex.android.calendar.scene.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
	/**
	 * DAYS_UNTIL_PROMPT in milliseconds; 24L keeps the product in long, as 30 days would be
	 * 2,592,000,000, past int's limit.
	 */
	private static final long DAYS = DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000;
	private final Context ctx = RuntimeEnvironment.getApplication();

	// Launches the main screen and clicks the given button of the rate dialog it shows.
	private MainActivity launchAndClick(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles the main looper so the fragment transaction that shows the dialog has run before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull("rate dialog shown", dialog);
		dialog.getDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Any of the dialog's buttons must dismiss it.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
		return main;
	}

	private void presetThresholdsReachedOnNextLaunch() {
		// One launch short, since building the activity counts one more launch.
		SharePrefs.putInt(ctx, KEY_LAUNCH_COUNT, LAUNCHES_UNTIL_PROMPT - 1);
		SharePrefs.putLong(ctx, KEY_FIRST_LAUNCH, System.currentTimeMillis() - DAYS);
	}

	@Test
	public void rateOpensTheStoreAndStopsAsking() {
		presetThresholdsReachedOnNextLaunch();
		MainActivity main = launchAndClick(R.id.btn_dialog_rate_ok);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=quavovex.android.calendar", store.getDataString());
		// After Rate, appLaunched must answer false even though both thresholds are still met.
		assertFalse(appLaunched(ctx));
	}

	@Test
	public void asksOnlyOnceBothThresholdsAreReached() {
		long now = System.currentTimeMillis();
		SharePrefs.putInt(ctx, KEY_LAUNCH_COUNT, LAUNCHES_UNTIL_PROMPT);
		// Enough launches but a minute short of the time threshold, so no prompt.
		SharePrefs.putLong(ctx, KEY_FIRST_LAUNCH, now - DAYS + 60_000);
		assertFalse(appLaunched(ctx));
		SharePrefs.putInt(ctx, KEY_LAUNCH_COUNT, 0);
		SharePrefs.putLong(ctx, KEY_FIRST_LAUNCH, now - DAYS);
		// With the time met, launches 1 to LAUNCHES_UNTIL_PROMPT - 1 stay below the count, and the
		// next one reaches it.
		for (int i = 1; i < LAUNCHES_UNTIL_PROMPT; i++) {
			assertFalse(appLaunched(ctx));
		}
		assertTrue(appLaunched(ctx));
	}

	@Test
	public void laterAsksAgainAfterTheThresholdsAndNoNeverAgain() {
		presetThresholdsReachedOnNextLaunch();
		launchAndClick(R.id.btn_dialog_rate_late);
		// Later resets the launch count to 0.
		assertEquals(0, SharePrefs.getInt(ctx, KEY_LAUNCH_COUNT, -1));
		for (int i = 0; i < LAUNCHES_UNTIL_PROMPT; i++) {
			assertFalse(appLaunched(ctx));
		}
		// the days pass
		SharePrefs.putLong(ctx, KEY_FIRST_LAUNCH, SharePrefs.getLong(ctx, KEY_FIRST_LAUNCH, 0) - DAYS);
		launchAndClick(R.id.btn_dialog_rate_no);
		// A first-launch time 1 ms after the epoch is far past the threshold, so only the No
		// choice can keep appLaunched false.
		SharePrefs.putLong(ctx, KEY_FIRST_LAUNCH, 1);
		assertFalse(appLaunched(ctx));
	}
}
