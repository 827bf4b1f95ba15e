package selvinor.map.effects;

import java.awt.Dimension;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * A poof.
 */
public class Poof implements TileSize {
/**
 * Does a poof.  If there are players in LOS, there will be a short delay before the poof is removed.
 *
 * @param map					map.
 * @param location			where to do
 * @param size					size of beings being poofed
 */
public static void doPoof(Map map, MapPixelLocation location, Dimension size) {
	String imageName;
	int width = size.width;
	int height = size.height;
	// Both dimensions must exceed the limits. With 32-pixel tiles, a size over 48x48 gives the
	// huge poof, and over 32x32 gives the big one.
	if(width > tileSize.width && height > tileSize.height) {
		if (width > tileSize.width * 3 / 2 && height > tileSize.height * 3 / 2)
			imageName = "poofHuge";
		else
			imageName = "poofBig";
		}
	else
		imageName = "poof";
	VisualEffect effect = new VisualEffect(imageName);
	map.doAddEntity(effect, location);
	map.onSoundIssued(Sound.poof, location);
	// The pause happens only when a player can see the poof, so unseen poofs do not stall play.
	if(!map.getPlayersInLOS(location, null).isEmpty())
		ThreadUtil.doSleep(500);
	map.doRemoveEntity(effect);
	}
}
