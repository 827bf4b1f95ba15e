package selvinor.map;

import java.awt.Point;

/**
 * A location on a map in pixels. An entity's location is its centre.
 */
public class MapPixelLocation extends Point
{
	private static final long serialVersionUID = 1L;

	/**
	 * The location 0,0.
	 */
	public MapPixelLocation()
	{
		super();
	}

	public MapPixelLocation(
			final int x,
			final int y)
	{
		super(x, y);
	}

	/**
	 * A copy of the given point.
	 */
	public MapPixelLocation(
			final Point point)
	{
		super(point);
	}
}
