/*
 * Holds constants shared across the app. They cover today's date captured when the class first
 * loads, the year range, a table of month lengths, and preference and product keys with their day
 * counts. They also include the notification channel ids used by ChangeDayReceiver.
 */
package quavovex.android.calendar;

import java.util.Calendar;

public class Const {
	private static final Calendar c = Calendar.getInstance();

	/**
	 * Fixed when the class loads, so a process still running after midnight keeps the earlier
	 * date.
	 */
	public static final int THIS_YEAR = c.get(Calendar.YEAR);
	public static final int THIS_MONTH = c.get(Calendar.MONTH);
	public static final int THIS_DAY = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Not final, so these bounds can be changed at runtime.
	 */
	public static int YEAR_MIN = 1868;//from
	public static int YEAR_MAX = 2099;//to

	public static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY; // set sunday
	/**
	 * Fifteen entries: the twelve month lengths from January, then January to March again, with
	 * both February slots holding 0 rather than a day count.
	 */
	public static final int[] DAYS_OF_MONTH = {
		31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, 31, 0, 31 };
	public static final int MONTH_NUMBER_12 = 12;
	public static final int MONTH_NUMBER_13 = 13;
	public static final int MONTH_NUMBER_15 = 15;
	public static final int DAYS_OF_WEEK = 7;

	public static final int INTENT_ID_MAIN_HELP = 1;

	// paid version
	public static final String SKU_PREMIUM = "paid_app";
	public static final int DATE_OF_NOAD_DEFAULT = 3;
	public static final int DATE_OF_NOAD_NOREWARD = 5;
	public static final int DATE_OF_NOAD_REWARD = 3;

	// Notification CHANNEL_ID
	public static final String NOTI_CHANNEL_DAILY = "noti_channel_daily";
	/**
	 * Channel ids passed to Notification.Builder in ChangeDayReceiver: the daily one for the date
	 * notification and the message one for the expiry notice.
	 */
	public static final String NOTI_CHANNEL_MESSAGE = "noti_channel_message";
}
