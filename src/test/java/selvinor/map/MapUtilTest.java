/*
 * Checks how MapUtil.getLineBearingAfterCollision turns a line that hits a wall into a new bearing
 * from the last open point. setUp replaces the topside tiles with a 10x10 floor crossed by walls.
 * A wall met from the side flips only the horizontal direction, and a wall met from above flips
 * only the vertical direction.
 */
package selvinor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import org.junit.Before;
import org.junit.Test;

import selvinor.game.Game;
import selvinor.tiles.Tile;

public class MapUtilTest
{
	private Map map;

	@Before
	public void setUp()
	{
		new Game("mapUtilTest");
		map = new Map(MapLevel.topside.getIndex());
		// open 10x10 tiles with a wall along column 5 and along row 7
		map.setSize(new Dimension(10, 10));
		for (int x = 0; x < 10; x++)
		{
			for (int y = 0; y < 10; y++)
			{
				map.setTile(new MapTileLocation(x, y), x == 5 || y == 7 ? Tile.wall : Tile.floor);
			}
		}
	}

	@Test
	public void wallToTheSideMirrorsTheHorizontalBearingOnly()
	{
		MapPixelLocation lastOpen = new MapPixelLocation(144, 80);
		// The original line runs from (80,48) to (176,80), so dx is 96 and dy is 32, and the line
		// meets the wall along column 5.
		MapPixelLocation to = MapUtil.getLineBearingAfterCollision(
				map, new MapPixelLocation(80, 48), new MapPixelLocation(176, 80), lastOpen);
		assertTrue(to.x < lastOpen.x);
		assertTrue(to.y > lastOpen.y);
		// The bounced line keeps the ratio 96/32 = 3 but reverses x, so x over y rounds to -3
		// while y still grows.
		assertEquals(-3, Math.round((float) (to.x - lastOpen.x) / (to.y - lastOpen.y)));
	}

	@Test
	public void wallBelowMirrorsTheVerticalBearingOnly()
	{
		MapPixelLocation lastOpen = new MapPixelLocation(48, 208);
		MapPixelLocation to = MapUtil.getLineBearingAfterCollision(
				map, new MapPixelLocation(48, 80), new MapPixelLocation(48, 240), lastOpen);
		// x does not change, and only the vertical direction turns back upward.
		assertEquals(lastOpen.x, to.x);
		assertTrue(to.y < lastOpen.y);
	}
}
