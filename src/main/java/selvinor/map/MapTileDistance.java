package selvinor.map;

import java.io.Serializable;

/**
 * A distance in whole tiles.
 */
public class MapTileDistance implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The distance in tiles.
	 */
	public int distance;

	public MapTileDistance(
			final int distance)
	{
		this.distance = distance;
	}
}
