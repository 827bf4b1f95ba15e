package selvinor.map;

import java.awt.Point;

/**
 * A location on a map in tiles: tile x, y covers pixels x * tile width up to the next tile.
 */
public class MapTileLocation extends Point
{
	private static final long serialVersionUID = 1L;

	/**
	 * The tile 0,0.
	 */
	public MapTileLocation()
	{
		super();
	}

	public MapTileLocation(
			final int x,
			final int y)
	{
		super(x, y);
	}

	/**
	 * A copy of the given point.
	 */
	public MapTileLocation(
			final Point point)
	{
		super(point);
	}
}
