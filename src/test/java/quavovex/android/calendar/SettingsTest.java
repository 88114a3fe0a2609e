/*
 * Covers the settings screen (HelpActivity) in both directions: it must show values already stored
 * in preferences, write each change straight back, and finish with RESULT_OK so the main activity
 * redraws with the new theme, month count and rikuyo labels. It also checks that the notification
 * checkbox posts and cancels today's notice at once. The tutorial started from settings must show
 * three gallery pages, with indicator dots that follow the selection.
 */
package quavovex.android.calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Calendar;

import quavovex.android.calendar.scene.HelpActivity;
import quavovex.android.calendar.scene.MainActivity;
import quavovex.android.calendar.scene.TutorialActivity;
import quavovex.android.calendar.scene.subview.HelpGallery;
import quavovex.android.calendar.scene.subview.YearFragmentPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs tasks pending on the main looper, such as a redraw posted by result handling or a
	 * selection listener.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private HelpActivity help() {
		return Robolectric.buildActivity(HelpActivity.class).setup().get();
	}

	@Test
	public void settingsAreShownSavedAndRedrawTheMainScreen() {
		// Stored values the settings screen should show as checked items when it opens.
		SharePrefs.putBoolean(ctx, "KEY_NOAD_INFO", true);
		SharePrefs.putInt(ctx, "MONTH_NUMBER_KEY_CHECK", Const.MONTH_NUMBER_15);
		SharePrefs.putInt(ctx, "THEME_KEY_CHECKE", ThemeUtils.THEME02);
		SharePrefs.putBoolean(ctx, "NOTY_ICON_KEY_CHECKE", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_info).performClick();
		// Clicking info clears "KEY_NOAD_INFO" as it opens the settings screen.
		assertFalse(SharePrefs.getBoolean(ctx, "KEY_NOAD_INFO", true));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The settings screen is started for a result with request code 1; the same intent is
		// handed back below.
		assertEquals(1, started.requestCode);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started.intent).setup().get();

		CompoundButton rikuyo = help.findViewById(R.id.cb_help_rikuyo);
		RadioGroup months = help.findViewById(R.id.rg_help_month_number);
		RadioGroup theme = help.findViewById(R.id.rg_help_theme);
		// Rikuyo starts unchecked, as its key was never set.
		assertFalse(rikuyo.isChecked());
		assertEquals(R.id.rb_help_month_15, months.getCheckedRadioButtonId());
		assertEquals(R.id.rb_help_theme_02, theme.getCheckedRadioButtonId());
		assertTrue(((CompoundButton) help.findViewById(R.id.cb_help_noty_icon)).isChecked());

		// Each click must be saved at once, before the screen closes.
		rikuyo.performClick();
		help.findViewById(R.id.rb_help_month_13).performClick();
		help.findViewById(R.id.rb_help_theme_01).performClick();
		assertTrue(SharePrefs.getBoolean(ctx, "RIKUYO_KEY_CHECK", false));
		// The 13 button stores 13 and the theme 01 button stores 1.
		assertEquals(13, SharePrefs.getInt(ctx, "MONTH_NUMBER_KEY_CHECK", 0));
		assertEquals(1, SharePrefs.getInt(ctx, "THEME_KEY_CHECKE", 0));
		help.finish();
		// An activity that finishes without setting a result returns RESULT_CANCELED, so RESULT_OK
		// shows the screen set it itself.
		int result = shadowOf(help).getResultCode();
		assertEquals(Activity.RESULT_OK, result);
		// Hands the result to the main activity as if settings had closed, then idles so the
		// posted redraw runs.
		shadowOf(main).receiveResult(started.intent, result, null);
		idle();

		// The week-name header must now use theme 01's Sunday colour.
		assertEquals(main.getColor(R.color.theme_01_week_sun_name),
				((TextView) main.findViewById(R.id.tv_month_view_weekname00)).getCurrentTextColor());
		ViewPager pager = main.findViewById(R.id.vp_main_year_pager);
		// The page for the current item, taken from the pager's own adapter.
		ListView list = ((YearFragmentPagerAdapter) pager.getAdapter()).getYearFragment(pager.getCurrentItem()).getView()
				.findViewById(R.id.lv_main_list_12month);
		// The 13 months saved above.
		assertEquals(13, list.getAdapter().getCount());
		// Day cell 7 of week row 1 in the first month row; its rikuyo label must show and be one
		// of the six names.
		TextView rokuyo = list.getChildAt(0).findViewById(R.id.view_month_view_rowitem_weekrow01)
				.findViewById(R.id.view_month_view_rowitem_weekday07).findViewById(R.id.tv_month_view_rowitem_rikuyo);
		assertEquals(View.VISIBLE, rokuyo.getVisibility());
		assertTrue(Arrays.asList("先勝", "友引", "先負", "仏滅", "大安", "赤口").contains(rokuyo.getText().toString()));
	}

	@Test
	public void notificationBoxPostsTodayAndCancels() {
		HelpActivity help = help();
		CompoundButton box = help.findViewById(R.id.cb_help_noty_icon);
		// Checking the box posts the dated notice right away, without waiting for an alarm, and
		// unchecking it cancels it by the same id.
		box.performClick();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(R.string.AppFullName);
		Calendar c = Calendar.getInstance();
		// Same title form as the receiver's notice: year年month月day日 (weekday曜日).
		String title = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
				+ "日 (" + "日月火水木金土".charAt(c.get(Calendar.DAY_OF_WEEK) - 1) + "曜日)";
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		box.performClick();
		assertNull(shadowOf(nm).getNotification(R.string.AppFullName));
	}

	@Test
	public void tutorialShowsThreePagesWithDotsFollowingTheSelection() {
		HelpActivity help = help();
		help.findViewById(R.id.btn_help_tutorial).performClick();
		// The tutorial comes from settings as a started activity, then is built from that intent.
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		HelpGallery gallery = tutorial.findViewById(R.id.helpGallery);
		ViewGroup dots = tutorial.findViewById(R.id.indicator);
		// Three pages and one dot each.
		assertEquals(3, gallery.getCount());
		assertEquals(3, dots.getChildCount());
		// setSelection changes the item, and idling lets the selection listener run so the dots
		// update.
		gallery.setSelection(1);
		idle();
		for (int i = 0; i < 3; i++) {
			// Only the dot at the selected index may use the "on" drawable, checked by the
			// resource each background was created from.
			assertEquals(i == 1 ? R.drawable.tutorial_dot_on : R.drawable.tutorial_dot_off,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}
