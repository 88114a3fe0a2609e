/*
 * Binds widget id 7 to AndroidWidgetProvider and sends it an update broadcast. The rendered view
 * must show today's weekday and day number, colour the day by weekday, and open MainActivity when
 * the day is tapped.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quavovex.android.calendar.scene.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	@Test
	public void updateShowsTodayAndTapOpensCalendar() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// Binding gives the shadow AppWidgetManager a provider for id 7, so the update renders a
		// view that getViewFor can return.
		shadowOf(awm).bindAppWidgetId(7, new ComponentName(app, AndroidWidgetProvider.class));
		new AndroidWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));

		Calendar c = Calendar.getInstance();
		int dow = c.get(Calendar.DAY_OF_WEEK);
		// Sunday and Saturday each have their own colour; every other day uses the plain day
		// colour.
		int color = dow == Calendar.SUNDAY ? R.color.theme_widget_sun
				: dow == Calendar.SATURDAY ? R.color.theme_widget_sat : R.color.theme_widget_day;
		View v = shadowOf(awm).getViewFor(7);
		TextView day = v.findViewById(R.id.tv_widget_today_d);
		// DAY_OF_WEEK is 1 for Sunday, so dow - 1 indexes the weekday characters.
		assertEquals("日月火水木金土".charAt(dow - 1) + "曜日",
				((TextView) v.findViewById(R.id.tv_widget_today_m)).getText().toString());
		assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
		assertEquals(app.getColor(color), day.getCurrentTextColor());

		// The click goes through the widget's pending intent and is read back as the next activity
		// started from the application.
		day.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
