/*
 * Animates a square ring that grows by one tile per step around a center, for as many steps as the
 * strength, then hits the beings in range. Each ring is drawn in one change group, held briefly,
 * and removed in another.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A radiation wave (expanding square) centered on a location.
 */
public class RadWave implements TileSize {
/**
 * Does the radiation wave.
 *
 * @param map					map.
 * @param location			center of radiation wave
 * @param strength			strength; also the range in tiles
 */
public static void doWave(Map map, MapPixelLocation location, int strength) {
	map.onSoundIssued(Sound.radWave, location);
	List effects = new ArrayList();
	for(int i = 1; i <= strength; i++) {
		effects.clear();
		map.onGroupOfChangesToOccur();
		// Top and bottom rows of the ring at distance i, corners included: for i=2 that is 5
		// columns times 2 rows, 10 effects.
		for(int k = -i; k <= i; k++) {
			for(int m = -1; m <= +1; m += 2) {
				VisualEffect effect = new VisualEffect("radWave");
				map.doAddEntity(effect, new MapPixelLocation(location.x + k * tileSize.width, location.y + m * i * tileSize.height));
				effects.add(effect);
				}
			}
		// Left and right columns, without the corners already drawn, so the ring for i=2 adds 6
		// more, 16 in all.
		for(int k = -i + 1; k <= i - 1; k++) {
			for(int m = -1; m <= +1; m += 2) {
				VisualEffect effect = new VisualEffect("radWave");
				map.doAddEntity(effect, new MapPixelLocation(location.x + m * i * tileSize.width, location.y + k * tileSize.height));
				effects.add(effect);
				}
			}
		map.onGroupOfChangesOccurred();
		ThreadUtil.doSleep(30);
		map.onGroupOfChangesToOccur();
		int numEffects = effects.size();
		for(int j = 0; j < numEffects; j++) {
			VisualEffect effect = (VisualEffect)effects.get(j);
			map.doRemoveEntity(effect);
			}
		map.onGroupOfChangesOccurred();
		}
	List beings = map.getBeingsInRange(location, new MapPixelDistance(strength * tileSize.width), null);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		// A being whose area contains the center is not hit.
		if(!being.getContains(location))
			being.onHitByRadWave(strength);
		}
	}
}
