package quavovex.android.calendar;

/**
 * Rokuyo from the old Japanese lunisolar calendar (Tenpo rules) in JST.
 * New moons: Meeus, Astronomical Algorithms ch. 49; solar longitude: Meeus ch. 25 (low accuracy).
 * Days are Julian day numbers of the JST civil date.
 */
public class QReki {
	private static final String[] NAMES = { "大安", "赤口", "先勝", "友引", "先負", "仏滅" };
	/** Periodic terms of the new moon: coefficient, multiples of M', M, F (E applied per |M|). */
	private static final double[] NM = {
		-0.40720, 1, 0, 0, 0.17241, 0, 1, 0, 0.01608, 2, 0, 0, 0.01039, 0, 0, 2,
		0.00739, 1, -1, 0, -0.00514, 1, 1, 0, 0.00208, 0, 2, 0, -0.00111, 1, 0, -2,
		-0.00057, 1, 0, 2, 0.00056, 2, 1, 0, -0.00042, 3, 0, 0, 0.00042, 0, 1, 2,
		0.00038, 0, 1, -2, -0.00024, 2, -1, 0, -0.00007, 1, 2, 0, 0.00004, 2, 0, -2,
		0.00004, 0, 3, 0, 0.00003, 1, 1, -2, 0.00003, 2, 0, 2, -0.00003, 1, 1, 2,
		0.00003, 1, -1, 2, -0.00002, 1, -1, -2, -0.00002, 3, 1, 0, 0.00002, 4, 0, 0 };
	/** Planetary arguments: phase, rate per lunation, coefficient. */
	private static final double[] PL = {
		299.77, 0.107408, 325, 251.88, 0.016321, 165, 251.83, 26.651886, 164,
		349.42, 36.412478, 126, 84.66, 18.206239, 110, 141.74, 53.303771, 62,
		207.14, 2.453732, 60, 154.84, 7.306860, 56, 34.52, 27.261239, 47,
		207.19, 0.121824, 42, 291.34, 1.844379, 40, 161.72, 24.198154, 37,
		239.56, 25.513099, 35, 331.55, 3.592518, 23 };
	/** Delta T in seconds for 1840, 1850, ..., 2020. */
	private static final int[] DT = { 5, 7, 8, 2, -5, -6, -3, 10, 21, 24, 24, 29, 33, 40, 50, 57, 64, 66, 69 };

	/**
	 * @param month 1-based
	 * @return 先勝, 友引, 先負, 仏滅, 大安 or 赤口
	 */
	public static String RokuYo(int year, int month, int day) {
		int a = (14 - month) / 12, y = year + 4800 - a, m = month + 12 * a - 3;
		int jd = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		// lunations holding the winter solstices around the date (the solstice month is month 11)
		int k1 = solsticeMonth(year - 1), k2 = solsticeMonth(year);
		if (newMoon(k2) <= jd) {
			k1 = k2;
			k2 = solsticeMonth(year + 1);
		}
		int k = k1;
		while (newMoon(k + 1) <= jd) k++;
		int n = k - k1, leap = 0;
		if (k2 - k1 == 13) {
			// 13 months: the first month without a principal term is the leap month
			for (int i = 1; i < 13 && leap == 0; i++) {
				if (term(newMoon(k1 + i)) == term(newMoon(k1 + i + 1))) leap = i;
			}
			if (leap > 0 && n >= leap) n--;
		}
		int lunarMonth = (n + 10) % 12 + 1, lunarDay = jd - newMoon(k) + 1;
		return NAMES[(lunarMonth + lunarDay) % 6];
	}

	/** Lunation number of the month holding the winter solstice of the given year. */
	private static int solsticeMonth(int year) {
		int k = (int) Math.floor((year - 2000 + 0.9) * 12.3685); // a lunation starting before late November
		while ((term(newMoon(k + 1)) + 3) % 12 >= 6) k++; // until the next month starts past 270 degrees
		return k;
	}

	/** Number of the 30 degree sector of the sun's apparent longitude at 0h JST of the day. */
	private static int term(int jd) {
		double t = (jd - 0.5 - 9 / 24.0 + deltaT(jd) - 2451545) / 36525;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double l = 280.46646 + 36000.76983 * t + 0.0003032 * t * t
				+ (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m)
				- 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
		return Math.floorMod((int) Math.floor(l / 30), 12);
	}

	/** JST day number of the true new moon of lunation k (k = 0 at 2000-01-06). */
	private static int newMoon(int k) {
		double t = k / 1236.85, t2 = t * t;
		double e = 1 - 0.002516 * t - 0.0000074 * t2;
		double sm = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t2);
		double mm = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2);
		double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2);
		double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2);
		double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.00017 * Math.sin(om);
		for (int i = 0; i < NM.length; i += 4) {
			double c = NM[i] * (NM[i + 2] == 0 ? 1 : Math.abs(NM[i + 2]) == 1 ? e : e * e);
			jde += c * Math.sin(NM[i + 1] * mm + NM[i + 2] * sm + NM[i + 3] * f);
		}
		for (int i = 0; i < PL.length; i += 3) {
			jde += PL[i + 2] * 1e-6 * Math.sin(Math.toRadians(PL[i] + PL[i + 1] * k));
		}
		return (int) Math.floor(jde - deltaT(jde) + 0.5 + 9 / 24.0);
	}

	/** Delta T (TT - UT) in days, interpolated by decade and extrapolated after 2020. */
	private static double deltaT(double jd) {
		double y = (jd - 2451545) / 365.25 + 2000, i = Math.max(0, Math.min((y - 1840) / 10, DT.length - 1.001));
		int n = (int) i;
		double s = y > 2020 ? 69 + 0.3 * (y - 2020) : DT[n] + (DT[n + 1] - DT[n]) * (i - n);
		return s / 86400;
	}
}
