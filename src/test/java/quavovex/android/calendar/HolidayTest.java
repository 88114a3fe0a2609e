/*
 * Checks Holiday.queryHoliday on single days across rule changes: fixed days, days moved to a
 * Monday, equinoxes, one-off days, substitute holidays and citizens' holidays, with null expected
 * for plain days.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;

public class HolidayTest {
	private static final Calendar CAL = Calendar.getInstance();

	/**
	 * One Calendar is shared by every case, so this also checks that queryHoliday leaves the
	 * passed instance's time unchanged.
	 */
	private static void check(String expected, int y, int m, int d) {
		// clear() zeroes the time fields, so the same date always gives the same getTimeInMillis.
		CAL.clear();
		// Calendar months are zero-based, hence m - 1.
		CAL.set(y, m - 1, d);
		long before = CAL.getTimeInMillis();
		assertEquals(y + "-" + m + "-" + d, expected, Holiday.queryHoliday(CAL));
		assertEquals(before, CAL.getTimeInMillis());
	}

	@Test
	public void fixedAndMondayRules() {
		check("元日", 2024, 1, 1);
		check("文化の日", 1948, 11, 3);
		check("成人の日", 1999, 1, 15);
		check("成人の日", 2000, 1, 10);
		check("敬老の日", 2026, 9, 21);
		check("体育の日", 1999, 10, 10);
		check("みどりの日", 1990, 4, 29);
		check("昭和の日", 2007, 4, 29);
		check("天皇誕生日", 2018, 12, 23);
		// Same month and day as the case above but one year later, when no holiday falls on it.
		check(null, 2019, 12, 23);
		check(null, 1948, 5, 5);
		check(null, 2024, 6, 12);
	}

	@Test
	public void equinoxes() {
		check("春分の日", 1960, 3, 20);
		check("春分の日", 2024, 3, 20);
		check("秋分の日", 2024, 9, 22);
		check("秋分の日", 2026, 9, 23);
	}

	@Test
	public void specialDays() {
		check("天皇の即位の日", 2019, 5, 1);
		check("即位礼正殿の儀", 2019, 10, 22);
		check("スポーツの日", 2020, 7, 24);
		check("海の日", 2021, 7, 22);
		check("山の日", 2021, 8, 8);
		check(null, 2021, 10, 11);
	}

	@Test
	public void substituteAndCitizensHolidays() {
		check("振替休日", 2023, 1, 2);
		check("振替休日", 2021, 8, 9);
		check("振替休日", 2008, 5, 6); // Sunday May 4 carried past May 5
		check(null, 1967, 1, 16); // before substitute holidays existed
		check(null, 1984, 5, 4); // before citizens' holidays existed
		check("国民の休日", 2026, 9, 22);
		check("国民の休日", 2019, 4, 30);
		check("国民の休日", 2019, 5, 2);
		check("振替休日", 1987, 5, 4);
		// Same month and day as the substitute case above, one year earlier, where the Sunday rule
		// gives no holiday.
		check(null, 1986, 5, 4); // Sunday, excluded before 2007
	}
}
