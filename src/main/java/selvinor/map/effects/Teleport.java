package selvinor.map.effects;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A teleport effect: a departure (first half) or an arrival (second half).
 */
public class Teleport implements TileSize {
/**
 * The frames, from faint to covering the spot, so a caller can swap what lies beneath the last.
 */
private static final String[] frames = {"teleport1", "teleport2", "teleport3"};
/**
 * Shows half of a teleport at a location. The departure plays the frames forward with the
 * teleport-out sound, the arrival plays them backward with the teleport-in sound. Frames pause
 * only while a player can see them.
 *
 * @param map					map.
 * @param location			where to show it
 * @param first				true for the departure half, false for the arrival
 * @param keepLastFrame		whether to leave the last frame on the map for the caller to remove
 * @return the last frame if it was kept, else null
 */
public static VisualEffect doTeleport(Map map, MapPixelLocation location, boolean first, boolean keepLastFrame) {
	map.onSoundIssued(first ? Sound.teleportOut : Sound.teleportIn, location);
	boolean seen = !map.getPlayersInLOS(location, null).isEmpty();
	VisualEffect effect = new VisualEffect(frames[first ? 0 : frames.length - 1]);
	map.doAddEntity(effect, location);
	for(int i = 1; i < frames.length; i++) {
		if(seen)
			ThreadUtil.doSleep(100);
		effect.setImageName(frames[first ? i : frames.length - 1 - i]);
		}
	if(seen)
		ThreadUtil.doSleep(100);
	if(keepLastFrame)
		return effect;
	map.doRemoveEntity(effect);
	return null;
	}
}
