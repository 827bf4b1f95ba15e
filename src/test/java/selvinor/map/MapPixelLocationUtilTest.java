/*
 * Checks getLineLocations, which steps along a line from one point toward another, and the
 * distance tests isDistanceAtMost and areOrthogonalDistancesAtMost. The line tests all start at
 * (0,0) with (100,0) as the target. The step size, an optional length and a maximum count decide
 * how many points come back and where the line stops.
 */
package selvinor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MapPixelLocationUtilTest
{
	private static final MapPixelLocation from = new MapPixelLocation(0, 0);
	private static final MapPixelLocation to = new MapPixelLocation(100, 0);

	@Test
	public void lineStartsOneStepFromFromAndEndsAtTo()
	{
		// With steps of 32 the points are (32,0), (64,0) and (96,0), and then the target (100,0)
		// itself. That makes 4 points: the start is left out and the last step is shortened to
		// land on the target. A null length and a count of 0 set no limit.
		List line = MapPixelLocationUtil.getLineLocations(from, to, 32, null, 0);
		assertEquals(4, line.size());
		assertEquals(new MapPixelLocation(32, 0), line.get(0));
		assertEquals(new MapPixelLocation(96, 0), line.get(2));
		assertEquals(to, line.get(3));
	}

	@Test
	public void lengthRunsTheLinePastOrShortOfTo()
	{
		// A length of 160 runs the line past the target: 32, 64, 96, 128 and 160, which is 5
		// points.
		List past = MapPixelLocationUtil.getLineLocations(from, to, 32, new MapPixelDistance(160), 0);
		assertEquals(5, past.size());
		assertEquals(new MapPixelLocation(160, 0), past.get(4));
		// With steps of 2 and a length of 5 the points are 2, 4 and 5. The last step is cut short
		// to end exactly at the length.
		List shortOf = MapPixelLocationUtil.getLineLocations(from, to, 2, new MapPixelDistance(5), 0);
		assertEquals(3, shortOf.size());
		assertEquals(new MapPixelLocation(5, 0), shortOf.get(2));
	}

	@Test
	public void maxCountCapsTheLineOrRunsItPastTo()
	{
		// A count of 2 caps the line at 2 points, before it reaches the target.
		assertEquals(2, MapPixelLocationUtil.getLineLocations(from, to, 32, null, 2).size());
		// A count of 6 carries the line past the target in whole steps, so the sixth point is 6 ×
		// 32 = 192.
		List line = MapPixelLocationUtil.getLineLocations(from, to, 32, null, 6);
		assertEquals(6, line.size());
		assertEquals(new MapPixelLocation(192, 0), line.get(5));
	}

	@Test
	public void distanceTestsAreInclusiveAndTakeTheUnlimitedRange()
	{
		MapPixelLocation b = new MapPixelLocation(30, 40);
		// (30,40) is exactly 50 from the origin, as a 3-4-5 triangle, so 50 passes and 49 fails,
		// which shows the test is inclusive.
		assertTrue(MapPixelLocationUtil.isDistanceAtMost(from, b, new MapPixelDistance(50)));
		assertTrue(!MapPixelLocationUtil.isDistanceAtMost(from, b, new MapPixelDistance(49)));
		// MapPixelDistance.maxValue accepts even a far point such as (-50000, 90000).
		assertTrue(MapPixelLocationUtil.isDistanceAtMost(from, new MapPixelLocation(-50000, 90000), MapPixelDistance.maxValue));
		// The separate x and y distances are 30 and 40, and both are within 40.
		assertTrue(MapPixelLocationUtil.areOrthogonalDistancesAtMost(from, b, new MapPixelDistance(40)));
	}
}
