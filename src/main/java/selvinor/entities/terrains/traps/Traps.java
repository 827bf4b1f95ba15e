/*
 * Concrete traps, each of which only overrides doSpring. The sound, the message, the disarm chance
 * and the removal are all left to Trap. Damage and strength values are read from the map's level
 * at the moment the trap springs rather than being stored in the trap.
 */
package selvinor.entities.terrains.traps;

import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.map.MapPixelLocation;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.LightningBolt;
import selvinor.util.Random;

public class Traps {
	
	public static class DamageTrap extends Trap {
		private static final long serialVersionUID = -989768833312600130L;

		protected void doSpring(Player player) {
			// Unlike the area effects below, this damage goes straight to the triggering player as
			// blunt impact.
			player.doTakeDamage(new Damage(getMap().getLevel().getDamageTrapDamage(), DamageForm.bluntImpact));
		}
	}

	public static class FireballTrap extends Trap {
		private static final long serialVersionUID = -2865730800255148573L;

		protected void doSpring(Player player) {
			// The fireball is centred on the trap's own location, not on the player.
			Fireball.doFireball(map, null, location, map.getLevel().getFireballTrapStrength());
		}
	}
	
	public static class TeleportTrap extends Trap {
		private static final long serialVersionUID = 5548778285395305481L;

		protected void doSpring(Player player) {
			// The player is moved to a random spot on the same map, not to another level.
			BeingUtil.doTeleportRandomlyWithinMap(player, getMap());
		}
	}

	public static class GasserTrap extends Trap {
		private static final long serialVersionUID = -5287708727818086078L;
		
		protected void doSpring(Player player) {
			// The fog starts at the trap's location, with a strength taken from the level.
			DeathFog.doFog(map, location, map.getLevel().getGasserTrapStrength());
		}
	}

	public static class GustOfWindTrap extends Trap {
		private static final long serialVersionUID = 1326014791238740406L;
		
		protected void doSpring(Player player) {
			// The effect of the gust is left entirely to the player.
			player.onGustOfWindTrap();
		}
	}

	public static class LightningBoltTrap extends Trap {
		private static final long serialVersionUID = -7628368302097440975L;

		protected void doSpring(Player player) {
			// The bolt runs from the trap to one of the four diagonal neighbouring tiles, picked
			// by two independent coin flips; for example, with 32-pixel tiles and the trap at
			// (100,100), the target is (132,132), (68,132), (132,68) or (68,68).
			MapPixelLocation from = this.location;
			MapPixelLocation to = new MapPixelLocation(from.x + (Random.getBoolean() ? tileSize.width : -tileSize.width),
					 								   from.y + (Random.getBoolean() ? tileSize.height : -tileSize.height));
			LightningBolt.doBolt(map, from, to, map.getLevel().getLightningBoltTrapStrength(), true);
		}
	}

}
