/*
 * Shows a home-screen widget with today's weekday name and day number, colouring the number by
 * weekday, and opens MainActivity when either text is tapped. super.onReceive hands update
 * broadcasts to onUpdate. onUpdate rebuilds the shared static RemoteViews through updateAppWidget
 * for each widget id, then writes today's text and colour into it. onReceive then pushes that same
 * RemoteViews to every instance of this provider, which is how the text set after updateAppWidget
 * reaches the screen. The date fields are read once, when the provider object is created.
 */
package quavovex.android.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import quavovex.android.calendar.scene.MainActivity;

public class AndroidWidgetProvider extends AppWidgetProvider{
	public Context con;
	/**
	 * Shared by every provider instance and replaced on each updateAppWidget call, so onReceive
	 * pushes whichever copy was built last.
	 */
	static private RemoteViews rv;
	private static final String CLICK_NAME_ACTION = "quavovex.android.calendar.action.widget.click";
	/**
	 * Read once at construction, so mYear, mMonth and mDay reflect the moment this provider object
	 * was made, not the moment of each update.
	 */
	private final Calendar c = Calendar.getInstance();
	public final int mYear = c.get(Calendar.YEAR);
	public final int mMonth = c.get(Calendar.MONTH);
	public final int mDay = c.get(Calendar.DAY_OF_MONTH);
	public static int isChange;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for(int widgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, widgetId);
		}
		con = context;

		// Set date (Today's)
		final int todayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// These setters only change the local RemoteViews; they take effect when onReceive pushes
		// rv to all widgets after onUpdate returns.
		rv.setTextViewText(R.id.tv_widget_today_m, con.getResources().getString(Utils.getWeekNameFullStrRes(todayOfWeek)));
		rv.setTextViewText(R.id.tv_widget_today_d, mDay + "");
		
		// Sunday and Saturday get their own colours; every other weekday shares the default day
		// colour.
		switch (todayOfWeek){
		case Calendar.SUNDAY:
			rv.setTextColor(R.id.tv_widget_today_d, con.getResources().getColor(R.color.theme_widget_sun));
			break;
		case Calendar.SATURDAY:
			rv.setTextColor(R.id.tv_widget_today_d, con.getResources().getColor(R.color.theme_widget_sat));
			break;
		default:
			rv.setTextColor(R.id.tv_widget_today_d, con.getResources().getColor(R.color.theme_widget_day));
			break;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// For an update broadcast this runs onUpdate first, so rv already holds today's text when
		// it is pushed below.
		super.onReceive(context, intent);
		if (rv == null) {
			rv = new RemoteViews(context.getPackageName(), R.layout.widget);
		}
		if (intent.getAction().equals(CLICK_NAME_ACTION )) {
		}

		AppWidgetManager awm = AppWidgetManager.getInstance(context);

		int appWidgetIds[] = awm.getAppWidgetIds(
				new ComponentName(context, AndroidWidgetProvider.class));
		// Sends one RemoteViews to all widget ids of this provider, so every instance shows the
		// same content.
		awm.updateAppWidget(appWidgetIds, rv);
	}
	/**
	 * Builds a fresh RemoteViews, attaches the MainActivity tap target to both text views and
	 * pushes it to one widget id; it also replaces the static rv used by onUpdate.
	 */
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		rv = new RemoteViews(context.getPackageName(), R.layout.widget);
		
		// Intent setting that process in case you click Widget
		final Intent todayCalendarIntent = new Intent(context, MainActivity.class); 
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, todayCalendarIntent, PendingIntent.FLAG_MUTABLE);
		rv.setOnClickPendingIntent(R.id.tv_widget_today_m, pendingIntent);
		rv.setOnClickPendingIntent(R.id.tv_widget_today_d, pendingIntent);
		
		// Widgetの更新
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}
}
