/*
 * Checks Wareki's era name and era year on both sides of each era change, each row read as
 * year-month-day followed by the expected era name and year.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WarekiTest {
	@Test
	public void eraBoundaries() {
		String[] table = {
			"1868-1-1 明治1", "1912-7-29 明治45", "1912-7-30 大正1", "1926-12-24 大正15", "1926-12-25 昭和1",
			"1989-1-7 昭和64", "1989-1-8 平成1", "2019-4-30 平成31", "2019-5-1 令和1",
		};
		for (String row : table) {
			// Splitting on a dash or a space gives four parts; p[3] is the era name and year
			// together.
			String[] p = row.split("[- ]");
			Wareki w = new Wareki(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			assertEquals(row, p[3], w.getStrGengou() + w.getIWarekiYear());
		}
	}
}
