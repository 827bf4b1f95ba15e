package selvinor.map;

import java.io.Serializable;

import selvinor.tiles.TileSize;

/**
 * A distance in pixels. Mutable: callers change the field in place.
 */
public class MapPixelDistance implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * An unlimited distance. Shared: never change it.
	 */
	public static final MapPixelDistance maxValue = new MapPixelDistance(Integer.MAX_VALUE);

	/**
	 * The distance in pixels.
	 */
	public int distance;

	/**
	 * A distance of 0.
	 */
	public MapPixelDistance()
	{
		this(0);
	}

	public MapPixelDistance(
			final int distance)
	{
		this.distance = distance;
	}

	/**
	 * The given number of tiles in pixels, counted by tile width.
	 */
	public MapPixelDistance(
			final MapTileDistance tiles)
	{
		this(tiles.distance * TileSize.tileSize.width);
	}
}
