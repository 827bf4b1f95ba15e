/*
 * Converts between tile coordinates and pixel coordinates using tileSize from TileSize. Each
 * conversion comes in two forms: one fills a caller-given location object, and the other allocates
 * a new one and delegates to the first. A tile maps to the pixel at its centre. The upper-left and
 * rectangle conversions are built on that centre.
 */
package selvinor.tiles;

import java.awt.Rectangle;

import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileLocation;

public class TileSizeUtil implements TileSize
{
	//canonical location conversion routines

	public static MapTileLocation getTileLocation(
			final MapPixelLocation pixelLocation)
	{
		MapTileLocation result = new MapTileLocation();
		
		getTileLocation(pixelLocation, result);
		
		return result;
	}
	
	/**
	 * Integer division floors non-negative pixels into a tile: with 16-pixel tiles, x 37 becomes
	 * tile 2.
	 */
	public static void getTileLocation(
			final MapPixelLocation pixelLocation,
			final MapTileLocation use)
	{
		use.move(
				pixelLocation.x / tileSize.width,
				pixelLocation.y / tileSize.height);
	}

	public static MapPixelLocation getPixelLocation(
			final MapTileLocation tileLocation)
	{
		MapPixelLocation result = new MapPixelLocation();
		
		getPixelLocation(tileLocation, result);
		
		return result;
	}
	
	/**
	 * Gives the tile's centre: with 16-pixel tiles, tile x 2 becomes 2 * 16 + 8 = 40.
	 */
	public static void getPixelLocation(
			final MapTileLocation tileLocation,
			final MapPixelLocation use)
	{
		use.move(
				(tileLocation.x * tileSize.width) + (tileSize.width / 2),
				(tileLocation.y * tileSize.height) + (tileSize.height / 2));
	}

	public static MapPixelLocation getUpperLeftPixelLocation(
			final MapTileLocation tileLocation)
	{
		MapPixelLocation result = new MapPixelLocation();
		
		getUpperLeftPixelLocation(tileLocation, result);
		
		return result;
	}
	
	public static void getUpperLeftPixelLocation(
			final MapTileLocation tileLocation,
			final MapPixelLocation use)
	{
		getPixelLocation(tileLocation, use);
		// Subtracting the same truncated half added in getPixelLocation lands exactly on the
		// tile's first pixel, even for odd sizes.
		use.translate(-tileSize.width / 2, -tileSize.height / 2);
	}
	
	public static Rectangle getPixelRectangle(
			final Rectangle tileRect)
	{
		MapPixelLocation location = 
			getUpperLeftPixelLocation(new MapTileLocation(tileRect.x, tileRect.y));
		
		return new Rectangle(
				location.x, 
				location.y, 
				tileRect.width * tileSize.width, 
				tileRect.height * tileSize.height);
	}
	
	/**
	 * Snaps of to its tile's near edge, or to the far edge's last pixel when of lies before from.
	 * With 16-pixel tiles and of.x 37, a from.x of 50 gives 32 + 15 = 47, and a from.x of 20 gives
	 * 32.
	 */
	public static MapPixelLocation getNearestTileCorner(
			final MapPixelLocation of,
			final MapPixelLocation from,
			final MapPixelLocation use)
	{
		use.x = of.x - Math.abs(of.x % tileSize.width) +
			(of.x < from.x ? tileSize.width - 1 : 0);
		use.y = of.y - Math.abs(of.y % tileSize.height) +
			(of.y < from.y ? tileSize.height - 1 : 0);
			
		return use;
	}
}
