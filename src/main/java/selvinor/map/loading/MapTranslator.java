package selvinor.map.loading;

import java.util.ArrayList;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;

/**
 * Turns the symbols of a map file into tiles and entities. The common legend:
 * <pre>
 * #  wall            .  floor          X  room wall     ,  room floor
 * +  door            s  secret door    S  room secret door
 * ~  water           =  road           o  room window   :  slow ground
 * &lt;  up exit         &gt;  down exit      *  a random item  &amp;  a random monster
 * </pre>
 * Symbols standing for entities lie on floor. Each level's subclass adds its own symbols and
 * sets up its special terrains. Types are looked up only while a map loads, never when a
 * translator is created, because the type classes refer to MapLevel.
 */
public class MapTranslator {

	/**
	 * Returns the tile of the given symbol.
	 * @throws IllegalArgumentException if the symbol is not in the legend
	 */
	public Tile getTile(char symbol) {
		switch (symbol) {
			case '#': return Tile.wall;
			case '.': return Tile.floor;
			case 'X': return Tile.roomWall;
			case ',': return Tile.roomFloor;
			case '+': return Tile.door;
			case 's': return Tile.secretDoor;
			case 'S': return Tile.roomSecretDoor;
			case '~': return Tile.water;
			case '=': return Tile.road;
			case 'o': return Tile.roomWindow;
			case ':': return Tile.slow;
		}
		if (getEntityType(symbol) != null || getStockables(symbol) != null) {
			return Tile.floor;
		}
		throw new IllegalArgumentException("No tile for map symbol '" + symbol + "'");
	}

	/**
	 * Returns the type of the entity the given symbol places, or null.
	 */
	public EntityType getEntityType(char symbol) {
		switch (symbol) {
			case '<': return TerrainType.upExit;
			case '>': return TerrainType.downExit;
		}
		return null;
	}

	/**
	 * Returns the stockables MapStocker picks from for the spots marked with the given symbol, or
	 * null if the symbol marks no stock spot.
	 */
	public List getStockables(char symbol) { //of Stockable
		if (symbol == '*') {
			List items = new ArrayList();
			items.add(ItemType.gold);
			items.addAll(WeaponType.types);
			items.addAll(ItemType.treasureTypes);
			items.addAll(ItemType.armorTypes);
			items.addAll(ItemType.shieldTypes);
			items.addAll(ItemType.nongroupableTypes);
			return items;
		}
		if (symbol == '&') {
			return MonsterType.types;
		}
		return null;
	}

	/**
	 * Places the entity of the symbol at <code>location</code>, if the symbol stands for one.
	 * Called for every cell once all tiles are set; subclasses also note the cells they need.
	 */
	public void doPlace(Map map, char symbol, MapTileLocation location) {
		EntityType type = getEntityType(symbol);
		if (type != null) {
			MapEntity entity = type.doCreateStockInstance();
			map.doAddEntity(entity, location);
			onEntityPlaced(map, symbol, entity);
		}
	}

	/**
	 * Called after the entity of a symbol has been placed.
	 */
	protected void onEntityPlaced(Map map, char symbol, MapEntity entity) {
	}

	/**
	 * Called once every cell has been placed and stocked.
	 */
	public void onMapLoaded(Map map) {
	}
}
