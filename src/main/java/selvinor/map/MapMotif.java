package selvinor.map;

import java.awt.Image;
import java.util.HashMap;

import selvinor.util.ImageUtil;

/**
 * A named set of tile images, one for each Tile, indexed by Tile.getIndex().
 * The images are images/motifs/NAME/TILE.png.
 */
public final class MapMotif {

	/** The names of the tile images, in the order of the Tile constants. */
	private static final String[] tileNames = {
		"floor", "wall", "roomFloor", "roomWall", "door", "secretDoor", "roomSecretDoor",
		"openDoor", "openSecretDoor", "openRoomSecretDoor", "water", "waterNW", "waterNE",
		"waterSW", "waterSE", "road", "roadNW", "roadNE", "roadSW", "roadSE", "roomWindow", "slow"};

	private static final HashMap motifs = new HashMap(); //of String, MapMotif

	private final String name;

	/** Loaded on first use. */
	private Image[] tileImages;

	/**
	 * Returns the motif of the given name, or null if there is none.
	 */
	public static MapMotif getMotif(String name) {
		return (MapMotif)motifs.get(name);
	}

	private MapMotif(String name) {
		this.name = name;
		motifs.put(name, this);
	}

	public static final MapMotif topside = new MapMotif("topside");
	public static final MapMotif dungeon = new MapMotif("dungeon");
	public static final MapMotif city = new MapMotif("city");
	public static final MapMotif moon = new MapMotif("moon");

	/**
	 * Returns the name under which getMotif() finds this motif.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the tile images of this motif, indexed by Tile.getIndex().
	 */
	public synchronized Image[] getTileImages() {
		if (tileImages == null) {
			Image[] images = new Image[tileNames.length];
			for (int i = 0; i < tileNames.length; i++) {
				images[i] = ImageUtil.doLoadImage("motifs/" + name + "/" + tileNames[i]);
			}
			tileImages = images;
		}
		return tileImages;
	}
}
