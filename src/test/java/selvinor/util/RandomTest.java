/*
 * Checks the bounds of the Random helpers over 2000 draws each: getInt must include both ends of a
 * range that crosses zero, and getBellCurveInt must stay within 1 to 10.
 */
package selvinor.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomTest {
	@Test
	public void getIntIncludesBothBoundsEvenWhenNegative() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 2000; i++) {
			int value = Random.getInt(-1, 1);
			assertTrue(value >= -1 && value <= 1);
			// Adding 1 maps the values -1, 0 and 1 onto the indexes 0, 1 and 2, so all three flags
			// being set shows that both bounds can be drawn.
			seen[value + 1] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}

	@Test
	public void bellCurveStaysWithinItsBounds() {
		for (int i = 0; i < 2000; i++) {
			// Only the range 1 to 10 is checked here, not the shape of the distribution.
			int value = Random.getBellCurveInt(1, 10, 4);
			assertTrue(value >= 1 && value <= 10);
		}
	}
}
