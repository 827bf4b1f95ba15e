/*
 * Checks that DamageUtil.doAffectNonAttacks with a factor of 0 leaves the 8 points of slash damage
 * built with a being and null as sources unchanged, and cuts the bare fire damage to 0.
 */
package selvinor.entities.damage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import selvinor.entities.beings.BeingStandIn;

public class DamageUtilTest
{
	@Test
	public void testNonAttackScalingSparesAttacks()
	{
		Damage attack = new Damage(8, DamageForm.slash, new BeingStandIn(1), null);
		Damage fire = new Damage(8, DamageForm.fire);
		DamageUtil.doAffectNonAttacks(attack, 0f);
		DamageUtil.doAffectNonAttacks(fire, 0f);
		assertEquals(8, attack.amount);
		assertEquals(0, fire.amount);
	}
}
