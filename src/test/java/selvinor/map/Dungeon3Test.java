/*
 * Loads the dungeon3 puzzle level and checks it against its text file and its special terrains.
 * setUp makes a new Game and builds the map before each test. The tests then read stock markers
 * from the file, fire the event marker, measure the crusher shaft against the walls on either
 * side, and pull the moat lever and count the water around it.
 */
package selvinor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;

/**
 * The puzzle level, loaded from its file: stock spots are filled and its special terrains are set
 * up so they work.
 */
public class Dungeon3Test {

	private Map map;

	@Before
	public void setUp() {
		new Game("test");
		map = new Map(MapLevel.dungeon3.getIndex());
	}

	@Test
	public void testStockSpotsAreFilled() throws Exception {
		// The level's text file is read from the classpath as UTF-8, so the test compares the map
		// against the same rows it was built from.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("maps/dungeon3.txt"), "UTF-8"));
		List rows = new ArrayList(); //of String
		for (String row = reader.readLine(); row != null; row = reader.readLine()) {
			rows.add(row);
		}
		reader.close();
		int numSpots = 0;
		for (int y = 0; y < rows.size(); y++) {
			String row = (String)rows.get(y);
			for (int x = 0; x < row.length(); x++) {
				// The character's column x and row y in the file are used as the tile location,
				// and that tile is converted to a pixel location for the lookups.
				MapPixelLocation spot = TileSizeUtil.getPixelLocation(new MapTileLocation(x, y));
				// '&' marks a spot that must hold a monster.
				if (row.charAt(x) == '&') {
					assertNotNull("monster at " + x + "," + y, map.getFirstMonsterAt(spot));
					numSpots++;
				}
				else if (row.charAt(x) == '*') {
					Terrain terrain = map.getFirstTerrainAt(spot);
					assertTrue("item at " + x + "," + y, map.getFirstItemAt(spot) != null
							|| (terrain != null && terrain.isOfType(TerrainType.chest)));
					numSpots++;
				}
			}
		}
		// At least one marker must have been found. Otherwise a file with no markers would pass
		// without checking anything.
		assertTrue(numSpots > 0);
	}

	@Test
	public void testEventMarkerOpensTheWallBelowIt() {
		Terrains.EventMarker marker = (Terrains.EventMarker)map.getTerrainOfType(TerrainType.eventMarker);
		MapTileLocation wall = TileSizeUtil.getTileLocation(marker.getLocation());
		// Rows are numbered downward, so adding 1 to y gives the tile directly below the marker.
		wall.y++;
		assertFalse(map.getTile(wall).isPassible());
		// The arrival of a new Player, one that is not on the map, is enough to fire the marker.
		// The marker opens the wall below it and removes itself from the map.
		marker.onBeingArrival(new Player());
		assertTrue(map.getTile(wall).isPassible());
		assertNull(map.getTerrainOfType(TerrainType.eventMarker));
	}

	@Test
	public void testCrusherShaftIsFourTilesWideAndFourteenTall() {
		// The crusher's location is treated as the shaft's top-left tile.
		MapTileLocation corner =
			TileSizeUtil.getTileLocation(map.getTerrainOfType(TerrainType.crusher).getLocation());
		// Each of the 14 rows must be passible for columns 0 to 3 from the corner, with walls in
		// the column just left of the corner (x-1) and just right of the shaft (x+4).
		for (int j = 0; j < 14; j++) {
			for (int i = 0; i < 4; i++) {
				assertTrue(map.getTile(new MapTileLocation(corner.x + i, corner.y + j)).isPassible());
			}
			assertFalse(map.getTile(new MapTileLocation(corner.x - 1, corner.y + j)).isPassible());
			assertFalse(map.getTile(new MapTileLocation(corner.x + 4, corner.y + j)).isPassible());
		}
	}

	@Test
	public void testMoatLeverFormsAWholeMoat() {
		Terrain lever = map.getTerrainOfType(TerrainType.moatLever);
		lever.onInteractionWithPlayer(new Player());
		MapTileLocation center = TileSizeUtil.getTileLocation(lever.getLocation());
		int numWater = 0;
		// Scans the 5x5 square of tiles centred on the lever, from -2 to +2 on each axis.
		for (int i = -2; i <= 2; i++) {
			for (int j = -2; j <= 2; j++) {
				if (map.getTile(new MapTileLocation(center.x + i, center.y + j)).equals(Tile.water)) {
					numWater++;
				}
			}
		}
		// 16 equals the 25 tiles of the square less an inner 3x3 block of 9, which is the count of
		// a full ring of water around the lever.
		assertEquals(16, numWater);
	}
}
