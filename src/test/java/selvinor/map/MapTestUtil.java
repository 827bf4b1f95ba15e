package selvinor.map;

import java.util.ArrayDeque;
import java.util.Deque;

import selvinor.tiles.TileSizeUtil;

/**
 * Tile searches shared by the map tests.
 */
final class MapTestUtil {

	/**
	 * Returns the tiles reachable from <code>from</code> over passible tiles, as [x][y].
	 */
	static boolean[][] getReachable(Map map, MapPixelLocation from) {
		int width = map.getSize().width;
		int height = map.getSize().height;
		boolean[][] reached = new boolean[width][height];
		Deque open = new ArrayDeque(); //of MapTileLocation
		MapTileLocation start = TileSizeUtil.getTileLocation(from);
		reached[start.x][start.y] = true;
		open.add(start);
		while (!open.isEmpty()) {
			MapTileLocation at = (MapTileLocation)open.remove();
			int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
			for (int i = 0; i < steps.length; i++) {
				MapTileLocation next = new MapTileLocation(at.x + steps[i][0], at.y + steps[i][1]);
				if (map.getContainsLocation(next) && !reached[next.x][next.y]
						&& map.getTile(next).isPassible()) {
					reached[next.x][next.y] = true;
					open.add(next);
				}
			}
		}
		return reached;
	}

	/**
	 * Returns whether a walk over passible tiles joins the tiles of the two locations.
	 */
	static boolean isJoined(Map map, MapPixelLocation from, MapPixelLocation to) {
		MapTileLocation end = TileSizeUtil.getTileLocation(to);
		return getReachable(map, from)[end.x][end.y];
	}
}
