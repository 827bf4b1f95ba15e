package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A short flare and sound showing that a power was used at a spot.
 */
public class PowerDischarge implements TileSize {
/**
 * Light radius, in tiles, of the usual discharge.
 */
private static final int defaultLightTileRadius = 3;
/**
 * Does a discharge at an entity's location, on its map.
 *
 * @param entity			the entity using the power
 */
public static void doDischarge(MapEntity entity) {
	doDischarge(entity.getMap(), entity.getLocation());
	}
/**
 * Does the usual discharge, with light and the power circle sound.
 *
 * @param map					map.
 * @param location			where
 */
public static void doDischarge(Map map, MapPixelLocation location) {
	doDischarge(map, location, defaultLightTileRadius, Sound.powerCircle);
	}
/**
 * Does a discharge. It pauses only while a player can see it.
 *
 * @param map					map.
 * @param location			where
 * @param lightTileRadius		radius of its light in tiles; 0 for none
 * @param sound				sound issued
 */
public static void doDischarge(Map map, MapPixelLocation location, int lightTileRadius, Sound sound) {
	VisualEffect effect = lightTileRadius > 0 ?
		new LightSourceVisualEffect("powerDischarge", new MapPixelDistance(new MapTileDistance(lightTileRadius))) :
		new VisualEffect("powerDischarge");
	map.doAddEntity(effect, location);
	map.onSoundIssued(sound, location);
	if(!map.getPlayersInLOS(location, null).isEmpty())
		ThreadUtil.doSleep(300);
	map.doRemoveEntity(effect);
	}
}
