package selvinor.map.effects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.MovementType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;

/**
 * Creates and removes moats.  A moat is a square ring of water tiles placed around a location.
 * The tiles it replaces are remembered so that they can be restored when the moat is removed.
 * See doForm and remove.
 */
public class Moat implements TileSize {
/**
 * Used for keeping track of the tiles under a moat.
 */
private static class MoatSquare implements Serializable {
	/**
	 * Kept serializable so the list returned by doForm can be saved with whatever holds it.
	 */
	private static final long serialVersionUID = 4977751395012406459L;
	public MapTileLocation location;
	public Tile oldTile;
	public MoatSquare(MapTileLocation location, Tile oldTile) {
		this.location = location;
		this.oldTile = oldTile;
		}
	}
/**
 * Creates a moat.
 *
 * @param map					map.
 * @param location			where to center the moat
 * @param tileDistance		"radius" of the moat.
 *
 * @return							the moat's squares, for passing to remove
 */
public static List doForm(Map map, MapTileLocation location, MapTileDistance tileDistance) {
	map.onSoundIssued(Sound.waterAppears, TileSizeUtil.getPixelLocation(location));
	List moat = new ArrayList();
	MapTileLocation spot = new MapTileLocation();
	MapPixelLocation pixelSpot = new MapPixelLocation();
	int distance = tileDistance.distance;
	for(int i = -distance; i <= distance; i++) {
		for(int j = -distance; j <= distance; j++) {
			// Only the border of the square is flooded. Distance 2 gives a 5x5 square with 16
			// border tiles; distance 0 floods just the centre tile.
			if((i == -distance) || (i == distance) || (j == -distance) || (j == distance)) {
				spot.move(location.x + i, location.y + j);
				Tile tile = map.getTile(spot);
				TileSizeUtil.getPixelLocation(spot, pixelSpot);
				// Only walkable, see-through tiles turn to water. Skipped tiles are not recorded,
				// so remove never touches them.
				if(!tile.getBlocksLOS() && map.isRectanglePassible(pixelSpot, tileSize, MovementType.walking, true, null, null, false).passible) {
					map.setTile(spot, Tile.water);
					// The location is copied because spot is reused for every square.
					MoatSquare square = new MoatSquare(new MapTileLocation(spot), tile);
					moat.add(square);
					}
				}
			}
		}
	return moat;
	}
/**
 * Removes a moat, restoring the tiles it replaced.
 *
 * @param map					map.
 * @param moat				the list returned by doForm
 */
public static void remove(Map map, List moat) {
	// A moat that replaced nothing makes no sound.
	if(moat.isEmpty())
		return;
	// The sound plays at the first recorded square, not at the moat's centre.
	map.onSoundIssued(Sound.waterDisappears, TileSizeUtil.getPixelLocation(((MoatSquare)moat.get(0)).location));
	int numSquares = moat.size();
	for(int i = 0; i < numSquares; i++) {
		MoatSquare square = (MoatSquare)moat.get(i);
		// Each square gets its old tile back, whatever tile is there now.
		map.setTile(square.location, square.oldTile);
		}
	}
}
