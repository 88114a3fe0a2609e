/*
 * Exercises the main calendar screen through its real views: the year title, the LoopViewPager of
 * year pages and each page's list of month rows. The tests expect the current item to equal the
 * shown year % 10 and take the previous page as (item + 9) % 10. They cover theme colours and
 * holidays, a swipe to the next year with the neighbour page following the scrolled month, also
 * after recreation, the year picker's Done and Cancel, the double tap back to today, and 15-month
 * mode with rikuyo. Helpers find rows and day cells by their shown text, so they depend on the
 * layout ids.
 */
package quavovex.android.calendar.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import quavovex.android.calendar.Const;
import quavovex.android.calendar.QReki;
import quavovex.android.calendar.R;
import quavovex.android.calendar.SharePrefs;
import quavovex.android.calendar.picker.DateDrumPicker;
import quavovex.android.calendar.scene.subview.LoopViewPager;
import quavovex.android.calendar.scene.subview.YearFragmentPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LoopViewPager pager;

	/**
	 * Idles 100 ms after setup so posted layout and scroll work has finished before any check.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pager = activity.findViewById(R.id.vp_main_year_pager);
		idle(100);
	}

	private static void idle(long millis) {
		// idleFor advances the paused looper's clock and runs delayed tasks due within that time,
		// which a plain idle would not reach.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String yearShown() {
		return ((TextView) activity.findViewById(R.id.btn_main_title)).getText().toString();
	}

	private ListView monthList(int position) {
		// LoopViewPager.getAdapter returns the real adapter, so the position here is a real page
		// index, not a virtual one.
		return ((YearFragmentPagerAdapter) pager.getAdapter()).getYearFragment(position).getView().findViewById(R.id.lv_main_list_12month);
	}

	/** The list row showing the given month, scrolled into view. */
	private View monthRow(int index, String month) {
		ListView list = monthList(pager.getCurrentItem());
		// setSelection scrolls the row into view; rows outside the visible window are not children
		// and could not be found.
		list.setSelection(index);
		idle(100);
		// Child indexes count visible rows, not adapter positions, hence the search by the shown
		// month number.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (month.equals(((TextView) row.findViewById(R.id.tv_month_view_rowitem_month)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("month " + month + " not shown");
	}

	/** The day cell of a month row that shows the given day. */
	private static ViewGroup dayCell(View view, String day) {
		// Depth-first search; the first day TextView with matching text wins, and its parent is
		// the cell that also holds the holiday and rikuyo views.
		if (view instanceof TextView && view.getId() == R.id.tv_month_view_rowitem_day
				&& day.equals(((TextView) view).getText().toString())) {
			return (ViewGroup) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewGroup cell = dayCell(((ViewGroup) view).getChildAt(i), day);
				if (cell != null) return cell;
			}
		}
		return null;
	}

	/** A swipe to the next page, then the frames that let it settle. */
	private void swipeToNextYear() {
		pager.beginFakeDrag();
		// A drag of half the pager's width to the left, which ViewPager settles on the next page
		// when the drag ends.
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		// Twenty steps of 50 ms, one second in all; computeScroll is called by hand because no
		// frames are drawn to move the scroller.
		for (int i = 0; i < 20; i++) {
			idle(50);
			pager.computeScroll();
		}
	}

	private static int color(int res) {
		// The expected colour is read from resources, to compare with the text colour the view
		// reports.
		return RuntimeEnvironment.getApplication().getResources().getColor(res);
	}

	@Test
	public void mainScreenShowsThisYearTodayAndHolidaysInTheSavedTheme() {
		// Theme 1 is stored before launch so the first draw already uses it.
		SharePrefs.putInt(context, "THEME_KEY_CHECKE", 1);
		launch();
		assertEquals(String.valueOf(Const.THIS_YEAR), yearShown());
		TextView sunday = activity.findViewById(R.id.tv_month_view_weekname00);
		assertEquals("日", sunday.getText().toString());
		assertEquals(color(R.color.theme_01_week_sun_name), sunday.getCurrentTextColor());
		assertEquals(12, monthList(pager.getCurrentItem()).getAdapter().getCount());

		// THIS_MONTH is zero-based and serves as the row index; the row shows it + 1.
		View today = monthRow(Const.THIS_MONTH, String.valueOf(Const.THIS_MONTH + 1));
		TextView todayText = dayCell(today, String.valueOf(Const.THIS_DAY)).findViewById(R.id.tv_month_view_rowitem_day);
		// Today's day number must carry the theme_00 today text colour.
		assertEquals(color(R.color.theme_00_today_text), todayText.getCurrentTextColor());

		// The first day of the first month must show its holiday label and the theme 01 Sunday
		// colour.
		ViewGroup newYear = dayCell(monthRow(0, "1"), "1");
		TextView holiday = newYear.findViewById(R.id.tv_month_view_rowitem_holiday);
		assertEquals("元日", holiday.getText().toString());
		assertEquals(View.VISIBLE, holiday.getVisibility());
		assertEquals(color(R.color.theme_01_week_sun),
				((TextView) newYear.findViewById(R.id.tv_month_view_rowitem_day)).getCurrentTextColor());
	}

	@Test
	public void swipeMovesOneYearAndNeighboursFollowTheMonth() {
		launch();
		swipeToNextYear();
		assertEquals(String.valueOf(Const.THIS_YEAR + 1), yearShown());
		// The page index is the last digit of the shown year, so the year after one ending in 9
		// sits on page 0.
		assertEquals((Const.THIS_YEAR + 1) % 10, pager.getCurrentItem());

		// Picks the end of the year farther from the current month, so the scroll really moves the
		// list.
		int month = Const.THIS_MONTH < 6 ? 11 : 0;
		monthList(pager.getCurrentItem()).smoothScrollToPosition(month);
		idle(2000);
		assertEquals(month, activity.getMonth());
		// (item + 9) % 10 is the page before, wrapping page 0 round to 9; its visible range must
		// include the same month.
		ListView previous = monthList((pager.getCurrentItem() + 9) % 10);
		assertTrue(previous.getFirstVisiblePosition() <= month && month <= previous.getLastVisiblePosition());

		// Recreated (as on a rotation), the restored pages still follow the month.
		activity = controller.recreate().get();
		pager = activity.findViewById(R.id.vp_main_year_pager);
		idle(100);
		// Month 6 differs from both ends used above, so the list moves whichever end was picked.
		month = 6;
		monthList(pager.getCurrentItem()).smoothScrollToPosition(month);
		idle(2000);
		previous = monthList((pager.getCurrentItem() + 9) % 10);
		assertTrue(previous.isAttachedToWindow());
		assertTrue(previous.getFirstVisiblePosition() <= month && month <= previous.getLastVisiblePosition());
	}

	@Test
	public void swipeAcrossTheDecadeDigit() {
		launch();
		// Each check gives a year and a page index, expecting the nearest year whose last digit is
		// that index: page 9 seen from a year ending in 0 is the year before, and page 0 from a
		// year ending in 9 is the year after.
		assertEquals(2019, activity.getPositionYear(2020, 9));
		assertEquals(2020, activity.getPositionYear(2019, 0));
		assertEquals(2025, activity.getPositionYear(2026, 5));
	}

	private void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Touches the centre of the view, so the whole drag stays inside it.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Down, one move by dy and up, all with one timestamp; the move and the up both carry the
		// full offset.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], x, y + dy * step[1], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void yearPickerDoneJumpsToThePickedYearAndCancelOnlyHides() {
		launch();
		DateDrumPicker picker = activity.findViewById(R.id.pk_main_year_picker);
		activity.findViewById(R.id.btn_main_title).performClick();
		idle(500);
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(Const.THIS_YEAR, picker.getYear());

		int[] changed = new int[1];
		picker.setOnDateChangedListener((view, year, month, day) -> changed[0] = year);
		// A drag up by two fifths of the height must advance two years, and the change listener
		// must report the new year.
		drag(picker, -2 * picker.getHeight() / 5f);
		assertEquals(Const.THIS_YEAR + 2, picker.getYear());
		assertEquals(Const.THIS_YEAR + 2, changed[0]);
		// Done hides the picker and moves the title and pager to the picked year.
		activity.findViewById(R.id.btn_main_year_picker_done).performClick();
		idle(500);
		assertEquals(View.INVISIBLE, picker.getVisibility());
		assertEquals(String.valueOf(Const.THIS_YEAR + 2), yearShown());
		assertEquals((Const.THIS_YEAR + 2) % 10, pager.getCurrentItem());

		activity.findViewById(R.id.btn_main_title).performClick();
		idle(500);
		// A drag the other way, then Cancel: the picker hides and the shown year stays.
		drag(picker, 3 * picker.getHeight() / 5f);
		activity.findViewById(R.id.btn_main_year_picker_cancel).performClick();
		idle(500);
		assertEquals(View.INVISIBLE, picker.getVisibility());
		assertEquals(String.valueOf(Const.THIS_YEAR + 2), yearShown());

		// Past the last year listed, the picker opens on that last year, and Done keeps it.
		activity.resetAllYear(Const.YEAR_MAX, Const.THIS_MONTH);
		idle(500);
		swipeToNextYear();
		assertEquals(String.valueOf(Const.YEAR_MAX + 1), yearShown());
		activity.findViewById(R.id.btn_main_title).performClick();
		idle(500);
		// Opened past the range, the picker clamps to YEAR_MAX, and Done then moves the screen
		// back to that year.
		assertEquals(Const.YEAR_MAX, picker.getYear());
		activity.findViewById(R.id.btn_main_year_picker_done).performClick();
		idle(500);
		assertEquals(String.valueOf(Const.YEAR_MAX), yearShown());
	}

	@Test
	public void doubleTapOnAMonthListGoesBackToThisYearAndMonth() {
		launch();
		swipeToNextYear();
		ListView list = monthList(pager.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// Down, up, down, up at one point, with event times 50 ms apart, read by the list as a
		// double tap.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The down time stays t while the event time advances 50 ms per event.
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 100, 100, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		idle(500);
		assertEquals(String.valueOf(Const.THIS_YEAR), yearShown());
		// getMonth is zero-based like THIS_MONTH.
		assertEquals(Const.THIS_MONTH, activity.getMonth());
		assertEquals(Const.THIS_YEAR % 10, pager.getCurrentItem());
	}

	@Test
	public void fifteenMonthsShowNextYearsMonthsWithRikuyo() {
		// Fifteen rows: the year's 12 months plus the first three of the next year.
		SharePrefs.putInt(context, "MONTH_NUMBER_KEY_CHECK", 15);
		SharePrefs.putBoolean(context, "RIKUYO_KEY_CHECK", true);
		launch();
		assertEquals(15, monthList(pager.getCurrentItem()).getAdapter().getCount());
		// Row index 14 is the last row, the following year's third month.
		View march = monthRow(14, "3");
		TextView year = march.findViewById(R.id.tv_month_view_rowitem_year);
		// Rows from the next year must show that year.
		assertEquals(View.VISIBLE, year.getVisibility());
		assertEquals(String.valueOf(Const.THIS_YEAR + 1), year.getText().toString());
		TextView rikuyo = dayCell(march, "1").findViewById(R.id.tv_month_view_rowitem_rikuyo);
		assertEquals(View.VISIBLE, rikuyo.getVisibility());
		// The cell must show the same name QReki computes for that day.
		assertEquals(QReki.RokuYo(Const.THIS_YEAR + 1, 3, 1), rikuyo.getText().toString());
		assertTrue(Arrays.asList("先勝", "友引", "先負", "仏滅", "大安", "赤口").contains(rikuyo.getText().toString()));
	}
}
