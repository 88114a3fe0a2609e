package quavovex.android.calendar;

/**
 * Japanese era (gengou) of a Gregorian date. Dates before 1868-01-01 count as Meiji too.
 */
public class Wareki {
	/** First day of each era as yyyymmdd, newest first, with its name. */
	private static final int[] ERA_START = { 20190501, 19890108, 19261225, 19120730, 18680101 };
	private static final String[] ERA_NAME = { "令和", "平成", "昭和", "大正", "明治" };

	private final String mGengou;
	private final int mWarekiYear;

	public Wareki(int year, int month, int day) {
		int date = year * 10000 + month * 100 + day;
		int era = 0;
		while (era < ERA_START.length - 1 && date < ERA_START[era]) {
			era++;
		}
		mGengou = ERA_NAME[era];
		mWarekiYear = year - ERA_START[era] / 10000 + 1;
	}

	public String getStrGengou() {
		return mGengou;
	}

	public int getIWarekiYear() {
		return mWarekiYear;
	}
}
