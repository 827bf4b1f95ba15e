/*
 * Groups the Weapon subclasses for the special weapons, each overriding onHitVictim to add an
 * effect after a hit lands. The victim effects are skipped once the victim is dead. The staff,
 * whip and saber can also degrade when Random.getInt(1, 10) returns 1, and that check runs whether
 * or not the victim survived.
 */
package selvinor.entities.items.weapons;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.util.Random;

public class Weapons {
	//classes
	protected static class ClubOfImpact extends Weapon {
		/**
		 * A fixed serialVersionUID keeps Java serialization of these weapons tied to this value
		 * rather than to one computed from the class shape.
		 */
		private static final long serialVersionUID = 1378195587389204673L;

		/**
		 * The knockback uses the wielder's location as its origin and scales with both the damage
		 * dealt and the wielder's strength damage modifier.
		 */
		public void onHitVictim(Being victim, Being wielder, int damage) {
			if (victim.isDead())
				return;

			//determine how far the victim gets knocked back
			BeingUtil.doKnockBeingBack(victim, wielder.getLocation(), damage, wielder.getDamageModifierForStrength());
		} //onHitVictim
	} //class ClubOfImpact

	protected static class MaceOfPurity extends Weapon {
		private static final long serialVersionUID = -114383771817905348L;

		public void onHitVictim(Being victim, Being wielder, int damage) {
			if (!victim.isDead())
				victim.onHitByMaceOfPurity();
		} //onHitVictim
	} //class MaceOfPurity

	protected static class StaffOfHarming extends Weapon {
		private static final long serialVersionUID = 1866935661653040970L;

		public void onHitVictim(Being victim, Being wielder, int damage) {
			if (!victim.isDead())
				victim.onHitByStaffOfHarming();

			if (Random.getInt(1, 10) == 1)
				doDegrade();
		} //onHitVictim
	} //class StaffOfHarming

	protected static class StunWhip extends Weapon {
		private static final long serialVersionUID = -6261623532760127348L;

		public void onHitVictim(Being victim, Being wielder, int damage) {
			if (!victim.isDead())
				victim.onHitByStunWhip();

			if (Random.getInt(1, 10) == 1)
				doDegrade();
		} //onHitVictim
	} //class StunWhip

	protected static class EnergySaber extends Weapon {
		private static final long serialVersionUID = -3903367496116619780L;

		/**
		 * The victim is never touched here, so only the degrade roll remains, and it happens on
		 * every hit.
		 */
		public void onHitVictim(Being victim, Being wielder, int damage) {
			if (Random.getInt(1, 10) == 1)
				doDegrade();
		} //onHitVictim
	} //class EnergySaber
} //class Weapons
