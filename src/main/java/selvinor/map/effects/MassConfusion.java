package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/**
 * Mass confusion.
 */
public class MassConfusion implements TileSize {
/**
 * Does mass confusion.
 *
 * @param map				map.
 * @param location			source location
 * @param strength			strength (1 up)
 * @param affectMonsters	which beings to affect; monsters or players
 */
public static void doConfusion(Map map, MapPixelLocation location, int strength, boolean affectMonsters) {
	PowerDischarge.doDischarge(map, location);
	// The radius is strength tiles, measured in tile widths. For example, strength 3 reaches 3
	// tile widths.
	List beings = map.getBeingsInLOSAndRange(location, new MapPixelDistance(strength * tileSize.width), map.getBeings());
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		// Only one side is affected: monsters, or else every being that is not a monster.
		if((affectMonsters && being.isMonster()) || (!affectMonsters && !being.isMonster()))
			being.onMassConfusion(strength);
		}
	}
}
