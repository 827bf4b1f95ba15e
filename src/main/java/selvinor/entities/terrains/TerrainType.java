/*
 * Defines every kind of terrain as a static constant and keeps per-kind data: whether it can be
 * walked through, whether it is drawn, its blast avoidance and which levels may stock it. Each
 * constructor registers the new type by name and adds it to either the trap list or the non-trap
 * list. This only works because the map and lists are declared above the constants, since static
 * fields initialise in textual order. Saved terrains find their type again by name through
 * getType. isPresenceLocationValid checks where a type may be placed, and doCreateStockInstance
 * hands creation to TerrainFactory.
 */
package selvinor.entities.terrains;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.MovementType;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;

/**
 * A kind of terrain. Images are under terrains/.
 */
public class TerrainType extends EntityType {
	/**
	 * Where a type may be stocked: on every level, only before cityEnd, only from cityEnd on,
	 * or only from the moon on.
	 */
	private static final int anyLevel = 0, fantasyLevels = 1, techLevels = 2, moonLevels = 3;

	/**
	 * Declared before the constants so their constructors can add to them.
	 */
	private static final HashMap terrainTypesMap = new HashMap(); //of String to TerrainType

	/**
	 * Filled only by the constructor; every type not built through doCreateTrap lands here,
	 * markers included.
	 */
	public static final List nonTrapTypes = new ArrayList(); //of TerrainType

	/**
	 * Holds exactly the six types made by doCreateTrap.
	 */
	public static final List trapTypes = new ArrayList(); //of TerrainType

	private boolean passible;

	private boolean visible;

	/**
	 * Only chest (12) and web (25) set a non-zero value; every other type has 0 and so cannot be
	 * destroyed by a blast.
	 */
	private int avoidance;

	/**
	 * One of anyLevel, fantasyLevels, techLevels or moonLevels; isValidForMap treats any other
	 * value as anyLevel.
	 */
	private int levels;

	protected TerrainType(String name, String imageName, int frequency, boolean passible,
			boolean visible, int avoidance, int levels, boolean trap) {
		super(name, imageName);
		this.frequency = frequency;
		this.passible = passible;
		this.visible = visible;
		this.avoidance = avoidance;
		this.levels = levels;
		doDetmSize();
		// A second type with the same name would replace the first here, so getType would return
		// the later one.
		terrainTypesMap.put(name, this);
		(trap ? trapTypes : nonTrapTypes).add(this);
	}

	/**
	 * Visible, non-trap types with no blast avoidance whose image has the same name as the type.
	 */
	private static TerrainType doCreate(String name, int frequency, boolean passible, int levels) {
		return new TerrainType(name, name, frequency, passible, true, 0, levels, false);
	}

	/**
	 * Hidden, passible and allowed on any level, with frequency 0.
	 */
	private static TerrainType doCreateMarker(String name) {
		return new TerrainType(name, name, 0, true, false, 0, anyLevel, false);
	}

	/**
	 * Passible, visible traps with frequency 1 on any level.
	 */
	private static TerrainType doCreateTrap(String name) {
		return new TerrainType(name, name, 1, true, true, 0, anyLevel, true);
	}

	public static final TerrainType upExit = doCreate("upExit", 0, true, anyLevel);
	public static final TerrainType downExit = doCreate("downExit", 0, true, anyLevel);
	/**
	 * Traced through Terrain.onHitByFireball with strength 4: a roll of 15 gives 12 - (15 - 2) =
	 * -1, so the chest survives; a roll of 13 gives 12 - 11 = 1, so it is destroyed.
	 */
	public static final TerrainType chest = new TerrainType("chest", "chest", 1, true, true, 12,
			anyLevel, false);
	public static final TerrainType boulder = doCreate("boulder", 1, false, anyLevel);
	public static final TerrainType radiation = doCreate("radiation", 1, true, moonLevels);
	public static final TerrainType throne = doCreate("throne", 0, false, anyLevel);
	public static final TerrainType bones = doCreate("bones", 0, true, anyLevel);
	public static final TerrainType machinery2 = doCreate("machinery2", 0, false, anyLevel);
	public static final TerrainType trollCarcass = doCreate("trollCarcass", 0, true, anyLevel);
	public static final TerrainType fountain = doCreate("fountain", 2, false, fantasyLevels);
	public static final TerrainType statue = doCreate("statue", 2, false, fantasyLevels);
	public static final TerrainType garden = doCreate("garden", 2, true, fantasyLevels);
	public static final TerrainType library = doCreate("library", 2, true, fantasyLevels);
	public static final TerrainType mirroredBall = doCreate("mirroredBall", 2, true,
			fantasyLevels);
	public static final TerrainType sphinx = doCreate("sphinx", 2, true, fantasyLevels);
	public static final TerrainType mine = doCreate("mine", 2, true, fantasyLevels);
	public static final TerrainType repairMachine = doCreate("repairMachine", 2, false,
			techLevels);
	public static final TerrainType vendingMachine = doCreate("vendingMachine", 2, false,
			techLevels);
	public static final TerrainType brokenVendingMachine = doCreate("brokenVendingMachine", 0,
			false, techLevels);
	public static final TerrainType holographicTrainer = doCreate("holographicTrainer", 1, true,
			techLevels);
	public static final TerrainType robotCommandInterface = doCreate("robotCommandInterface", 0,
			true, techLevels);
	/**
	 * With avoidance 25, even a top roll of 20 at strength 0 gives 25 - 20 = 5, so any blast of
	 * non-negative strength destroys a web.
	 */
	public static final TerrainType web = new TerrainType("web", "web", 0, true, true, 25,
			anyLevel, false);
	public static final TerrainType landMine = doCreate("landMine", 0, true, anyLevel);
	public static final TerrainType vengefulSymbol = doCreate("vengefulSymbol", 0, true,
			anyLevel);
	public static final TerrainType fire = doCreate("fire", 0, true, anyLevel);
	public static final TerrainType deathFog = doCreate("deathFog", 0, true, anyLevel);
	public static final TerrainType moatLever = doCreate("moatLever", 0, true, anyLevel);
	public static final TerrainType crusher = doCreate("crusher", 0, true, anyLevel);
	public static final TerrainType vacuumHole = doCreate("vacuumHole", 0, true, anyLevel);
	public static final TerrainType eventMarker = doCreateMarker("eventMarker");
	public static final TerrainType summoner = doCreateMarker("summoner");
	public static final TerrainType monsterActivator = doCreateMarker("monsterActivator");
	public static final TerrainType fogPlacer = doCreateMarker("fogPlacer");
	public static final TerrainType tempLightSource = doCreateMarker("tempLightSource");

	public static final TerrainType damageTrap = doCreateTrap("damageTrap");
	public static final TerrainType fireballTrap = doCreateTrap("fireballTrap");
	public static final TerrainType teleportTrap = doCreateTrap("teleportTrap");
	public static final TerrainType gasserTrap = doCreateTrap("gasserTrap");
	public static final TerrainType gustOfWindTrap = doCreateTrap("gustOfWindTrap");
	public static final TerrainType lightningBoltTrap = doCreateTrap("lightningBoltTrap");

	/**
	 * @return	The terrain type of the given name, or null.
	 */
	public static TerrainType getType(String name) {
		// Gives null for an unknown name; Terrain.readObject then leaves the terrain without a
		// type.
		return (TerrainType)terrainTypesMap.get(name);
	}

	/**
	 * @return	The image folder of terrains.
	 */
	public String getImagePath() {
		return "terrains/";
	}

	/**
	 * @return	True if walkers and fliers may cross terrains of this type.
	 */
	public boolean isPassible() {
		return passible;
	}

	/**
	 * @return	False for the hidden markers of the hand-made levels.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @return	The d20 target a blast must beat to destroy a terrain of this type; 0 for
	 * 			none.
	 */
	public int getAvoidance() {
		return avoidance;
	}

	public boolean isValidForMap(Map map) {
		// Levels are compared by index. The level at cityEnd itself counts as a tech level and not
		// a fantasy level, and the moon level is the first moon level.
		int index = map.getLevel().getIndex();
		if (levels == fantasyLevels) {
			return index < MapLevel.cityEnd.getIndex();
		}
		if (levels == techLevels) {
			return index >= MapLevel.cityEnd.getIndex();
		}
		if (levels == moonLevels) {
			return index >= MapLevel.moon.getIndex();
		}
		return true;
	}

	/**
	 * On a passible tile with no other terrain; an impassible type also needs all eight
	 * neighbouring tiles passible and none a door, so it never closes a corridor or doorway.
	 */
	protected boolean isPresenceLocationValid(Map map, MapPixelLocation location) {
		// getContainsLocation is checked before getTile, so a location off the map is never read.
		if (!map.getContainsLocation(location)
				|| !map.getTile(location).isPassible(MovementType.walking)
				|| map.getFirstTerrainAt(location) != null) {
			return false;
		}
		if (!passible) {
			// A single location object is reused for all nine checks.
			MapPixelLocation test = new MapPixelLocation();
			// Covers the whole 3×3 block, including the centre tile, which is also rejected if it
			// is a door.
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					// Steps one tile in each direction, so an impassible type is never placed
					// against the map edge, because a neighbour would fall outside the map.
					test.setLocation(location.x + dx * tileSize.width, location.y + dy
							* tileSize.height);
					if (!map.getContainsLocation(test)) {
						return false;
					}
					Tile tile = map.getTile(test);
					if (!tile.isPassible(MovementType.walking) || tile.isDoor()
							|| tile.isOpenDoor()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public MapEntity doCreateStockInstance() {
		// Each call returns a new, unplaced terrain of this type.
		return TerrainFactory.doCreateTerrain(this);
	}
}
