package selvinor.map;

import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

/**
 * Map geometry that needs the map's tiles.
 */
public final class MapUtil implements TileSize
{
	private MapUtil()
	{
	}

	/**
	 * Bounces a line off the sight-blocking tile it ran into. The line ran from segmentFrom and
	 * reached blocked after lastOpen. The bearing is mirrored on the side of the blocked tile
	 * that was crossed: a wall to the side flips the horizontal part, one above or below the
	 * vertical part, and a corner both.
	 *
	 * @return a location ten tiles from lastOpen on the new bearing, the "to" of the next segment
	 */
	public static MapPixelLocation getLineBearingAfterCollision(
			final Map map,
			final MapPixelLocation segmentFrom,
			final MapPixelLocation blocked,
			final MapPixelLocation lastOpen)
	{
		double dx = blocked.x - segmentFrom.x;
		double dy = blocked.y - segmentFrom.y;
		final MapTileLocation open = TileSizeUtil.getTileLocation(lastOpen);
		final MapTileLocation hit = TileSizeUtil.getTileLocation(blocked);
		final boolean crossesX = hit.x != open.x;
		final boolean crossesY = hit.y != open.y;
		boolean flipX = crossesX;
		boolean flipY = crossesY;
		if (crossesX && crossesY)
		{
			final boolean sideBlocks =
				map.getTile(new MapTileLocation(hit.x, open.y)).getBlocksLOS();
			final boolean aboveOrBelowBlocks =
				map.getTile(new MapTileLocation(open.x, hit.y)).getBlocksLOS();
			if (sideBlocks != aboveOrBelowBlocks)
			{
				flipX = sideBlocks;
				flipY = aboveOrBelowBlocks;
			}
		}
		else if (!crossesX && !crossesY)
		{
			flipX = true;
			flipY = true;
		}
		if (flipX)
		{
			dx = -dx;
		}
		if (flipY)
		{
			dy = -dy;
		}
		final double length = Math.hypot(dx, dy);
		if (length == 0)
		{
			return new MapPixelLocation(lastOpen);
		}
		final double reach = 10 * tileSize.width;
		return new MapPixelLocation(
				(int) Math.round(lastOpen.x + dx / length * reach),
				(int) Math.round(lastOpen.y + dy / length * reach));
	}
}
