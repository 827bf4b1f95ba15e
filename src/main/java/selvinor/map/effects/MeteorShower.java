package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

/**
 * Meteor shower.
 */
public class MeteorShower implements TileSize {
/**
 * Does a meteor shower.
 *
 * @param map					map.
 * @param location			target location
 * @param targetMonsters		which beings to affect; monsters or players
 * @param strength			strength (1 up)
 */
public static void doShower(Map map, MapPixelLocation location, boolean targetMonsters, int strength) {
	List beings = map.getBeingsInLOS(location, null);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		// The player side tests isPlayer, so a being that is neither monster nor player is never
		// targeted.
		if((targetMonsters && being.isMonster()) || (!targetMonsters && being.isPlayer())) {
			MapPixelLocation spot = new MapPixelLocation(being.getLocation());
			// Each fireball lands up to about a tile off the being on each axis, with the
			// direction chosen independently for x and y.
			spot.x += Random.getInt(0, tileSize.width) * (Random.getBoolean() ? 1 : -1);
			spot.y += Random.getInt(0, tileSize.height) * (Random.getBoolean() ? 1 : -1);
			Fireball.doFireball(map, null, spot, strength);
			}
		}
	}
}
