package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/**
 * Exposes players in sight and range of a location to radiation.
 */
public class Radiation implements TileSize {
/**
 * Shared by every call as the list argument for the player query.
 */
private static List doRadiation_players = new ArrayList();
/**
 * Does general radiation.
 *
 * @param map					map.
 * @param location			center
 */
public static void doRadiation(Map map, MapPixelLocation location) {
	List players = map.getPlayersInLOSAndRange(location, new MapPixelDistance(10 * tileSize.width), doRadiation_players);
	// With no player in sight within 10 tiles, there is neither discharge nor sound.
	if(players.isEmpty())
		return;
	PowerDischarge.doDischarge(map, location, 0, Sound.radiation);
	int numPlayers = players.size();
	for(int i = 0; i < numPlayers; i++) {
		Player player = (Player)players.get(i);
		player.onRadiationExposure();
		}
	}
}
