package selvinor.map;

import java.util.ArrayList;
import java.util.List;

import selvinor.map.loading.MapTranslator;
import selvinor.map.loading.MapTranslators;

/**
 * A level of the game: what its map is made from and how hard it is. Levels are indexed from 0
 * (topside) in the order declared below; a Map saves only the index.
 */
public final class MapLevel {

	/** Declared before the level constants, whose constructors add to it. */
	private static final List levels = new ArrayList(); //of MapLevel

	private final int index;
	private final String intro;
	private final MapMotif motif;
	private final String mapFileName;
	private final MapTranslator mapTranslator;
	private final boolean selfLit;

	/**
	 * Returns the level of the given index, or null if there is none.
	 */
	public static MapLevel getLevel(int index) {
		if (index < 0 || index >= levels.size()) {
			return null;
		}
		return (MapLevel)levels.get(index);
	}

	/**
	 * @param mapFileName the file in maps/ the map is loaded from, or null to generate it
	 * @param mapTranslator reads mapFileName's symbols; null for a generated level
	 */
	private MapLevel(String intro, MapMotif motif, String mapFileName,
			MapTranslator mapTranslator, boolean selfLit) {
		this.intro = intro;
		this.motif = motif;
		this.mapFileName = mapFileName;
		this.mapTranslator = mapTranslator;
		this.selfLit = selfLit;
		levels.add(this);
		index = levels.size() - 1;
	}

	public static final MapLevel topside = new MapLevel(null, MapMotif.topside,
			"topside.txt", MapTranslators.topside, true);

	public static final MapLevel dungeon1 = new MapLevel(
			"You descend into the damp darkness beneath the tower ruins.", MapMotif.dungeon,
			null, null, false);

	public static final MapLevel dungeon2 = new MapLevel(
			"The passages grow older and the air colder.", MapMotif.dungeon, null, null, false);

	public static final MapLevel dungeon3 = new MapLevel(
			"Strange devices line these halls. Some of them may be of use to you.",
			MapMotif.dungeon, "dungeon3.txt", MapTranslators.dungeon3, false);

	public static final MapLevel throne = new MapLevel(
			"You feel a malevolent presence. Someone rules these halls from a throne.",
			MapMotif.dungeon, "throne.txt", MapTranslators.throne, false);

	public static final MapLevel cityEnd = new MapLevel(
			"You find yourself at the edge of a ruined city. Gunfire echoes in the distance.",
			MapMotif.city, null, null, false);

	public static final MapLevel moon = new MapLevel(
			"A portal has carried you to the surface of the moon!", MapMotif.moon, null, null, false);

	public static final MapLevel base = new MapLevel(
			"You enter a moon base full of strange machines.", MapMotif.moon, "base.txt",
			MapTranslators.base, false);

	public static final MapLevel moonEnd = new MapLevel(
			"The hum of a huge machine fills this place. Syrilboltus must be near.",
			MapMotif.moon, "moonEnd.txt", MapTranslators.moonEnd, false);

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the message shown when a player first reaches this level, or null.
	 */
	public String getIntro() {
		return intro;
	}

	public MapMotif getMotif() {
		return motif;
	}

	/**
	 * Returns the name of this level's file in maps/, or null if its map is generated.
	 */
	public String getMapFileName() {
		return mapFileName;
	}

	/**
	 * Returns the translator that reads this level's map file.
	 */
	public MapTranslator getMapTranslator() {
		return mapTranslator;
	}

	/**
	 * Returns whether this level's map is generated rather than loaded.
	 */
	public boolean isRandomlyGenerated() {
		return mapFileName == null;
	}

	/**
	 * Returns whether everything on this level counts as lit.
	 */
	public boolean isSelfLit() {
		return selfLit;
	}

	public int getDamageTrapDamage() {
		return 4 + 2 * index;
	}

	public int getFireballTrapStrength() {
		return 3 + index;
	}

	public int getGasserTrapStrength() {
		return 2 + index;
	}

	public int getLightningBoltTrapStrength() {
		return 3 + index;
	}

	/**
	 * Returns the placement value of the most valuable item placed on this level; it doubles with
	 * each level.
	 */
	public int getMaxItemPlacementValue() {
		return 100 << index;
	}

	/**
	 * Returns the average quantity of a gold item created when this is the furthest level reached.
	 */
	public int getAverageGoldItemQuantity() {
		return 20 + 15 * index;
	}
}
