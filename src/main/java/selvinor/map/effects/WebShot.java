package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/**
 * A shot of webbing that leaves a web where it lands.
 */
public class WebShot implements TileSize {
/**
 * Shoots webbing from one spot to another and spins a web there. Beings the web lands on are
 * caught at once, as if they had walked into it; the shooter never is.
 *
 * @param map					map.
 * @param from				where the shot starts
 * @param to					where the web lands
 * @param shooter				who spun it; may be null
 */
public static void doShot(Map map, MapPixelLocation from, MapPixelLocation to, Being shooter) {
	Attack.doAttack(map, from, to, AttackType.web);
	Terrains.Web web = (Terrains.Web)TerrainFactory.doCreateTerrain(TerrainType.web);
	web.setSpinner(shooter);
	map.doAddEntity(web, to);
	List beings = map.getEntitiesInRectangle(to, web.getSize(), map.getBeings(), null, null, null, null);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++)
		web.onBeingArrival((Being)beings.get(i));
	}
}
