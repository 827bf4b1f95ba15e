/*
 * Builds dungeon1 and checks it through its AdjacencyMap. Every passible tile must have a path
 * from the up exit when the last argument of getPathExists is true. When that argument is false,
 * at least one tile that is not a door must lose its path. A distance of 1000000 is passed in both
 * tests so that range never limits a path.
 */
package selvinor.map;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.adjacency.AdjacencyMap;
import selvinor.tiles.TileSizeUtil;

/**
 * The spaces a generated level reports cover all its walkable tiles and are linked together.
 */
public class MapGeneratorTest {

	@Test
	public void testEveryWalkableTileIsInASpaceLinkedToTheUpExit() {
		new Game("test");
		Map map = new Map(MapLevel.dungeon1.getIndex());
		AdjacencyMap adjacencyMap = map.getAdjacencyMap();
		MapPixelLocation upExit = map.getTerrainOfType(TerrainType.upExit).getLocation();
		// A distance this large keeps range from being the reason a path fails.
		MapPixelDistance far = new MapPixelDistance(1000000);
		int numWalkable = 0;
		for (int x = 0; x < map.getSize().width; x++) {
			for (int y = 0; y < map.getSize().height; y++) {
				MapTileLocation tile = new MapTileLocation(x, y);
				if (map.getTile(tile).isPassible()) {
					numWalkable++;
					// With the last argument true every passible tile must be reachable, door
					// tiles included, so doors do not break the links between spaces.
					assertTrue("tile " + x + "," + y, adjacencyMap.getPathExists(upExit,
							TileSizeUtil.getPixelLocation(tile), far, true).pathExists);
				}
			}
		}
		// MapStocker needs room: about 90 entities on a map 55 tiles wide.
		assertTrue(numWalkable > 500);
	}

	@Test
	public void testClosedDoorsOnBothSidesCutSoundPaths() {
		new Game("test");
		Map map = new Map(MapLevel.dungeon1.getIndex());
		MapPixelLocation upExit = map.getTerrainOfType(TerrainType.upExit).getLocation();
		MapPixelDistance far = new MapPixelDistance(1000000);
		boolean cut = false;
		// Both loops stop at the first tile found to be cut off.
		for (int x = 0; x < map.getSize().width && !cut; x++) {
			for (int y = 0; y < map.getSize().height && !cut; y++) {
				MapTileLocation tile = new MapTileLocation(x, y);
				// Door tiles are skipped, so a cut must fall on an open tile that lies beyond a
				// door.
				if (map.getTile(tile).isPassible() && !map.getTile(tile).isDoor()) {
					// With the last argument false a path must go round closed doors, so some open
					// tile has no path at all.
					cut = !map.getAdjacencyMap().getPathExists(upExit, TileSizeUtil.getPixelLocation(tile),
							far, false).pathExists;
				}
			}
		}
		assertTrue(cut);
	}
}
