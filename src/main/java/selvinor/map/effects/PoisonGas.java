package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A cloud of poison gas.
 */
public class PoisonGas implements TileSize {
/**
 * Does a cloud of poison gas over the spots in sight of the centre within the radius, then gasses
 * the beings there that are not monsters. Monsters are spared so that gas released by a hurt
 * monster cannot set off more gas.
 *
 * @param map					map.
 * @param location			centre
 * @param strength			strength (1 up)
 * @param radius				reach
 */
public static void doGas(Map map, MapPixelLocation location, int strength, MapTileDistance radius) {
	MapPixelDistance pixelRadius = new MapPixelDistance(radius);
	map.onSoundIssued(Sound.deathFog, location);
	map.onGroupOfChangesToOccur();
	List effects = new ArrayList();
	MapPixelLocation spot = new MapPixelLocation();
	for(int i = -radius.distance; i <= radius.distance; i++) {
		for(int j = -radius.distance; j <= radius.distance; j++) {
			spot.move(location.x + i * tileSize.width, location.y + j * tileSize.height);
			if(map.getContainsLocation(spot) && MapPixelLocationUtil.isDistanceAtMost(location, spot, pixelRadius) && map.getCanSee(location, spot, tileSize.width, false, false, null, null)) {
				VisualEffect effect = new VisualEffect("poisonGas");
				map.doAddEntity(effect, new MapPixelLocation(spot));
				effects.add(effect);
				}
			}
		}
	map.onGroupOfChangesOccurred();
	if(!map.getPlayersInLOS(location, null).isEmpty())
		ThreadUtil.doSleep(400);
	map.onGroupOfChangesToOccur();
	int numEffects = effects.size();
	for(int i = 0; i < numEffects; i++)
		map.doRemoveEntity((VisualEffect)effects.get(i));
	map.onGroupOfChangesOccurred();

	List beings = map.getBeingsInLOSAndRange(location, pixelRadius, null);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		if(!being.isMonster())
			being.onHitByPoisonGas(strength);
		}
	}
}
