package quavovex.android.calendar;

import java.util.Calendar;

/**
 * Japanese national holidays (Act on National Holidays, in force from 1948-07-20).
 * Dates are handled as Julian day numbers so that neighbouring days can be checked
 * without touching the caller's Calendar.
 */
public class Holiday {
	private static final int LAW_START = jdn(1948, 7, 20);
	private static final int FURIKAE_START = jdn(1973, 4, 12);
	private static final int KOKUMIN_START = jdn(1985, 12, 27);
	private static final int NEW_RULES = jdn(2007, 1, 1);

	/**
	 * @param cal the date to look up (not modified)
	 * @return the holiday name, or null if the date is not a holiday
	 */
	public static String queryHoliday(Calendar cal) {
		int j = jdn(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		String name = holiday(j);
		if (name != null || j < FURIKAE_START) return name;
		if (j < NEW_RULES) {
			// a holiday on Sunday makes the next Monday a holiday
			if (dow(j) == 1 && dow(j - 1) == 0 && holiday(j - 1) != null) return "振替休日";
		} else {
			// the first non-holiday after a holiday falling on Sunday
			for (int k = j - 1; holiday(k) != null; k--) {
				if (dow(k) == 0) return "振替休日";
			}
		}
		if (j >= KOKUMIN_START && holiday(j - 1) != null && holiday(j + 1) != null
				&& (j >= NEW_RULES || dow(j) != 0)) {
			return "国民の休日";
		}
		return null;
	}

	/** Holidays defined by date rules (national holidays and one-off days), no substitutes. */
	private static String holiday(int j) {
		if (j < LAW_START) return null;
		int[] ymd = ymd(j);
		int y = ymd[0], d = ymd[2], w = dow(j);
		boolean mon2 = w == 1 && (d - 1) / 7 == 1, mon3 = w == 1 && (d - 1) / 7 == 2;
		switch (ymd[1]) {
		case 1:
			if (d == 1) return "元日";
			if (y < 2000 ? d == 15 : mon2) return "成人の日";
			break;
		case 2:
			if (d == 11 && y >= 1967) return "建国記念の日";
			if (d == 23 && y >= 2020) return "天皇誕生日";
			if (d == 24 && y == 1989) return "昭和天皇の大喪の礼";
			break;
		case 3:
			if (d == equinox(y, 20.8357, 20.8431, 21.8510)) return "春分の日";
			break;
		case 4:
			if (d == 29) return y < 1989 ? "天皇誕生日" : y < 2007 ? "みどりの日" : "昭和の日";
			if (d == 10 && y == 1959) return "皇太子明仁親王の結婚の儀";
			break;
		case 5:
			if (d == 3) return "憲法記念日";
			if (d == 4 && y >= 2007) return "みどりの日";
			if (d == 5) return "こどもの日";
			if (d == 1 && y == 2019) return "天皇の即位の日";
			break;
		case 6:
			if (d == 9 && y == 1993) return "皇太子徳仁親王の結婚の儀";
			break;
		case 7:
			if (y == 2020 ? d == 23 : y == 2021 ? d == 22 : y >= 2003 ? mon3 : y >= 1996 && d == 20) return "海の日";
			if (y == 2020 && d == 24 || y == 2021 && d == 23) return "スポーツの日";
			break;
		case 8:
			if (y == 2020 ? d == 10 : y == 2021 ? d == 8 : y >= 2016 && d == 11) return "山の日";
			break;
		case 9:
			if (y >= 2003 ? mon3 : y >= 1966 && d == 15) return "敬老の日";
			if (d == equinox(y, 23.2588, 23.2488, 24.2488)) return "秋分の日";
			break;
		case 10:
			if (y >= 2022 && mon2) return "スポーツの日";
			if (y >= 2000 ? y <= 2019 && mon2 : y >= 1966 && d == 10) return "体育の日";
			if (d == 22 && y == 2019) return "即位礼正殿の儀";
			break;
		case 11:
			if (d == 3) return "文化の日";
			if (d == 23) return "勤労感謝の日";
			if (d == 12 && y == 1990) return "即位礼正殿の儀";
			break;
		case 12:
			if (d == 23 && y >= 1989 && y <= 2018) return "天皇誕生日";
			break;
		}
		return null;
	}

	/** Day of the month of the equinox; before 1980, 1980-2099 and from 2100 use their own constants. */
	private static int equinox(int y, double c1979, double c2099, double c2100) {
		if (y <= 1979) return (int) (c1979 + 0.242194 * (y - 1980) - (y - 1983) / 4);
		return (int) ((y <= 2099 ? c2099 : c2100) + 0.242194 * (y - 1980) - (y - 1980) / 4);
	}

	/** Day of week of a Julian day number, 0 = Sunday. */
	private static int dow(int j) {
		return (j + 1) % 7;
	}

	/** Julian day number of a Gregorian date. */
	private static int jdn(int y, int m, int d) {
		int a = (14 - m) / 12;
		y += 4800 - a;
		m += 12 * a - 3;
		return d + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/** Gregorian {year, month, day} of a Julian day number. */
	private static int[] ymd(int j) {
		int a = j + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
		int d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
		return new int[] { 100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1 };
	}
}
