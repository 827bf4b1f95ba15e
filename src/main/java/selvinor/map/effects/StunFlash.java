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
 * A stunning flash.
 */
public class StunFlash implements TileSize {
/**
 * Does a stun flash.
 *
 * @param map					map.
 * @param location			center location
 * @param strength			"strength" of flash; also its radius in tiles
 * @param emitter				who is generating the flash; may be null
 */
public static void doFlash(Map map, MapPixelLocation location, int strength, Being emitter) {
	map.onGroupOfChangesToOccur();
	MapPixelLocation spot = new MapPixelLocation();
	MapTileDistance range = new MapTileDistance(strength);
	MapPixelDistance pixelDistance = new MapPixelDistance(range.distance * tileSize.width);
	List effects = new ArrayList();
	String imageName = "flash";
	// Scans a square of tiles; the check below trims it to a circle of spots in sight of the
	// centre.
	for(int i = -range.distance; i <= range.distance; i++) {
		for(int j = -range.distance; j <= range.distance; j++) {
			spot.move(location.x + i * tileSize.width, location.y + j * tileSize.height);
			if(MapPixelLocationUtil.isDistanceAtMost(location, spot, pixelDistance) && map.getCanSee(location, spot, tileSize.width, false, false, null, null)) {
				// Spots where i + j is a multiple of 8 also cast light, for example (0,0), (4,4)
				// and (-3,-5).
				VisualEffect effect = (i + j) % 8 == 0 ?
					new LightSourceVisualEffect(imageName, new MapPixelDistance(new MapTileDistance(2))) :
					new VisualEffect(imageName);
				map.doAddEntity(effect, spot);
				effects.add(effect);
				}
			}
		}
	// All spots appear as one group, stay for 100 ms, then disappear as one group.
	map.onGroupOfChangesOccurred();
	map.onSoundIssued(Sound.flash, location);
	ThreadUtil.doSleep(100);
	map.onGroupOfChangesToOccur();
	int numEffects = effects.size();
	for(int i = 0; i < numEffects; i++) {
		VisualEffect effect = (VisualEffect)effects.get(i);
		map.doRemoveEntity(effect);
		}
	map.onGroupOfChangesOccurred();

	// make beings take the effects of being stunned by this light
	
	List beings = map.getBeingsInLOSAndRange(location, new MapPixelDistance(strength * tileSize.width), null);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		// Only the emitter is spared; a null emitter means everyone in range is hit.
		if(emitter == null || !being.equals(emitter))
			being.onHitByStunFlash(strength);
		}
	}
}
