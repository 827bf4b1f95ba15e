/*
 * Traces a lightning bolt from a start point toward a target, bouncing off tiles that block line
 * of sight, then animates it and strikes the beings on its path. The trace fills two lists, the
 * path locations and the beings hit, and the animation and strike steps then read them in order.
 */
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
import selvinor.map.MapUtil;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A lightning bolt.
 */
public class LightningBolt implements TileSize {
/**
 * Does a lightning bolt.
 *
 * @param map					map.
 * @param from					where the bolt starts
 * @param to					direct lightning bolt here
 * @param strength				magnitude (0 up)
 * @param affectFromLocation	whether to affect the starting location
 */
public static void doBolt(Map map, MapPixelLocation from, MapPixelLocation to, int strength, boolean affectFromLocation) {
	List locations = new ArrayList();
	List beings = new ArrayList();
	if(affectFromLocation) {
		locations.add(from);
		Being being = map.getFirstBeingAt(from);
		if(being != null)
			beings.add(being);
		}
	
	// Budget in path locations, where each location walked costs one, so strength 3 allows at most
	// 15 locations.
	int lengthLeft = 12 + strength;
	MapPixelLocation segmentFrom = new MapPixelLocation(from);
	MapPixelLocation segmentTo = new MapPixelLocation(to);
	List beingsHitThisSegment = new ArrayList();
	while(lengthLeft > 0 && !segmentFrom.equals(segmentTo)) {
		List line = MapPixelLocationUtil.getLineLocations(segmentFrom, segmentTo, tileSize.width, null, lengthLeft);
		MapPixelLocation previous = segmentFrom;
		int numLocations = line.size();
		beingsHitThisSegment.clear();
		for(int i = 0; i < numLocations; i++) {
			MapPixelLocation location = (MapPixelLocation)line.get(i);
			lengthLeft--;
			if(map.getTile(location).getBlocksLOS()) {
				// On a blocking tile the bolt bounces: the new target is the bearing after the
				// collision, and the next segment starts from the last open location, so the
				// blocking tile itself is never added to the path.
				segmentTo = MapUtil.getLineBearingAfterCollision(map, segmentFrom, location, previous);
				segmentFrom = previous;
				break;
				}
			locations.add(location);
			List beingsAt = map.getBeingsAt(location);
			int numBeingsAt = beingsAt.size();
			for(int j = 0; j < numBeingsAt; j++) {
				Being being = (Being)beingsAt.get(j);
				// Beings are deduplicated only within one segment, so a being crossed by two
				// segments is listed, and later struck, twice.
				if(!beingsHitThisSegment.contains(being)) {
					beings.add(being);
					beingsHitThisSegment.add(being);
					}
				}
			previous = location;
			}
		}
	
	map.onSoundIssued(Sound.lightning, from);
	int duration = 5;
	List effects = new ArrayList();
	String imageName = "lightning";
	int numLocations = locations.size();
	for(int i = 0; i < numLocations; i++) {
		// Every fourth location also lights its surroundings to a radius of four tiles.
		VisualEffect effect = i % 4 == 0 ?
			new LightSourceVisualEffect(imageName, new MapPixelDistance(new MapTileDistance(4))) :
			new VisualEffect(imageName);
		effects.add(effect);
		}
	for(int i = 0; i < effects.size() + duration; i++) {
		map.onGroupOfChangesToOccur();
		// Shows a sliding window of up to five effects; with 10 locations, step 7 shows locations
		// 3 to 7, and the last step, 14, shows none.
		int first = Math.max(0, i - duration + 1);
		int last = Math.min(effects.size() - 1, i);
		for(int j = first; j <= last; j++) {
			map.doAddEntity((VisualEffect)effects.get(j), (MapPixelLocation)locations.get(j));
			}
		map.onGroupOfChangesOccurred();
		ThreadUtil.doSleep(50);
		map.onGroupOfChangesToOccur();
		for(int j = first; j <= last; j++) {
			map.doRemoveEntity((VisualEffect)effects.get(j));
			}
		}
	// Closes the change group opened for the final frame's removals.
	map.onGroupOfChangesOccurred();
	
	// sort out the beings
	
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		// Entries already dead, for example killed by an earlier entry in the list, are skipped.
		if(!being.isDead())
			being.onHitByLightningBolt(strength);
		}
	}
}
