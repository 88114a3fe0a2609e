/*
 * Checks QReki.RokuYo against known first days of lunar months and leap months, and that every day
 * of the whole range gets a name.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Calendar;
import org.junit.Test;

public class QRekiTest {
	@Test
	public void firstDaysOfMonths() {
		// lunar month 1 day 1
		assertEquals("先勝", QReki.RokuYo(2023, 1, 22));
		assertEquals("先勝", QReki.RokuYo(2024, 2, 10));
		assertEquals("先勝", QReki.RokuYo(2025, 1, 29));
		assertEquals("先勝", QReki.RokuYo(2026, 2, 17));
		// The day after a first day moves one step on, to the next name in the cycle.
		assertEquals("友引", QReki.RokuYo(2026, 2, 18));
		// leap month 2 day 1, leap month 6 day 1
		assertEquals("友引", QReki.RokuYo(2023, 3, 22));
		assertEquals("赤口", QReki.RokuYo(2025, 7, 25));
	}

	@Test
	public void everyDayHasAName() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(1868, 0, 1);
		// Walks day by day to the end of the range, about 84,000 calls, so this is the slowest
		// test here.
		while (c.get(Calendar.YEAR) <= 2099) {
			assertNotNull(QReki.RokuYo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
			c.add(Calendar.DATE, 1);
		}
	}
}
