package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * An arc of electricity from one spot to another.
 */
public class ElectricityDischarge implements TileSize {
/**
 * Sends an arc from one spot to another, flashes where it lands (the arc carries the electricity sound), and deals the damage as
 * electricity to every being there.
 *
 * @param map					map.
 * @param from				where the arc starts
 * @param to					where it strikes
 * @param strength			strength (1 up); the flash lights this many tiles around
 * @param damage				damage dealt to each being struck
 */
public static void doDischarge(Map map, MapPixelLocation from, MapPixelLocation to, int strength, int damage) {
	Attack.doAttack(map, from, to, AttackType.electricity);
	VisualEffect effect = new LightSourceVisualEffect("electricityDischarge", new MapPixelDistance(new MapTileDistance(Math.max(1, strength))));
	map.doAddEntity(effect, to);
	ThreadUtil.doSleep(200);
	map.doRemoveEntity(effect);
	List beings = map.getBeingsAt(to);
	int numBeings = beings.size();
	for(int i = 0; i < numBeings; i++) {
		Being being = (Being)beings.get(i);
		if(!being.isDead())
			being.doTakeDamage(new Damage(damage, DamageForm.electricity));
		}
	}
}
