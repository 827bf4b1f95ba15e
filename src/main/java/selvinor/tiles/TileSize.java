package selvinor.tiles;

import java.awt.Dimension;

import selvinor.map.MapPixelDistance;

/**
 * The size of a map tile in pixels. Classes implement this to read the constants unqualified.
 */
public interface TileSize
{
	/**
	 * One tile, 32x32 pixels. Shared: never change it.
	 */
	Dimension tileSize = new Dimension(32, 32);

	/**
	 * Half a tile's width. Shared: never change it.
	 */
	MapPixelDistance halfTileDistance = new MapPixelDistance(16);
}
