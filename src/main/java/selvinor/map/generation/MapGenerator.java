package selvinor.map.generation;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.Map;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;
import selvinor.util.Random;

/**
 * Generates a level of rooms and corridors. Each room or corridor is a space with its own ring of
 * walls; a new space is dug out beside the ring of an earlier one and joined to it by a doorway two
 * tiles deep (one tile of each ring). Every space is reported to listeners in a SpaceCreated event.
 */
public class MapGenerator {

	/** The size of a generated map, in tiles. */
	public static final Dimension mapSize = new Dimension(60, 44);

	/** How many times a new space is tried. */
	private static final int numTries = 1500;

	private final Reporter reporter = new Reporter();

	private Map map;

	/** Which tiles belong to a space or its walls. */
	private boolean[][] used;

	/** The spaces dug so far, in tile coordinates, without their walls. */
	private final List spaces = new ArrayList(); //of Rectangle

	/** The rooms among spaces. */
	private final List rooms = new ArrayList(); //of Rectangle

	/**
	 * Reported once for each space dug, after its tiles (doorway included) are set.
	 */
	public static class SpaceCreated extends Event {

		private static final long serialVersionUID = -3024786716113340957L;

		public static final EventType spaceCreated = new EventType();

		/** The walkable area of the new space, in tiles. */
		public Rectangle space;

		/** The earlier space the new one was dug from, or null for the first space. */
		public Rectangle fromSpace;

		/** The upper or left tile of the two doorway tiles. */
		public MapTileLocation doorway;

		/** True if the second doorway tile lies below doorway, false if to its right. */
		public boolean doorwayVertical;

		public SpaceCreated(Rectangle space, Rectangle fromSpace, MapTileLocation doorway,
				boolean doorwayVertical) {
			this.space = space;
			this.fromSpace = fromSpace;
			this.doorway = doorway;
			this.doorwayVertical = doorwayVertical;
		}

		public EventType getType() {
			return spaceCreated;
		}
	}

	/**
	 * Adds a listener to the SpaceCreated events.
	 */
	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}

	/**
	 * Fills the given map with rooms and corridors, and places an up exit and a down exit in two
	 * different rooms.
	 */
	public void doGenerateMap(Map map) {
		this.map = map;
		map.setSize(new Dimension(mapSize));
		used = new boolean[mapSize.width][mapSize.height];
		MapTileLocation location = new MapTileLocation();
		for (int x = 0; x < mapSize.width; x++) {
			for (int y = 0; y < mapSize.height; y++) {
				location.setLocation(x, y);
				map.setTile(location, Tile.wall);
			}
		}

		Rectangle first = new Rectangle(0, 0, Random.getInt(4, 8), Random.getInt(4, 6));
		first.setLocation(mapSize.width / 2 - first.width / 2, mapSize.height / 2 - first.height / 2);
		doDig(first, true);
		rooms.add(first);
		spaces.add(first);
		reporter.doReport(new SpaceCreated(first, null, null, false));

		// Two rooms at least are needed, one for each exit.
		for (int i = 0; i < numTries || rooms.size() < 2; i++) {
			doTryToAddSpace((Rectangle)spaces.get(Random.getInt(0, spaces.size() - 1)));
		}

		doPlaceExit(TerrainType.upExit, first);
		doPlaceExit(TerrainType.downExit, (Rectangle)rooms.get(Random.getInt(1, rooms.size() - 1)));
	}

	/**
	 * Tries to dig a room or corridor beside a random side of <code>from</code>'s walls.
	 */
	private void doTryToAddSpace(Rectangle from) {
		boolean room = Random.getBoolean();
		int side = Random.getInt(0, 3); // 0 north, 1 south, 2 west, 3 east
		boolean vertical = side <= 1;
		int width, height;
		if (room) {
			// At least 4 by 4, so impassible terrains, which need passible tiles all round, fit.
			width = Random.getInt(4, 10);
			height = Random.getInt(4, 8);
		}
		else if (vertical) {
			width = 1;
			height = Random.getInt(3, 10);
		}
		else {
			width = Random.getInt(3, 12);
			height = 1;
		}

		// The doorway tile in from's wall ring, and the one in the new space's ring beside it.
		MapTileLocation fromDoor, toDoor;
		Rectangle space = new Rectangle(0, 0, width, height);
		if (vertical) {
			int x = Random.getInt(from.x, from.x + from.width - 1);
			space.x = x - Random.getInt(0, width - 1);
			if (side == 0) {
				fromDoor = new MapTileLocation(x, from.y - 1);
				toDoor = new MapTileLocation(x, from.y - 2);
				space.y = from.y - 2 - height;
			}
			else {
				fromDoor = new MapTileLocation(x, from.y + from.height);
				toDoor = new MapTileLocation(x, from.y + from.height + 1);
				space.y = from.y + from.height + 2;
			}
		}
		else {
			int y = Random.getInt(from.y, from.y + from.height - 1);
			space.y = y - Random.getInt(0, height - 1);
			if (side == 2) {
				fromDoor = new MapTileLocation(from.x - 1, y);
				toDoor = new MapTileLocation(from.x - 2, y);
				space.x = from.x - 2 - width;
			}
			else {
				fromDoor = new MapTileLocation(from.x + from.width, y);
				toDoor = new MapTileLocation(from.x + from.width + 1, y);
				space.x = from.x + from.width + 2;
			}
		}

		Rectangle withWalls = new Rectangle(space.x - 1, space.y - 1, width + 2, height + 2);
		if (!map.getContainsTileRectangle(withWalls) || !isUnused(withWalls)) {
			return;
		}

		doDig(space, room);
		boolean secret = Random.getInt(1, 8) == 1;
		map.setTile(fromDoor, getDoorTile(fromDoor, secret));
		map.setTile(toDoor, getDoorTile(toDoor, secret));
		spaces.add(space);
		if (room) {
			rooms.add(space);
		}
		MapTileLocation doorway = (side == 0 || side == 2) ? toDoor : fromDoor;
		reporter.doReport(new SpaceCreated(space, from, doorway, vertical));
	}

	/**
	 * Returns the tile a doorway gets in the wall at <code>location</code>: an open passage between
	 * corridors, else a door, secret if asked.
	 */
	private Tile getDoorTile(MapTileLocation location, boolean secret) {
		Tile wall = map.getTile(location);
		if (!secret) {
			return wall.equals(Tile.wall) ? Tile.floor : Tile.door;
		}
		return wall.equals(Tile.roomWall) ? Tile.roomSecretDoor : Tile.secretDoor;
	}

	/**
	 * Returns whether no tile of <code>r</code> belongs to a space or its walls.
	 */
	private boolean isUnused(Rectangle r) {
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				if (used[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the floor of <code>space</code> and its ring of walls.
	 */
	private void doDig(Rectangle space, boolean room) {
		MapTileLocation location = new MapTileLocation();
		for (int x = space.x - 1; x <= space.x + space.width; x++) {
			for (int y = space.y - 1; y <= space.y + space.height; y++) {
				used[x][y] = true;
				location.setLocation(x, y);
				boolean inside = space.contains(x, y);
				if (room) {
					map.setTile(location, inside ? Tile.roomFloor : Tile.roomWall);
				}
				else {
					map.setTile(location, inside ? Tile.floor : Tile.wall);
				}
			}
		}
	}

	/**
	 * Places a terrain of the given type on a random tile of <code>room</code>.
	 */
	private void doPlaceExit(TerrainType type, Rectangle room) {
		MapTileLocation location = new MapTileLocation(Random.getInt(room.x, room.x + room.width - 1),
				Random.getInt(room.y, room.y + room.height - 1));
		map.doAddEntity(TerrainFactory.doCreateTerrain(type), location);
	}
}
