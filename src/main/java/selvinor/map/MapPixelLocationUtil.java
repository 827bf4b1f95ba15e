package selvinor.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances and lines between pixel locations.
 */
public final class MapPixelLocationUtil
{
	private MapPixelLocationUtil()
	{
	}

	/**
	 * @return a new distance holding the straight-line distance, rounded to the nearest pixel
	 */
	public static MapPixelDistance getDistance(
			final MapPixelLocation a,
			final MapPixelLocation b)
	{
		return getDistance(a, b, new MapPixelDistance());
	}

	/**
	 * Sets use to the straight-line distance, rounded to the nearest pixel.
	 *
	 * @return use
	 */
	public static MapPixelDistance getDistance(
			final MapPixelLocation a,
			final MapPixelLocation b,
			final MapPixelDistance use)
	{
		use.distance = (int) Math.round(Math.hypot(b.x - a.x, b.y - a.y));
		return use;
	}

	/**
	 * @return whether the exact distance between a and b is max or less
	 */
	public static boolean isDistanceAtMost(
			final MapPixelLocation a,
			final MapPixelLocation b,
			final MapPixelDistance max)
	{
		final long dx = b.x - a.x;
		final long dy = b.y - a.y;
		final long m = max.distance;
		return dx * dx + dy * dy <= m * m;
	}

	/**
	 * @return whether both the horizontal and the vertical distance are max or less
	 */
	public static boolean areOrthogonalDistancesAtMost(
			final MapPixelLocation a,
			final MapPixelLocation b,
			final MapPixelDistance max)
	{
		return Math.abs((long) b.x - a.x) <= max.distance &&
			Math.abs((long) b.y - a.y) <= max.distance;
	}

	/**
	 * The points along the line from "from" towards "to", stepPixels apart. "from" itself is not
	 * included; the first point is one step away. The line ends at "to" when length is null, or
	 * runs length pixels along the same bearing (past "to" or short of it). The last point is the
	 * exact end even when it is less than a step from the one before. With maxCount above 0 the
	 * list holds at most maxCount points, and with length null the line then runs on past "to"
	 * until it has maxCount points. From equal to "to" gives no bearing, so every point is "from".
	 *
	 * @return a List of new MapPixelLocations
	 */
	public static List getLineLocations(
			final MapPixelLocation from,
			final MapPixelLocation to,
			final int stepPixels,
			final MapPixelDistance length,
			final int maxCount)
	{
		final List result = new ArrayList(); //of MapPixelLocation
		final double span = Math.hypot(to.x - from.x, to.y - from.y);
		final double unitX = span > 0 ? (to.x - from.x) / span : 0;
		final double unitY = span > 0 ? (to.y - from.y) / span : 0;
		final double total = length != null ? length.distance : span;
		int count = (int) Math.ceil(total / stepPixels);
		if (maxCount > 0 && (length == null || count > maxCount))
		{
			count = maxCount;
		}
		for (int i = 1; i <= count; i++)
		{
			double along = (double) i * stepPixels;
			if (along > total && (length != null || maxCount == 0))
			{
				along = total;
			}
			result.add(new MapPixelLocation(
					(int) Math.round(from.x + unitX * along),
					(int) Math.round(from.y + unitY * along)));
		}
		return result;
	}
}
